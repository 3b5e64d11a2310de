/*
 * Base for atomic terms, which clone to themselves and unify by double dispatch: unify hands
 * itself to the other term's unifyWith overload, and that overload picks the rule for the pairing.
 * A variable is bound to the atom through setValue, and subclasses define equality and ordering.
 */
package nemo.prolog.term.basic;

import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.vm.ExecutionState;

public abstract class AtomicTerm extends Term {

	public Term clone(TermCloneContext context) {
		return this;
	}

	@Override
	public boolean unify(ExecutionState st, Term term) {
		return term.unifyWith(st, this);
	}

	@Override
	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		throw new UnsupportedOperationException(
				"Method unifyWith(AtomicTerm) not yet implemented.");
	}

	@Override
	public boolean unifyWith(ExecutionState st, VariableTerm term) {
		return term.setValue(st, this);
	}

	public abstract boolean isGreaterThan(AtomicTerm term);

	public abstract boolean isLessThan(AtomicTerm term);

	public abstract boolean isEqual(AtomicTerm term);

	public abstract boolean isGreaterOrEqualThan(AtomicTerm term);

	public abstract boolean isLessOrEqualThan(AtomicTerm term);

}
