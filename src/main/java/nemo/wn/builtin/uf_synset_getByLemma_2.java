/*
 * Implements synset_getByLemma/2 by enumerating the synsets that the data factory returns for a
 * lemma given as an atom or string. The first execute builds the enumeration and fails at once if
 * it is empty. Each call, first or retry, consumes one synset and unifies it, as a Java object
 * term, with the second argument.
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

public class uf_synset_getByLemma_2 extends uf_builtin {
	
	public static final CompoundTermTag tag;
	
	static {
		tag = CompoundTermTag.get("synset_getByLemma",2);
	}
	
	Enumeration en=null; //just could have more than one synset for a lemma 
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) { 
		Configuration conf=uf_init_wn_engine_1.conf;
		if (conf!=null) {
			Term arg0=this.args[0].dereference();
			Term arg1=this.args[1].dereference();
			if (en==null) {
				DataFactory df=conf.getDataFactory();
				if (arg0 instanceof AtomTerm || arg0 instanceof StringTerm) {
					String lemma=arg0.toString();
					en=df.getSynsetsFor(lemma);
					// Failing here on an empty result means getOut never calls nextElement on an
					// exhausted enumeration.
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
	
	/**
	 * Returning this instance lets the engine call execute again, which skips the lookup and takes
	 * the next synset.
	 */
	public Unfolder getAlternation(ExecutionState state) {
		if (en!=null && en.hasMoreElements()) return this;
		else return null;
	}
	
	public boolean hasAlternation() {
		return en.hasMoreElements();
	}
	
}
