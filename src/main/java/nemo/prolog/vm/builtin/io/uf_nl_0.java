/*
 * Implements nl/0 by asking the state's output for a newline; it always succeeds and binds
 * nothing.
 */
package nemo.prolog.vm.builtin.io;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * outputs a newline to the output
 */
public class uf_nl_0 extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("nl",0);
	
	public boolean execute(ExecutionState state) {
		state.getOutput().nl();
		return true;
	}
	
	public CompoundTermTag getTag() {
		return tag;
	}
}
