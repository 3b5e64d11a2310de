/*
 * Stores a compound as a tag plus an argument array, both exposed as fields without copying.
 * Cloning copies the tree through a TermCloneContext, so a repeated variable maps to a single
 * copy. Unification uses Term's double dispatch: unify passes this term to the other term's
 * unifyWith. Two compounds then match when their functors are identical, their argument counts
 * agree and each argument pair unifies.
 */
package nemo.prolog.term;

import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;

/**
 * A functor with arguments. The tag of a compiled goal is its predicate, so unification compares
 * functor and arity instead of the tag objects.
 */
public class CompoundTerm extends Term {

	public final CompoundTermTag tag;
	public final Term[] args;

	public CompoundTerm(CompoundTermTag tag) {
		// Creates an array of arity nulls for the caller to fill by index.
		this(tag, new Term[tag.arity]);
	}

	public CompoundTerm(CompoundTermTag tag, Term[] args) {
		this.tag = tag;
		// The caller's array is kept as is, so later writes to it change this term.
		this.args = args;
	}

	public CompoundTerm(CompoundTermTag tag, Term arg) {
		this(tag, new Term[] {arg});
	}

	public CompoundTerm(CompoundTermTag tag, Term arg1, Term arg2) {
		this(tag, new Term[] {arg1, arg2});
	}

	public CompoundTerm(AtomTerm functor, Term[] args) {
		this(CompoundTermTag.get(functor, args.length), args);
	}

	public CompoundTerm(String functor, Term[] args) {
		this(AtomTerm.get(functor), args);
	}

	public CompoundTermTag getResolvedTag() {
		return tag;
	}

	public Term[] getResolvedArgs() {
		return args;
	}

	public Term clone(TermCloneContext context) {
		Term[] newargs = new Term[args.length];
		for (int i = 0; i < args.length; i++)
			newargs[i] = args[i].clone(context);
		// The tag is reused; only the arguments are copied.
		return new CompoundTerm(tag, newargs);
	}

	public boolean unify(ExecutionState st, Term term) {
		return term.unifyWith(st, this);
	}

	public boolean unifyWith(ExecutionState st, CompoundTerm term) {
		if (term == this)
			return true;
		// Functors are compared by identity, which relies on atoms being interned; arity is taken
		// from the argument count.
		if (term.tag.functor != tag.functor || term.args.length != args.length)
			return false;
		for (int i = 0; i < args.length; i++) {
			Term a = args[i].dereference();
			Term b = term.args[i].dereference();
			// Arguments are dereferenced, and an identical pair is skipped without calling unify.
			if (a != b && !a.unify(st, b))
				return false;
		}
		return true;
	}
}
