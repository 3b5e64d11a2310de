/*
 * Implements synset_getPos/2: given a synset object, it unifies the second argument with a string
 * made from the key returned through getPosRef.
 */
package nemo.wn.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

import org.nemo.wn.Configuration;
import org.nemo.wn.generic.data.Synset;

public class uf_synset_getPos_2 extends uf_builtin {
	
	public static final CompoundTermTag tag;
	
	static {
		tag = CompoundTermTag.get("synset_getPos",2);
	}
	
	public CompoundTermTag getTag() {
		return tag;
	}

	
	public boolean execute(ExecutionState state) { 
		Configuration conf=uf_init_wn_engine_1.conf;
		// The call fails unless init_wn_engine has run, and also fails for any first argument that
		// is not a Java object term holding a Synset.
		if (conf!=null) {
			Term arg0=this.args[0].dereference();
			Term arg1=this.args[1].dereference();
			if (arg0 instanceof JavaObjectTerm) {
				Object obj=((JavaObjectTerm)arg0).value;
				if (obj instanceof Synset) {
					Synset synset=(Synset)obj;
					String label=synset.getPosRef().getKey().toString();
					return (arg1).unifyWith(state,new StringTerm(label));
				}
			}
		} 
		return false;
	}
}
