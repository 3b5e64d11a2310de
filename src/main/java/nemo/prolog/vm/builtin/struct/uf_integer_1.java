/*
 * Prolog builtin integer/1: it dereferences its one argument and succeeds only when the result is
 * an IntegerTerm, binding nothing.
 */
package nemo.prolog.vm.builtin.struct;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_integer_1 extends uf_builtin {

	public static final CompoundTermTag tag = 
		CompoundTermTag.get("integer",1);
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		// Dereferencing first means a variable bound to an integer passes, while an unbound
		// variable fails.
		Term arg = args[0].dereference();
		if (arg instanceof IntegerTerm) {
			return true;
		} else {
			return false;
		}
	}
}
