/*
 * Implements the Prolog builtin init_wn_engine/1, which selects a Configuration by atom name and
 * stores it in a static field that the synset builtins read.
 */
package nemo.wn.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

import org.nemo.wn.Configuration;

public  class uf_init_wn_engine_1 extends uf_builtin {
	
	public static final CompoundTermTag tag;
	
	static {
		tag = CompoundTermTag.get("init_wn_engine",1);
	}
	
	public static Configuration conf=null; // shared by the other wordnet builtins
	
	public boolean execute(ExecutionState state) { 
		boolean result=false; 
		Term arg=this.args[0].dereference();
		// Only an atom argument succeeds; anything else, including an unbound variable, fails and
		// leaves any earlier configuration in place.
		if (arg instanceof AtomTerm) {
			String name=((AtomTerm)arg).value;
			conf=Configuration.getConfiguration(name);
			result=true;
		}
		return result;
	}

	public CompoundTermTag getTag() {
		return tag;
	}
	
}
