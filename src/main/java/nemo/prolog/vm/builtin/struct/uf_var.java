/*
 * Prolog builtin var/1: it dereferences its one argument and succeeds only when the result is
 * still a VariableTerm, binding nothing.
 */
package nemo.prolog.vm.builtin.struct;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_var extends uf_builtin {
	
	public static final CompoundTermTag tag = 
		CompoundTermTag.get("var",1);
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		// A variable that is bound through a chain dereferences to its value, so it fails here.
		Term arg = args[0].dereference();
		if (arg instanceof VariableTerm) {
			return true;
		} else {
			return false;
		}
	}
}
