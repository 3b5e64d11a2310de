package nemo.prolog.vm.builtin.io;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.TermUtils;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;
import nemo.prolog.vm.io.IOutput;

/**
 * parameter 1 is the term written to the log,
 * if a log is present
 */
public class uf_log extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("log",1);

	public boolean execute(ExecutionState state) {
		IOutput log=state.getLog();
		// Without a log the term is dropped, yet the goal still succeeds.
		if (log!=null) {
			log.addLine(TermUtils.prettyformat(args[0].dereference()));
		}
		return true;
	}

	public CompoundTermTag getTag() {
		return tag;
	}
}
