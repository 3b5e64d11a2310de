/*
 * Prolog builtin atom/1: it dereferences its one argument and succeeds only when the result is an
 * AtomTerm, binding nothing.
 */
package nemo.prolog.vm.builtin.struct;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_atom_1 extends uf_builtin {

	public static final CompoundTermTag tag = 
		CompoundTermTag.get("atom",1);
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		// Dereferencing first lets a variable already bound to an atom pass the test, while an
		// unbound variable fails.
		Term term = args[0].dereference();
		if (term instanceof AtomTerm) {
			return true;
		} else {
			return false;
		}
	}
}
