/*
 * Implements synset_getSynonym/4, relating a synset object to the literal, sense number and lnote
 * of each of its synonyms. The first execute stores the synset and sets the index to zero. Every
 * execute then scans from the index until all three values unify, leaving the index past the match
 * for a retry. Unlike the other synset builtins here, it does not check for an initialised
 * configuration.
 */
package nemo.wn.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;
import nemo.prolog.vm.builtin.uf_builtin;

import org.nemo.wn.generic.data.Synonym;
import org.nemo.wn.generic.data.Synset;

public class uf_synset_getSynonym_4 extends uf_builtin {
	
	public static final CompoundTermTag tag;
	
	static {
		tag = CompoundTermTag.get("synset_getSynonym",4);
	}
	
	Synset synset=null;
	int ix=-1;//going over synonyms of synset 
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) { 
		Term arg0=this.args[0].dereference();
		Term arg1=this.args[1].dereference();
		Term arg2=this.args[2].dereference();
		Term arg3=this.args[3].dereference();
		if (synset==null) {
			// The first argument is the synset
			if (!(arg0 instanceof JavaObjectTerm)) return false;
			Object obj=((JavaObjectTerm)arg0).value;
			if (!(obj instanceof Synset)) return false; 
			synset=(Synset)obj;
			ix=0;
			// Failing on an empty synonym list keeps getSynonymAt from being asked for index zero.
			if (synset.getSynonymCount()<=0) return false;
		} 
		return getOutSynonym(state,arg1,arg2,arg3);
	}
	
	private boolean getOutSynonym(ExecutionState state,Term arg1,Term arg2,Term arg3) {
		while (true) {
			Synonym  syn=synset.getSynonymAt(ix);
			ix++;
			String literal=syn.getLiteral();
			int sense=syn.getSense();
			String lnote=syn.getLnote();
			if (new StringTerm(literal).unify(state,arg1) && 
				new IntegerTerm(sense).unify(state,arg2) && 
				new StringTerm(lnote).unify(state,arg3)) {
					return true;
				}
			// a partial match leaves bindings; take them back before the next entry
			undo(state);
			// Example: with two synonyms where only the second matches, the first pass undoes its
			// bindings and the second returns true with ix at 2, so getAlternation then returns
			// null.
			if (ix>=synset.getSynonymCount()) return false;
			}
	}
	
	public Unfolder getAlternation(ExecutionState state) {
		return (synset!=null && ix<synset.getSynonymCount() ? this : null);
	}
	
	public boolean hasAlternation() {
		return ix<synset.getSynonymCount();
	}
	
	// getSynonym(SynsetObject,Literal,Sense,LNote)


}
