/*
 * Prolog builtin compound/1: it dereferences its one argument and succeeds only when the result is
 * a CompoundTerm, binding nothing.
 */
package nemo.prolog.vm.builtin.struct;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_compound_1 extends uf_builtin {

	public static final CompoundTermTag tag = 
		CompoundTermTag.get("compound",1);
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		// Dereferencing first lets a variable that is bound to a structure pass, while an unbound
		// variable fails.
		Term term = args[0].dereference();
		if (term instanceof CompoundTerm) {
			return true;
		} else {
			return false;
		}
	}
}
