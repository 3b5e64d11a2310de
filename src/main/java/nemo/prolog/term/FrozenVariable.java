package nemo.prolog.term;

import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.term.lazyeval.LazyEval;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Undo;

/**
 * Unbound variable guarded by a constraint goal (freeze/2). Binding it hands the goal to
 * ExecutionState.addConstraints, so the goal runs before the next continuation. With a lazy eval
 * (freeze_list/2) the goal runs once the whole condition tree can be evaluated.
 */
public class FrozenVariable extends Term {

	Term value = null;
	Term constraint;
	LazyEval lazyEval = null;

	public FrozenVariable(Term constraint) {
		this.constraint = constraint;
	}

	/**
	 * Marks a condition tree as not run, when the binding that ran it is undone.
	 */
	public static class LazyEvalUndo implements Undo {
		LazyEval container;

		public LazyEvalUndo(LazyEval container) {
			this.container = container;
		}

		public void undo(ExecutionState state) {
			container.setInProcess(false);
		}
	}

	final class ValueUndo implements Undo {
		Term prevValue, prevConstraint;

		ValueUndo() {
			prevValue = value;
			prevConstraint = constraint;
		}

		public void undo(ExecutionState state) {
			value = prevValue;
			constraint = prevConstraint;
		}
	}

	public final Term getValue() {
		return value;
	}

	public void setConstraint(Term constraint) {
		this.constraint = constraint;
	}

	public LazyEval getLazyEval() {
		return lazyEval;
	}

	public void setLazyEval(LazyEval lazyEval) {
		this.lazyEval = lazyEval;
	}

	/**
	 * Adds a goal to the constraint; both run when the variable is bound.
	 */
	public void addConstraint(ExecutionState state, Term goal) {
		if (value != null) {
			state.addConstraints(goal);
			return;
		}
		state.addTrail(new ValueUndo());
		constraint = (constraint == null) ? goal : new CompoundTerm(CommonTags.conjunction, constraint, goal);
	}

	public boolean setValue(ExecutionState state, Term t) {
		if (value != null)
			return value.unify(state, t);
		t = t.dereference();
		if (t == this)
			return true;
		state.addTrail(new ValueUndo());
		value = t;
		if (t instanceof FrozenVariable) {
			// two frozen variables: the other one takes over this goal
			if (constraint != null)
				((FrozenVariable) t).addConstraint(state, constraint);
			return true;
		}
		if (lazyEval != null) {
			LazyEval container = lazyEval.getContainer();
			if (container.isInProcess() || !container.isEvaluable())
				return true;
			container.setInProcess(true);
			state.addTrail(new LazyEvalUndo(container));
		}
		if (constraint != null)
			state.addConstraints(constraint);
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

	public Term clone(TermCloneContext context) {
		if (value != null)
			return value.clone(context);
		Term t = context.getTerm(this);
		if (t == null) {
			FrozenVariable fv = new FrozenVariable(null);
			context.putTerm(this, fv);
			if (constraint != null)
				fv.constraint = constraint.clone(context);
			t = fv;
		}
		return t;
	}

	public boolean unify(ExecutionState st, Term term) {
		if (value != null)
			return value.unify(st, term);
		term = term.dereference();
		if (term instanceof VariableTerm)
			return ((VariableTerm) term).setValue(st, this);
		return setValue(st, term);
	}

	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		return setValue(st, term);
	}

	public boolean unifyWith(ExecutionState st, CompoundTerm term) {
		return setValue(st, term);
	}

	public boolean unifyWith(ExecutionState st, JavaObjectTerm term) {
		return setValue(st, term);
	}
}
