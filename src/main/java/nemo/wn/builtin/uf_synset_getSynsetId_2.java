/*
 * Implements synset_getId/2: for a first argument holding a Synset, it unifies the second with a
 * string made from the synset's key, succeeding at most once and keeping no retry state.
 */
package nemo.wn.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

import org.nemo.wn.generic.data.Synset;

public class uf_synset_getSynsetId_2 extends uf_builtin {
	
	public static final CompoundTermTag tag;
	
	static {
		tag = CompoundTermTag.get("synset_getId",2);
	}
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		Term arg0=this.args[0].dereference();
		Term arg1=this.args[1].dereference();
		// Any other first argument, including an unbound variable, fails rather than enumerating
		// synsets.
		if (arg0 instanceof JavaObjectTerm) {
			Object obj=((JavaObjectTerm)arg0).value;
			if (obj instanceof Synset) {
				Synset synset=(Synset)obj;
				return arg1.unifyWith(state, new StringTerm(synset.getKey().toString()));
			}
		}
		return false;
	}
}
