/*
 * Implements assertz/1 by passing toStart false to the shared assert routine, so the environment
 * adds the clause other than at the start.
 */
package nemo.prolog.vm.builtin.db;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

public class uf_assertz_1 extends uf_generic_assert {
	public final static CompoundTermTag tag=CompoundTermTag.get("assertz",1);
	/**
	 * executes the unfolder
	 */
	public boolean execute(ExecutionState state) {
		return generic_assert(state,false);
	}
	
	public CompoundTermTag getTag() {
		return tag;
	}
}
