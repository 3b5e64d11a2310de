/*
 * Typed feature structure with one slot per feature of its type; slots start empty (null) and are
 * filled lazily with generated values or during unification. Unifying two structs requires the
 * identical type object and then pairs the slots. An empty slot takes the other side's value, with
 * a trail entry that empties it again; two filled slots unify recursively. getComplexPath and
 * applyComplexPath follow a TfsPath down nested structs and generate missing slots on the way.
 */
package nemo.prolog.term.tfs;

import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Undo;

public class TfsStruct extends TfsGeneric {

	AdoptedList features;

	public TfsStruct(TfsType type) {
		super(type);
		try {
			// One slot per feature of the type; the rest of the class treats a null slot as not
			// yet filled.
			features = new AdoptedList(getType().getFeatureCount(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getFeatureCount() {
		return features.size();
	}

	public final TfsGeneric getFeatureAt(int ix) {
		return (TfsGeneric) features.get(ix);
	}

	/**
	 * Plain store with no trailing, used when building a copy in clone.
	 */
	public final void setFeatureAt(int ix, TfsGeneric value) {

		features.set(ix, value);
	}

	public boolean setFeatureAt(ExecutionState state, int ix, TfsGeneric value) {
		Term t = getFeatureAt(ix);
		// An empty slot first gets a fresh value of the feature's declared type, so the incoming
		// value is unified against it rather than stored directly.
		if (t == null) {
			TfsFeatureDescriptor f = this.type.getFeatureAt(ix);
			t = f.generate();
			features.set(ix, t);
		}

		return t.unify(state, value);
	}

	public AtomTerm getFeatureNameAt(int ix) {
		return this.type.getFeatureAt(ix).getFeatureName();
	}

	@Override
	public Term dereference() {
		return this;
	}

	class FeatureUndo implements Undo {
		int ix;

		public FeatureUndo(int ix) {
			this.ix = ix;
		}

		@Override
		public void undo(ExecutionState state) {
			// Resets the slot to empty, matching the only case it is trailed for in unify: filling
			// a slot that was null.
			features.set(ix, null);

		}

	}

	public Undo getFeatureUndo(int ix) {
		return new FeatureUndo(ix);
	}

	@Override
	public boolean unify(ExecutionState state, Term callee) {
		if (callee instanceof TfsStruct) {
			TfsStruct spt = (TfsStruct) callee;
			// The types must be the same object; otherwise a message goes to stderr and
			// unification fails.
			if (spt.type != this.type) {
				System.err.println("[TfsStruct]fatal error: subpart types not equal");
				return false;
			}
			for (int i = 0; i < features.size(); i++) {
				TfsGeneric f1 = getFeatureAt(i);
				TfsGeneric f2 = spt.getFeatureAt(i);
				if (f1 == null && f2 == null) {
					continue;
				}
				// The slot is shared, not copied: if this slot is null and the other holds X, both
				// structs then hold the same X object.
				if (f1 == null) {
					state.addTrail(this.getFeatureUndo(i));
					features.set(i, f2);
				} else {
					// The value is dereferenced so unification works on what the slot currently
					// stands for.
					f1 = (TfsGeneric) f1.dereference();
					
					if (f2 == null) {
						state.addTrail(spt.getFeatureUndo(i));
						spt.features.set(i, f1);
					} else {
						f2 = (TfsGeneric) f2.dereference();
						if (!f1.unify(state, f2)) {
							return false;
						}
					}
				}

			}

			return true;
		}
		if (callee instanceof VariableTerm) {
			VariableTerm v = (VariableTerm) callee;
			return v.setValue(state, this);
		}
		return false;

	}

	/**
	 * Builds a new struct of the same type; filled slots are cloned through the shared context and
	 * empty slots stay empty.
	 */
	public Term clone(TermCloneContext context) {
		TfsStruct subpart = new TfsStruct(type);
		for (int i = 0; i < this.getFeatureCount(); i++) {
			TfsGeneric feature = this.getFeatureAt(i);
			if (feature != null) {
				feature = (TfsGeneric) feature.clone(context);
			}
			subpart.setFeatureAt(i, feature);
		}
		return subpart;
	}

	public TfsGeneric generateFeatureAt(int i) {
		TfsGeneric t = null;
		// An index at or past the type's feature count yields null instead of a generated value.
		if (i >= type.getFeatureCount()) {
			;
		} else {
			t = getFeatureAt(i);
			if (t == null) {
				t = type.generateFeature(i);
				features.set(i, t);
			}
		}
		return t;
	}
	
	@Override
	public TfsGeneric getComplexPath(TfsPath path) {
		// Walks the path step by step, creating slots as needed.
		TfsGeneric f = getFeatureAt(path.featureIndex);
		if(f==null)
			f = generateFeatureAt(path.featureIndex);
		// For a longer path, the value at this step must itself resolve to a TfsGeneric that can
		// continue; e.g. the path a.b reads slot a and then asks that value for slot b.
		if(path.next!=null)
			return ((TfsGeneric) f.dereference()).getComplexPath(path.next);
		return f;
	}

	@Override
	public boolean applyComplexPath(ExecutionState state, TfsPath path, Term value) {
		int fi = path.featureIndex;
		// The slot is generated if empty, then the walk either descends or, at the last step,
		// unifies the slot's value with the given term, so the path is created and bound in one
		// call.
		TfsGeneric fv = (TfsGeneric) this.generateFeatureAt(fi).dereference();
		if(path.next!=null) {
			return fv.applyComplexPath(state, path.next, value);
		}
		else {
			return fv.unify(state, value);
		}
	}

}
