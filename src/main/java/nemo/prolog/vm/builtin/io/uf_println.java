/*
 * Implements println/1: it works like print/1 but passes the pretty-formatted term to the output's
 * addLine, and it always succeeds.
 */
package nemo.prolog.vm.builtin.io;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_println extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("println",1);
	public boolean execute(ExecutionState state) {
		Term arg=args[0].dereference();
		state.getOutput().addLine(TermUtils.prettyformat(arg));
		return true;
	}
	public CompoundTermTag getTag() {
		return tag;
	}
}
