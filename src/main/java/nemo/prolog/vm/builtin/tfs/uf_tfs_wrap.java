package nemo.prolog.vm.builtin.tfs;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.tfs.TfsSystem;
import nemo.prolog.term.tfs.TfsTerm;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * (Value <b>@#</b> Object)<br>
 * <br>
 * Wrap a Prolog value in a TFS. <br> 
 * 
 * If Object is a TFS term, Value is unified with
 * the prolog term wrapped in Object. <br/>
 * 
 * If not, a wrap term holding Value is created and unified with Object.
 * 
 */
public class uf_tfs_wrap extends uf_builtin {

	public static final CompoundTermTag tag = 
		CompoundTermTag.get("@#",2);
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		Term value  = args[0].dereference();
		Term target = args[1].dereference();
		
		if (target instanceof TfsTerm) {
			TfsTerm t = (TfsTerm) target;
			Object obj = t.getObject();
			// A TFS that holds no object has nothing to unwrap, so the call fails.
			if (obj==null) {
				return false;
			} else {
				// wrapped adopted lists are never unwrapped
				if ( obj instanceof AdoptedList ) return false;
				
				// An unbound value is bound directly to the wrapped term. The wrapped object must
				// be a Term, or the cast throws.
				if (value instanceof VariableTerm) {
					VariableTerm var = (VariableTerm) value;
					return var.setValue(state, (Term)obj);
				} else {
					return value.unify(state, (Term)obj);
				}
			}
			
		} else {
			
			// Any target that is not a TFS gets a fresh wrap-type TFS from the default type
			// system, and that TFS holds the value.
			TfsSystem ts = state.getDefaultTypeSystem();
			TfsTerm wrapper = new TfsTerm( ts.getWrapType() );
			wrapper.setObject(value);
			
			// An unbound target is bound to the new wrapper. Any other target must unify with it.
			if (target instanceof VariableTerm) {
				VariableTerm var = (VariableTerm) target;
				return var.setValue(state, wrapper);
				
			} else {
				return wrapper.unify(state, target);
			}
		}
	}
}
