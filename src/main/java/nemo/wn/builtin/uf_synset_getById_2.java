/*
 * Implements synset_getById/2 as a builtin that can succeed more than once. On the first call it
 * asks the data factory's synset resolver for the synsets matching an atom or string key. Each
 * execute then hands out the next synset as a Java object term unified with the second argument.
 * The enumeration field keeps the position between retries, and getAlternation offers this same
 * instance again while elements remain.
 */
package nemo.wn.builtin;

import java.util.Enumeration;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;
import nemo.prolog.vm.builtin.uf_builtin;

import org.nemo.wn.Configuration;
import org.nemo.wn.generic.data.Synset;
import org.nemo.wn.generic.factory.DataFactory;

public class uf_synset_getById_2 extends uf_builtin {
	
	public static final CompoundTermTag tag;
	
	static {
		tag = CompoundTermTag.get("synset_getById",2);
	}
	
	Enumeration en=null; // synsets resolved for the key, consumed on backtracking
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) { 
		Configuration conf=uf_init_wn_engine_1.conf;
		if (conf!=null) {
			Term arg0=this.args[0].dereference();
			Term arg1=this.args[1].dereference();
			// A non-null enumeration means this is a retry, so the key is not resolved again and
			// the next element is taken.
			if (en==null) {
				DataFactory df=conf.getDataFactory();
				if (arg0 instanceof AtomTerm || arg0 instanceof StringTerm) {
					String key=arg0.toString();
					en=df.getSynsetResolver().getEnumeration(key);
					if (!en.hasMoreElements()) return false;
				} else return false;
			} 
			return getOut(state,arg1);
		} else return false;
	}
	
	private boolean getOut(ExecutionState state,Term arg1) {
		Synset ss=(Synset)en.nextElement();
		JavaObjectTerm jot=new JavaObjectTerm(ss);
		return jot.unify(state,arg1);	
	}
	
	public Unfolder getAlternation(ExecutionState state) {
		if (en!=null && en.hasMoreElements()) return this;
		else return null;
	}
	
	public boolean hasAlternation() {
		return en.hasMoreElements();
	}
	
}
