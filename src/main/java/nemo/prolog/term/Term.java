package nemo.prolog.term;

import nemo.prolog.io3.TermWriter;
import nemo.prolog.io3.WriteOptions;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.basic.JavaObjectTerm;
import nemo.prolog.vm.ExecutionState;

/**
 * Base of all terms. Unification is a double dispatch: unify(t) calls the unifyWith overload of t
 * that matches the type of this term.
 */
public abstract class Term {

	public static final Term[] emptyArgs = new Term[0];

	public Term dereference() {
		return this;
	}

	/**
	 * Tag of the goal this term calls, or null if it cannot be called.
	 */
	public CompoundTermTag getResolvedTag() {
		return null;
	}

	public Term[] getResolvedArgs() {
		return emptyArgs;
	}

	public abstract Term clone(TermCloneContext context);

	public boolean unify(ExecutionState st, Term term) {
		return false;
	}

	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		return false;
	}

	public boolean unifyWith(ExecutionState st, CompoundTerm term) {
		return false;
	}

	public boolean unifyWith(ExecutionState st, VariableTerm term) {
		return term.setValue(st, this);
	}

	public boolean unifyWith(ExecutionState st, JavaObjectTerm term) {
		return false;
	}

	/**
	 * The term as a Prolog list; only list-like terms differ from themselves.
	 */
	public Term getList() {
		return this;
	}

	public void printOn(TermWriter w, WriteOptions opts, int priority) {
		w.printTerm(opts, this, priority);
	}

	public String toString() {
		return TermWriter.toString(this);
	}
}
