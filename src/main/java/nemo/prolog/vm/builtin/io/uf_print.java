/*
 * Implements print/1: it writes the dereferenced argument, pretty-formatted by TermUtils, to the
 * output with addString rather than addLine, and it always succeeds.
 */
package nemo.prolog.vm.builtin.io;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * print a term, pretty formatted
 */
public class uf_print extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("print",1);
	public boolean execute(ExecutionState state) {
		Term arg=args[0].dereference();
		state.getOutput().addString(TermUtils.prettyformat(arg));
		return true;
	}
	public CompoundTermTag getTag() {
		return tag;
	}
}
