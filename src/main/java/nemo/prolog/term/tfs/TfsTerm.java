/*
 * Represents a typed feature structure as a Prolog term whose object slot is empty, forwards to
 * another TfsTerm, holds a list of TfsStruct slots laid out by its type's struct types, or holds a
 * plain term. Unification asks the type hierarchy for a common bound between the two types. It
 * then forwards an unbound side to the other, merges both slot lists slot by slot, or unifies the
 * held terms; atomic and compound values are checked against the type system's wrap, text and int
 * types. Changes made through setObject(ExecutionState, Object) push an ObjectUndo on the state's
 * trail first, so backtracking restores the slot. Feature lists such as f:value are applied
 * through prepareTfsAttribs and applyFeature, which resolve names to paths via the type and create
 * structs on demand.
 */
package nemo.prolog.term.tfs;

import nemo.prolog.io3.TermWriter;
import nemo.prolog.io3.WriteOptions;
import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.FrozenVariable;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.term.basic.NumberTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Undo;

public class TfsTerm extends TfsGeneric {
	
	public TfsTerm(TfsType type) {
		super(type);
	}
	
	/**
	 * Tag with name ':' and arity 2; applyFeature's walk over a continuation stops at a term with
	 * this tag and applies it as a nested feature.
	 */
	public static final CompoundTermTag pathtag = CompoundTermTag.get(":", 2);
	
	/**
	 * Holds null when unbound, another TfsTerm this one forwards to, an AdoptedList of TfsStruct
	 * slots ordered as the type's struct types, or a plain Term.
	 */
	public Object	object		= null;
	
	/**
	 * Follows the forwarding chain and returns the last TfsTerm in it; a term whose object is a
	 * list, a plain term or null is its own result.
	 */
	public Term dereference() {
		if (object==null)
			return this;
		
		if (object instanceof TfsTerm) {
			return ((TfsTerm)object).dereference();
		}
		
		return this;
	}
	
	/**
	 * A forwarded term clones its target instead; the context maps each original to its copy, so a
	 * term reached again after being cloned yields the same copy.
	 */
	public Term clone(TermCloneContext context) {
		if (object!=null) {
			if (object instanceof TfsTerm) {
				return ((TfsTerm)object).clone(context);
			}
		}
		
		Term term = context.getTerm(this);
		if (term == null) {
			term = new TfsTerm(type);
			cloneContentTo(context, (TfsTerm)term);
			context.putTerm(this, term);
		}
		return term;
	}
	
	/**
	 * A list is copied slot by slot, cloning each struct and keeping null slots; a Term object is
	 * cloned; any other object leaves the copy's object null.
	 */
	protected final void cloneContentTo(TermCloneContext context,TfsTerm term) {
		if (object != null) {
			if (object instanceof AdoptedList) {
				AdoptedList l = (AdoptedList)object;
				AdoptedList newl =  new AdoptedList(l.size(),0);
				for (int i=0; i<l.size(); i++) {
					TfsStruct t0 = (TfsStruct)l.get(i);
					if (t0!=null)
						t0 = (TfsStruct)t0.clone(context);
					newl.set(i,t0);
				}
				term.object = newl;
			}
			else
			if (object instanceof Term) {
				term.object = ((Term)object).clone(context);
			}
		}
	}
	
	
	
	

	public String toString() {
		WriteOptions opt = new WriteOptions();
		opt.printInplaceVariables = false;
		return TermWriter.toString(this,opt);
	}
	
	
	
	
	// Reverse operation support
	final  class ObjectUndo implements Undo {
		// prev data
		Object prevObj;
		
		/**
		 * Captures object at construction time, so it must be created before the assignment it
		 * reverses.
		 */
		public ObjectUndo() {
			prevObj = object;
		}
		
		public void undo(ExecutionState state) {
			object = prevObj;
		}
	}
	
	protected final Undo getObjectUndo() {
		return new ObjectUndo();
	}
	
