/*
 * Placeholder term that exists only to be cloned: every unify entry point throws
 * IllegalStateException, and dereference returns the placeholder itself. Within one
 * TermCloneContext, all occurrences of a placeholder map to the same fresh variable.
 */
package nemo.prolog.term.basic;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.vm.ExecutionState;

// Named placeholder that turns into a fresh VariableTerm when cloned
public class PseudoVariableTerm extends Term {
	public AtomTerm name;

	public PseudoVariableTerm(AtomTerm name) {
		this.name = name;
	}

	public PseudoVariableTerm(String name) {
		this.name = AtomTerm.get(name);
	}

	public Term dereference() {
		return this;
	}

	public Term clone(TermCloneContext context) {
		// The first clone in a context creates and records the variable, and later clones in that
		// context reuse it, so X appearing twice stays one variable; a new context gives a new
		// one.
		Term term = context.getTerm(this);
		if (term == null) {
			term = new VariableTerm();
			context.putTerm(this, term);
		}
		return term;
	}

	public String toString() {
		return name.value;
	}

	public boolean unifyWith(ExecutionState st, VariableTerm term) {
		throw new IllegalStateException("PseudoVariable not support unify");
	}

	public boolean unify(ExecutionState st, Term term) {
		throw new IllegalStateException("PseudoVariable not support unify");
	}

	public boolean unifyWith(ExecutionState st, CompoundTerm term) {
		throw new IllegalStateException("PseudoVariable not support unify");
	}

	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		throw new IllegalStateException("PseudoVariable not support unify");
	}
}
