/*
 * Builtin tfs_type/2: when the first argument dereferences to a TfsGeneric, it reads the name of
 * that term's TfsType and unifies the name with the second argument, and any other first argument
 * fails.
 */
package nemo.prolog.vm.builtin.tfs;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.tfs.TfsGeneric;
import nemo.prolog.term.tfs.TfsType;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_tfs_get_type_2 extends uf_builtin {
	
	public static final CompoundTermTag tag = 
		CompoundTermTag.get("tfs_type",2);
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		Term term = args[0].dereference();
		Term name = args[1].dereference();
		
		AtomTerm	typename = null;
		
		if (term instanceof TfsGeneric) {
			TfsGeneric tfs = (TfsGeneric) term;
			TfsType type = tfs.getType();
			typename = type.getName();
			// Unifying rather than binding lets the second argument either receive the name or
			// test it, e.g. tfs_type(T, person) succeeds only when T's type is named person.
			return name.unify(state, typename);
		}
		else {
			return false;
		}	
	}
}
