/*
 * Builtin type_system/2 builds a named type system from a Prolog list of sub(Name, Spec)
 * declarations. The first argument must be an atom, and its text selects the TfsSystem through the
 * default load context's getTypeSystemFor. Each declaration flows through processType and
 * processTypeArg into processSubTypes, which records supertype links, and processFeatures, which
 * adds feature terms. compileTypes is then called once, and the lub and structure tables are
 * printed when debug info is on.
 */
package nemo.prolog.vm.builtin.tfs;

import java.util.List;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.tfs.TfsSystem;
import nemo.prolog.term.tfs.TfsType;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_type_system_2 extends uf_builtin {
	
	public static final CompoundTermTag tag = 
		CompoundTermTag.get("type_system",2);
	
	public static final CompoundTermTag intro = 
		CompoundTermTag.get("intro", 2);
	
	public static final CompoundTermTag sub = 
		CompoundTermTag.get("sub", 2);
	
	public CompoundTermTag getTag() {
		return tag;
	}

	public boolean execute(ExecutionState state) {
		Term name = args[0].dereference();
		Term p_struct = args[1].dereference();
		// A non-list second argument fails before any type system is looked up.
		if (TermUtils.isListPair(p_struct)) {
			List l = TermUtils.collectArray((CompoundTerm) p_struct);
			LoadContext	ctl = state.getDefaultLoadContext();
			// The name check follows the list check and collectArray, and a non-atom name fails
			// before any declaration is applied.
			if (! (name instanceof AtomTerm)) { return false; }
			
			String ts_name = ((AtomTerm) name).value;
			TfsSystem ts = ctl.getTypeSystemFor(ts_name);

			for (int i=0; i<l.size(); i++) {
				CompoundTerm type = (CompoundTerm) l.get(i);
				processType(state,ts,type);
			}

			// Type system has been defined, so, compile it!
			ts.compileTypes();
			// calcNameMaxLen gives the column pad so that both printed tables line up on
			// System.out.
			if (state.isDebugInfoEnabled) {
				int pad = ts.calcNameMaxLen();
				ts.printLubTable(System.out,pad);
				System.out.println();
				ts.printStructuresTable(System.out,pad);
			}
			return true;
		} else {
			return false;
		}
	}
	
	private void processType(ExecutionState state, TfsSystem ts, CompoundTerm typeRep) {
		// Tag identity comparison relies on CompoundTermTag.get sharing one instance per name and
		// arity. Any other entry is logged and skipped, and the remaining entries still run.
		if (typeRep.tag==sub) {
			AtomTerm typename = (AtomTerm) typeRep.args[0];
			TfsType type = ts.checkExists(typename);
			processTypeArg(state, ts, type, typeRep.args[1]);
		} else {
			state.getLog().addLine("[TypeSystem] error type representation:"+typeRep.toString());
		}
	}
	
	/**
	 * A Spec that is not a compound term, or not a list pair or intro/2, is dropped without
	 * logging.
	 */
	private void processTypeArg(ExecutionState state, TfsSystem ts, TfsType type, Term arg) {
		if (arg instanceof CompoundTerm) {
			CompoundTerm ct = (CompoundTerm) arg;
			if (TermUtils.isListPair(ct)) {
				processSubTypes(state,ts,type,ct);
			} else if (ct.tag==intro) {
				// With intro(Subtypes, Features), the subtypes are linked first and the features
				// are added afterwards.
				processSubTypes(state,ts,type,ct.args[0]); 
				processFeatures(state,ts,type,ct.args[1]);
			}
		}
	}
	
	private void processFeatures(ExecutionState state, TfsSystem ts, TfsType type, Term arg) {
		// Walks the list cell by cell until the shared empty-list atom. Compound features such as
		// age(int) are added, and any other term is logged.
		while(arg!=AtomTerm.emptyList) {
			Term feature = ((CompoundTerm) arg).args[0];
			
			if (feature instanceof CompoundTerm) {
				type.addFeature(feature);
			} else {
				state.getLog().addLine("[TypeSystem] Error feature rep:"+feature.toString());
			}
			arg = ((CompoundTerm) arg).args[1];
		}
	}

	private void processSubTypes(ExecutionState state, TfsSystem ts, TfsType type, Term ct) {
		
		AtomTerm	subname;
		TfsType		type0;
		
		// Each named subtype receives the current type as a supertype, e.g. sub(animal,[dog,cat])
		// links dog and cat under animal.
		while (ct!=AtomTerm.emptyList) {
			subname = (AtomTerm) ((CompoundTerm) ct).args[0];
			type0	= ts.checkExists(subname);
			type0.addSuperType(type);
			ct = ((CompoundTerm) ct).args[1];
		}
	}
}
