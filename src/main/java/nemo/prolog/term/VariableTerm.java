/*
 * Holds a variable's binding in value, which is null while the variable is unbound. dereference,
 * getResolvedTag, getResolvedArgs and getList follow value to the end of the chain. unify and
 * setValue on a bound variable hand the work to the value. setValue(state, t) pushes a BindUndo on
 * the state's trail before binding, so undoing that entry clears value again.
 */
package nemo.prolog.term;

import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Undo;

/**
 * Logic variable. A bound variable answers for its value; bindings made through setValue(state, t)
 * are trailed and undone on backtracking.
 */
public class VariableTerm extends Term {

	Term value = null;

	public final Term getValue() {
		return value;
	}

	/**
	 * Binds without a trail entry.
	 */
	public void setValue(Term t) {
		// No dereference and no self-check here. Backtracking does not undo this binding.
		value = t;
	}

	final class BindUndo implements Undo {
		public void undo(ExecutionState state) {
			value = null;
		}
	}

	public boolean setValue(ExecutionState state, Term t) {
		if (value != null)
			return value.unify(state, t);
		// Binding to the dereferenced end avoids long chains. Skipping a binding to itself keeps
		// dereference from looping forever, so X = X simply succeeds.
		t = t.dereference();
		if (t == this)
			return true;
		// The trail entry is pushed before value changes, so the undo always resets to unbound.
		state.addTrail(new BindUndo());
		value = t;
		return true;
	}

	public Term dereference() {
		if (value == null)
			return this;
		return value.dereference();
	}

	public CompoundTermTag getResolvedTag() {
		if (value == null)
			return null;
		return value.getResolvedTag();
	}

	public Term[] getResolvedArgs() {
		if (value == null)
			return emptyArgs;
		return value.getResolvedArgs();
	}

	public Term getList() {
		if (value == null)
			return this;
		return value.getList();
	}

	public Term clone(TermCloneContext context) {
		if (value != null)
			return value.clone(context);
		Term t = context.getTerm(this);
		if (t == null) {
			// One fresh variable per context, so f(X,X) clones to f(Y,Y) and not f(Y,Z).
			t = new VariableTerm();
			context.putTerm(this, t);
		}
		return t;
	}

	public boolean unify(ExecutionState st, Term term) {
		if (value != null)
			return value.unify(st, term);
		// Unbound: the other term picks its unifyWith overload for a variable, which ends in a
		// setValue on one side.
		return term.unifyWith(st, this);
	}

	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		return setValue(st, term);
	}

	public boolean unifyWith(ExecutionState st, CompoundTerm term) {
		return setValue(st, term);
	}

	/**
	 * Reached from term.unify(this) when term is an unbound variable, and binds term to this. For
	 * example, X.unify(Y) arrives here on Y and binds X to Y.
	 */
	public boolean unifyWith(ExecutionState st, VariableTerm term) {
		if (value != null)
			return value.unify(st, term);
		return term.setValue(st, this);
	}

	public boolean unifyWith(ExecutionState st, JavaObjectTerm term) {
		return setValue(st, term);
	}
}
