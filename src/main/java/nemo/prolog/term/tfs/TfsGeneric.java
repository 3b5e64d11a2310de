/*
 * Base term for typed feature structure values, each holding a TfsType that can change during
 * unification. setType records the old type on the trail through TypeUndo so backtracking restores
 * it, while normalizeStruct changes the type without trailing. Subclasses resolve and apply
 * feature paths.
 */
package nemo.prolog.term.tfs;

import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Undo;

public abstract class TfsGeneric extends Term {

	protected TfsType type;

	public TfsGeneric(TfsType type) {
		this.type = type;
	}

	public final TfsType getType() {
		return type;
	}

	public final TfsSystem getTypeSystem() {
		return type.typeSystem;
	}

	public final TfsType getLeastUpperBound(TfsType ty) {
		// Identical types return at once without consulting the type's least-upper-bound lookup.
		if (type != ty)
			return type.getLeastUpperBound(ty);
		return type;
	}

	final public TfsType getLeastUpperBound(TfsGeneric tfs) {
		return type.getLeastUpperBound(tfs.getType());
	}

	class TypeUndo implements Undo {

		TfsType prevType;

		/**
		 * The snapshot is taken when the undo is built, so it must be created before the type
		 * changes, as setType does.
		 */
		TypeUndo() {
			prevType = type;
		}

		@Override
		public void undo(ExecutionState state) {
			type = prevType;
		}

	}

	public Undo getTypeUndo() {
		return new TypeUndo();
	}

	protected void setType(ExecutionState state, TfsType newtype) {
		// An unchanged type leaves the trail untouched, so repeated sets to the same type cost
		// nothing on backtracking.
		if (newtype != type) {
			state.addTrail(getTypeUndo());
			type = newtype;
		}
	}

	@Override
	public boolean unifyWith(ExecutionState state, VariableTerm vt) {
		return vt.setValue(state, this);
	}

	public void normalizeStruct(TfsType newtype) {
		if (newtype != type) {
			type = newtype;
		}
	}

	public abstract TfsGeneric getComplexPath(TfsPath path);

	public abstract boolean applyComplexPath(ExecutionState state,TfsPath path,Term value);
	
}
