/*
 * Builtin tfs/2 works in two directions. If the second argument is already a TfsGeneric, the name
 * of its type is unified with the first argument. Otherwise, given a type-name atom and an unbound
 * variable, it looks the name up in the default type system and binds the variable to a fresh
 * TfsTerm of that type. Every other argument shape fails.
 */
package nemo.prolog.vm.builtin.tfs;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.tfs.TfsGeneric;
import nemo.prolog.term.tfs.TfsSystem;
import nemo.prolog.term.tfs.TfsTerm;
import nemo.prolog.term.tfs.TfsType;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_tfs_object_2 extends uf_builtin {

	public static final CompoundTermTag tag = 
		CompoundTermTag.get("tfs",2);
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		Term			term    = args[0].dereference();
		Term			object	= args[1].dereference();
		TfsSystem		ts		= state.getDefaultTypeSystem();
		
		// The object check comes first, so an existing TFS is always read, even when the first
		// argument is also an atom.
		if (object instanceof TfsGeneric) {
			TfsGeneric tfs = (TfsGeneric) object;
			TfsType type = tfs.getType();
			AtomTerm typename = type.getName();
			return term.unify(state, typename);
		}
		else if (term instanceof AtomTerm) {
			if (object instanceof VariableTerm) {
				VariableTerm vt	= (VariableTerm) object;
				TfsType type = ts.getType((AtomTerm)term);
				// An unknown type name yields null, so the builtin fails instead of building a
				// term with no type.
				if (type==null) {
					return false;
				}
				return vt.setValue(state, new TfsTerm(type));
			} else {
				return false;	
			}
		}else {
			return false;
		}	
	}
}
