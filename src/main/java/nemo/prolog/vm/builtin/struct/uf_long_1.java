/*
 * Prolog builtin long/1: it dereferences its one argument and succeeds only when the result is a
 * LongTerm, binding nothing.
 */
package nemo.prolog.vm.builtin.struct;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.LongTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_long_1 extends uf_builtin {

	public static final CompoundTermTag tag = 
		CompoundTermTag.get("long",1);
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		// Dereferencing first means a variable bound to a long passes, while an unbound variable
		// fails.
		Term arg = args[0].dereference();
		if (arg instanceof LongTerm) {
			return true;
		} else {
			return false;
		}
	}
}