	/**
	 * The trail entry is pushed before assigning because ObjectUndo snapshots the current object
	 * when created.
	 */
	public final void setObject(ExecutionState state, Object object) {
		state.addTrail(this.getObjectUndo());
		
		this.object = object;
	}
	
	
	
	
	/**
	 * Maps structType to a slot through this term's current type; null when the type has no slot
	 * for it or the list is shorter than the index, the latter also printing a diagnostic.
	 */
	protected final TfsStruct	getStructFor(TfsType structType) {
		int ix = type.getStructureIndexFor(structType);
		if (ix!=-1 ) {
			if (ix < getStructCount())
				return getStructAt(ix);
			else
				System.err.println("Wrong ix:"+ix+" on type:"+type.getName()+" for structType:"+structType.getName());
		}
		return null;
	}
	
	
	/**
	 * Precondition: object is an AdoptedList.
	 */
	public final TfsStruct getStructAt(int i) {
		AdoptedList l = (AdoptedList)object;
		return  (TfsStruct)l.get(i);
	}
	
	/**
	 * Zero for null, forwarded or plain-term objects.
	 */
	public final int getStructCount() {
		if (object instanceof	AdoptedList) {
			return ((AdoptedList)object).size();
		}
		return 0;
	}
	

	// Rebuilds the structure list in the order of the new type's structure types,
	// then sets the new type.
	public final void setTypeWithNormalizeStruct(ExecutionState state,TfsType newtype) {
		if (newtype == type)
			return;
		// The new list is built before setType because getStructFor resolves slots through the old
		// type; structs whose type is absent from newtype are dropped, and a slot that throws is
		// reported and left empty.
		if ((object!=null) && (object instanceof AdoptedList)) {
			int structCount = newtype.getStructTypeCount();
			AdoptedList rl = new AdoptedList(structCount,0);
		
			for (int i = 0; i < structCount; i++) {
				try {
					TfsType structType = newtype.getStructTypeAt(i);
				
					TfsStruct s1 = getStructFor(structType);
				
					rl.set(i,s1);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			setObject(state,rl);
		}
		// now run normal setType
		setType(state, newtype);
	}
	
	
	
	/**
	 * Two TfsTerms need a non-null bound of both types; an unbound side then forwards to the
	 * other, which is retyped to the bound.
	 */
	public boolean unify(ExecutionState state, Term callee) {
		if (this == callee)
			return true;
		
		if (callee instanceof TfsTerm) {
			TfsTerm tfs = (TfsTerm)callee;
			// TODO Process when one of them already unified to some term
			TfsType newtype = getLeastUpperBound(tfs);
			
			if (newtype==null)
				return false;
			
			
			// The callee is tested first, so when both are unbound the callee forwards to this
			// term.
			if (tfs.object==null) {
				tfs.setObject(state,this);
				setTypeWithNormalizeStruct(state, newtype);
				return true;
			}
			else
			if (object==null) {
				setObject(state,tfs);
				tfs.setTypeWithNormalizeStruct(state, newtype);
				return true;
			}
			else 
			if (( tfs.object instanceof AdoptedList) && (this.object instanceof AdoptedList)) {
				//create union of this.object  and tfs.object
				int structCount = newtype.getStructTypeCount();
				// Example: newtype has struct types [A,B]; this holds only A, the callee A and B;
				// slot 0 keeps this term's A after unifying it with the callee's, and slot 1 takes
				// the callee's B.
				AdoptedList rl = new AdoptedList(structCount,0);
			
				for (int i = 0; i < structCount; i++) {
					try {
						TfsType structType = newtype.getStructTypeAt(i);
					
						TfsStruct s1 = getStructFor(structType);
						TfsStruct s2 = tfs.getStructFor(structType);
						
						if (( s1 == null) && (s2 == null))
							continue;
						else if (s1 == null)
							rl.set(i, s2);
						else if (s2 == null)
							rl.set(i, s1);
						else if (s1.unify(state, s2)) {
							rl.set(i,s1);
							continue;
						}
						else
							return false;
					}
					catch(Exception e) {
						// A slot that throws is printed and skipped, staying empty in the merged
						// list.
						e.printStackTrace();
					}
				}
			
				// The callee forwards to this term, which takes the merged list; plain setType
				// suffices since rl is already in newtype's order. An earlier conflict returns
				// false with the trailed changes of earlier slots left in place.
				tfs.setObject(state, this);
				setObject(state,rl);
				setType(state, newtype);
				return true;
			
			}
			else 
			if (( tfs.object instanceof Term) && (this.object instanceof Term)) {
				// Both hold plain terms, so their dereferenced values are unified; a list on one
				// side and a term on the other fails below.
				Term t1 = ((Term)object).dereference();
				Term t2 = ((Term)tfs.object).dereference();
				return t1.unify(state, t2);
			}
			else 
				return false;
		}
		else 
		if (callee instanceof VariableTerm) {
			VariableTerm vt = (VariableTerm)callee;
			return vt.setValue(state, this);
		}
		else if (callee instanceof FrozenVariable) {
			FrozenVariable fv = (FrozenVariable)callee;
			return fv.setValue(state, this);
		}
		else if (callee instanceof AtomicTerm) {
			return unifyWith(state, (AtomicTerm)callee);
		}
		else if (callee instanceof CompoundTerm) {
			return unifyWith(state, (CompoundTerm)callee);
		}
		return false;
	}
	
	
	
	
	
	/**
	 * Each atomic kind needs a bound between this type and a type-system type: wrap for [], text
	 * for atoms and strings, int for numbers. The bound is only checked; the term keeps its type.
	 * A term already holding an object delegates to it, which must be a Term; otherwise the value
	 * is stored through the trail.
	 */
	public boolean unifyWith(ExecutionState state, AtomicTerm call) {
		if (call == AtomTerm.emptyList) {
			TfsType atype = this.type.typeSystem.getWrapType();
			TfsType newtype = atype.getLeastUpperBound(type);
			if (newtype!=null)  {
				if (object!=null)
					return ((Term)object).unifyWith(state, call);
				else {
					setObject(state,call);
					return true;
				}
			}
			return false;
		}
		
		if (call instanceof StringTerm || call instanceof AtomTerm) {
			TfsType atype = this.type.typeSystem.getTextType();
			TfsType newtype = atype.getLeastUpperBound(type);
			if (newtype!=null)  {
				if (object!=null)
					return ((Term)object).unifyWith(state, call);
				else {
					setObject(state,call);
					return true;
				}
			}
		}
		
		if (call instanceof NumberTerm) {
			TfsType atype = this.type.typeSystem.getIntType();
			TfsType newtype = atype.getLeastUpperBound(type);
			if (newtype!=null)  {
				if (object!=null)
					return ((Term)object).unifyWith(state, call);
				else {
					setObject(state,call);
					return true;
				}
			}
		}
		
		
		return false;
	}
	
	/**
	 * Compound values are accepted under the same wrap-type check as [].
	 */
	public boolean unifyWith(ExecutionState state, CompoundTerm ct) {
		TfsType atype = this.type.typeSystem.getWrapType();
		TfsType newtype = atype.getLeastUpperBound(type);
		if (newtype!=null)  {
			if (object!=null)
				return ((Term)object).unifyWith(state, ct);
			else {
				setObject(state,ct);
				return true;
			}
		}
		return false;
	}
	
	
	public boolean unifyWith(ExecutionState state, VariableTerm vt) {
		return vt.setValue(state, this);
	}
	
	/**
	 * Java object terms never unify with a feature structure.
	 */
	public boolean unifyWith(ExecutionState state, JavaObjectTerm call) {
		return false;
	}
	
	
	
	/* structure-dependend methods: */
	
	public final TfsStruct generateStruct(TfsType ty) {
		// Creates the slot list, sized to the type's struct count, and the struct at ty's slot on
		// first use, without trailing; null when this type has no slot for ty.
		int ix = type.getStructureIndexFor(ty);
		if (ix!=-1) {
			if (object==null) {
				int size = type.getStructTypeCount();
				object = new AdoptedList(size,0);
			}
			AdoptedList l = (AdoptedList)object;
			
			TfsStruct struct  = getStructAt(ix);
			
			if (struct==null) {
				struct = new TfsStruct(ty);
				l.set(ix,struct);
			}
			return struct;
		}
		return null;
	}
	
	/**
	 * Starts from the struct owning the path's first feature, creating that struct if needed.
	 */
	public final TfsGeneric getComplexPath(TfsPath	path) {
		TfsStruct struct = generateStruct(path.structType);
		if (struct!=null) 
			return struct.getComplexPath(path);
		return null;
	}
	
	public boolean applyComplexPath(ExecutionState state,TfsPath path, Term value) {
		TfsStruct struct = generateStruct(path.structType);
		if (struct!=null) 
			return struct.applyComplexPath(state, path, value);
		return false;
	}
	
	/* base methods */
	
	public final Object	getObject() {
		return object;
	}
	/**
	 * Assigns without a trail entry, so backtracking does not restore the previous value.
	 */
	public void	setObject(Object o) {
		object = o;
	}
	
	/**
	 * Allocates the slot list on first use, untrailed.
	 */
	public final void setStruct(int i, TfsStruct struct) {
		if (object==null) {
			int structTypeCount = type.getStructTypeCount();
			object = new AdoptedList(structTypeCount,0);
		}
		((AdoptedList)object).set(i,struct);
	}
	
	
	/**
	 * Applies one feature spec whose first argument is the feature name atom and second its value.
	 * Example: f:(g:x, h:y) applies g:x and then h:y to the value of f, while f:g:x applies g:x
	 * directly. Non-compound specs and names with no path yield true and change nothing.
	 */
	public boolean applyFeature(ExecutionState state, Term t) {
		if (t instanceof CompoundTerm) {
			CompoundTerm ct = (CompoundTerm)t;
			
			AtomTerm featurename = (AtomTerm)ct.args[0].dereference();
			
			Term continuation = ct.args[1].dereference();
			
			TfsPath path = getType().getPath(featurename);
			if (path != null) {
				TfsGeneric newt = getComplexPath(path);
				
				if (continuation instanceof CompoundTerm) {
					CompoundTerm pathct;
					// Each conjunction's left operand is applied as a nested feature, a
					// non-conjunction compound is unified with the feature value, and a ':' term
					// ends the walk.
					for (pathct = (CompoundTerm)continuation; pathct.tag!=pathtag; 
									   pathct = (CompoundTerm)pathct.args[1]) {
										   if (	pathct.tag!=CommonTags.conjunction) {
											   return newt.unify(state, pathct);
										   }
										   else {
											   CompoundTerm newct = (CompoundTerm)pathct.args[0];
											   
											   if (!((TfsTerm)newt).applyFeature(state, newct))
												   return false;
										}
					}
					
					return ((TfsTerm)newt).applyFeature(state, pathct);
				}
				else
				{
					Term value = continuation;
					
					// A non-empty atom that names a type, as in f:noun, unifies the feature with a
					// fresh term of that type; any other atom is unified itself.
					if ((continuation instanceof AtomTerm) && (continuation!=AtomTerm.emptyList)
							&& (getTypeSystem().getType((AtomTerm)continuation)!=null)) {
						value = getTypeSystem().getType((AtomTerm)continuation).generateStructure();
					}
					
					return newt.unify(state, value);
				}
			}
				
			
		}
		return true;
	}
	
	/**
	 * Walks a Prolog list of feature specs cell by cell until the tail is not compound; [] does
	 * nothing. The first failing spec throws, leaving earlier specs applied.
	 */
	public void	prepareTfsAttribs(ExecutionState state, Term attrsList) {
		CompoundTerm features = null;
		if (attrsList != AtomTerm.emptyList) {
			features = (CompoundTerm)attrsList;
			while(true) {
				Term t = features.args[0].dereference();
				if (!applyFeature(state, t)) {
					throw new IllegalStateException("Incorrect '"+t.toString()+"' feature to set. Validate types.");
				}
				Term next = features.args[1].dereference();
				if (next instanceof CompoundTerm) {
					features = (CompoundTerm)next;
				}
				else
					break;
			}
		}
	}
	
	
}
