/*
 * Builtin novar/1 reuses the argument test of var/1 and negates its outcome.
 */
package nemo.prolog.vm.builtin.struct;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

public class uf_novar extends uf_var {

	public static final CompoundTermTag tag = 
		CompoundTermTag.get("novar",1);
	
	/**
	 * The static tag field only hides the parent's field, so this override is what makes the
	 * builtin report novar/1 instead of var/1.
	 */
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		return !super.execute(state);
	}
}
