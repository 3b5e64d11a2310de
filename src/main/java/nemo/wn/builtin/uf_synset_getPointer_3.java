/*
 * Implements synset_getPointer/3, relating a synset object to each pointer's type label and target
 * synset. The first execute captures the synset and sets the index to zero. Each execute scans
 * forward from the index until both label and target unify, leaving the index just past the match
 * so that a retry resumes there.
 */
package nemo.wn.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;
import nemo.prolog.vm.builtin.uf_builtin;

import org.nemo.wn.Configuration;
import org.nemo.wn.generic.data.Pointer;
import org.nemo.wn.generic.data.PointerType;
import org.nemo.wn.generic.data.Synset;
import org.nemo.wn.generic.factory.DataFactory;

public class uf_synset_getPointer_3 extends uf_builtin {
	
	public static final CompoundTermTag tag;
	
	static {
		tag = CompoundTermTag.get("synset_getPointer",3);
	}
	
	Synset synset=null;
	int ix=-1;//going over pointers of synset 
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) { 
		Configuration conf=uf_init_wn_engine_1.conf;
		if (conf!=null) {
			Term arg0=this.args[0].dereference();
			Term arg1=this.args[1].dereference();
			Term arg2=this.args[2].dereference();
			if (synset==null) {
				// The first argument is the synset
				if (!(arg0 instanceof JavaObjectTerm)) return false;
				Object obj=((JavaObjectTerm)arg0).value;
				if (!(obj instanceof Synset)) return false; 
				synset=(Synset)obj;
				ix=0;
				// A synset with no pointers fails here, so getPointerAt is never asked for index
				// zero of an empty list.
				if (synset.getPointerCount()<=0) return false;
			} 
			return getOutPointer(state,conf.getDataFactory(),arg1,arg2);
		} else return false;
	}
	
	private boolean getOutPointer(ExecutionState state,DataFactory df,Term arg1,Term arg2) {
		while (true) {
			Pointer p=synset.getPointerAt(ix);
			ix++;
			PointerType type=p.getType(df);
			Synset tosynset=p.getSynset(df);
			if (new StringTerm(type.getLabel()).unify(state,arg1) &&
				new JavaObjectTerm(tosynset).unify(state,arg2)) {
				return true;
			}
			// a partial match leaves bindings; take them back before the next entry
			undo(state);
			// Example: with three pointers and a match at index 0, a retry starts at 1; if neither
			// 1 nor 2 unifies, ix reaches 3, the call fails, and getAlternation returns null.
			if (ix>=synset.getPointerCount()) return false;
		}	
	}
	
	public Unfolder getAlternation(ExecutionState state) {
		if (synset==null) return null;
		else return (ix<synset.getPointerCount() ? this : null);
	}
	
	public boolean hasAlternation() {
		return ix<synset.getPointerCount();
	}
	
	// getPointer(SynsetObject,PointerTypeLabel,SynsetObject)


}
