/*
 * Implements asserta/1 by passing toStart true to the shared assert routine, so the cloned clause
 * is added at the start of its predicate.
 */
package nemo.prolog.vm.builtin.db;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

public class uf_asserta_1 extends uf_generic_assert {
	public final static CompoundTermTag tag=CompoundTermTag.get("asserta",1);

	public boolean execute(ExecutionState state) {
		// Only the position flag differs between asserta and assertz.
		return generic_assert(state,true);
	}

	public CompoundTermTag getTag() {
		return tag;
	}
}
