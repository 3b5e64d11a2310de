/*
 * Wraps a list of terms that may still be unset (null data) and lets it take part in unification.
 * Two unset lists are bound to one shared backing list, and two set lists are checked element by
 * element. Changes to the backing-list reference are put on the execution trail through DataUndo,
 * so backtracking restores the earlier reference; ElementUndo removes the last element. Printing
 * goes through getList, which turns the data into an ordinary list term.
 */
package nemo.prolog.term.compound;

import nemo.prolog.io3.TermWriter;
import nemo.prolog.io3.WriteOptions;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Undo;

public class DynamicList extends Term {

	/**
	 * Null means the list is still unbound: getSize then reports 0 and getList the empty list, but
	 * getTerm must not be called.
	 */
	AdoptedList data;

	public DynamicList(AdoptedList data) {
		this.data = data;
	}

	public int getSize() {
		return data == null ? 0 : data.size();
	}

	public Term getTerm(int i) {
		return (Term) data.get(i);
	}

	public void addTerm(Term t) {
		// Adding to an unset list creates its backing list first, so the list becomes bound.
		if (data == null) data = new AdoptedList();
		data.add(t);
	}

	@Override
	public Term getList() {
		if (data == null) return AtomTerm.emptyList;
		return TermUtils.getList(data);
	}

	@Override
	public Term clone(TermCloneContext context) {
		// An existing copy is looked up first, so shared or cyclic references to this list clone
		// to a single copy; the copy is registered before its elements are cloned, so a cycle back
		// to this list finds it.
		DynamicList term = (DynamicList) context.getTerm(this);
		if (term == null) {
			// A null backing list stays null, so an unset list clones to an unset list.
			term = new DynamicList(data == null ? null : new AdoptedList(data.size()));
			context.putTerm(this, term);
			// With null data getSize is 0, so the loop never touches the null copy.
			for(int i = 0 ;i<getSize() ;i++) {
			    Term t = getTerm(i);
				term.data.add(t.clone(context));
			}

		}
		return term;
	}

	@Override
	public String toString() {
		return TermWriter.toString(this);
	}

	@Override
	public void printOn(TermWriter w, WriteOptions opts, int priority) {
		getList().printOn(w, opts, priority);
	}
	
	class DataUndo implements Undo {

		AdoptedList prevData;

		public DataUndo() {
			// The reference is captured at construction, so the undo must be created and trailed
			// before data is reassigned.
			this.prevData = data;
		}

		@Override
		public void undo(ExecutionState state) {
			data = this.prevData;
		}

	}

	public Undo getDataUndo() {
		return new DataUndo();
	}
	
	
	class ElementUndo implements Undo {

		@Override
		public void undo(ExecutionState state) {
			// Only the last element is removed, so one undo matches one append and assumes the
			// list is non-empty.
			data.remove(data.size()-1);
		}

	}

	public Undo getElementUndo() {
		return new ElementUndo();
	}
	
	
	
	@Override
	public boolean unify(ExecutionState state, Term callee) {
		if(callee instanceof DynamicList) {
			DynamicList dl = (DynamicList) callee;
			// When both are unset, each side's old null is trailed and then both get the same
			// fresh list, so later additions through either side are seen by both.
			if(dl.data==null && this.data==null) {
				state.addTrail(getDataUndo());
				state.addTrail(dl.getDataUndo());
				dl.data  = this.data = new AdoptedList ();
				return true;
			}
			else if(dl.data==null) {
				state.addTrail(dl.getDataUndo());
				dl.data  =this.data;
				return true;
			}
			else if(this.data==null) {
				state.addTrail(this.getDataUndo());
				this.data = dl.data;
				return true;
			}
			else {
				int sz1 = this.getSize();
				int sz2 = dl.getSize();
				
				if(sz1!=sz2) {
					return false;
				}
				for(int i=0;i<dl.data.size();i++) {
					Term t1 = dl.getTerm(i);
					Term t0 = this.getTerm(i);
					if(!t0.unify(state, t1)) {
						return false;
					}
				}
				state.addTrail(dl.getDataUndo());
				dl.data = this.data;
				return true;
				
				
			}
		}
		else if(callee instanceof VariableTerm) {
			VariableTerm vt= (VariableTerm) callee;
			return vt.setValue(state, this);
		}
		else {
			return false;
		}
	}
	
	
	@Override
	public boolean unifyWith(ExecutionState state, AtomicTerm at) {
		return false;
	}

	@Override
	public boolean unifyWith(ExecutionState state, CompoundTerm ct) {
		return false;
	}

	@Override
	public boolean unifyWith(ExecutionState state, VariableTerm vt) {
		return vt.setValue(state, this);
	}

	@Override
	public boolean unifyWith(ExecutionState state, JavaObjectTerm call) {
		return false;
	}

}
