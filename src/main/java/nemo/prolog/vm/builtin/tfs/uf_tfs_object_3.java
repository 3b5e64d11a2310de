/*
 * Builtin @>/3 creates a TfsTerm of the type named by the first argument, prepares its attributes
 * from the second argument and unifies it with the third. The type system is chosen on each call:
 * the environment property default.typesystem names one in the load context, and without that
 * property the execution state's default is used.
 */
package nemo.prolog.vm.builtin.tfs;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.tfs.TfsSystem;
import nemo.prolog.term.tfs.TfsTerm;
import nemo.prolog.term.tfs.TfsType;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_tfs_object_3 extends uf_builtin {

	public static final CompoundTermTag tag = 
		CompoundTermTag.get("@>",3);
	
	public static final AtomTerm PROP_DEFAULT_TYPESYSTEM	=
		AtomTerm.get("default.typesystem");
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		// The first argument must dereference to an atom, because any other term makes this cast
		// throw.
		AtomTerm	typename= (AtomTerm)	args[0].dereference();
		Term		value	=				args[1].dereference();
		Term		result	=				args[2].dereference();
		TfsSystem	ts;
		AtomicTerm	prop;
		
		// The property value is turned into a type-system name with toString and resolved through
		// the load context.
		prop=(AtomicTerm)state.getEnvironment().getProp(PROP_DEFAULT_TYPESYSTEM);
		if (prop!=null) {
			String	tsname	= prop.toString();
			ts = state.getEnvironment().getLoadContext().getTypeSystemFor(tsname);
		} else {
			ts = state.getDefaultTypeSystem();
		}
		
		TfsType			type	= ts.getType(typename);
		// An unknown type name fails before any attribute is prepared or any variable is bound.
		if (type==null) return false;
		TfsTerm			newtfs	= new TfsTerm(type);
		
		newtfs.prepareTfsAttribs(state, value);
		return result.unify(state, newtfs);
	}
}
