package nemo.prolog.term;

import java.util.HashMap;

import nemo.prolog.module.AbstractPredicate;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;
import nemo.prolog.vm.builtin.uf_false;

/**
 * Functor and arity of a compound term. get() returns one shared tag per pair, so tags compare
 * with ==; predicates are tags of their own (see AbstractPredicate).
 */
public class CompoundTermTag {

	static final HashMap tags = new HashMap(); // AtomTerm -> HashMap(Integer -> tag)

	public static final CompoundTermTag indicator = get("/", 2);

	public final AtomTerm functor;
	public final int arity;

	protected CompoundTermTag(AtomTerm functor, int arity) {
		this.functor = functor;
		this.arity = arity;
	}

	public static CompoundTermTag get(AtomTerm functor, int arity) {
		synchronized (tags) {
			HashMap byArity = (HashMap) tags.get(functor);
			if (byArity == null) {
				byArity = new HashMap();
				tags.put(functor, byArity);
			}
			Integer key = Integer.valueOf(arity);
			CompoundTermTag tag = (CompoundTermTag) byArity.get(key);
			if (tag == null) {
				tag = new CompoundTermTag(functor, arity);
				byArity.put(key, tag);
			}
			return tag;
		}
	}

	public static CompoundTermTag get(String functor, int arity) {
		return get(AtomTerm.get(functor), arity);
	}

	/**
	 * True for a term Name/Arity with an atom name and an integer arity.
	 */
	public static boolean isPredicateIndicator(Term t) {
		t = t.dereference();
		if (!(t instanceof CompoundTerm))
			return false;
		CompoundTerm ct = (CompoundTerm) t;
		return ct.tag == indicator
			&& ct.args[0].dereference() instanceof AtomTerm
			&& ct.args[1].dereference() instanceof IntegerTerm;
	}

	/**
	 * Tag of a predicate indicator Name/Arity.
	 */
	public static CompoundTermTag get(Term indicator) {
		CompoundTerm ct = (CompoundTerm) indicator.dereference();
		return get((AtomTerm) ct.args[0].dereference(), ((IntegerTerm) ct.args[1].dereference()).value);
	}

	/**
	 * Runs the predicate registered for this tag in the state's environment. A call of an
	 * unknown predicate fails.
	 */
	public Unfolder createUnfolder(ExecutionState state, Unfolder parent, Term[] args) {
		AbstractPredicate pred = state.getEnvironment().getPredicate(get(functor, arity));
		if (pred != null)
			return pred.createUnfolder(state, parent, args);
		state.getOutput().addLine("Unknown predicate " + this);
		Unfolder uf = new uf_false();
		uf.setParent(parent);
		uf.setArgs(args);
		uf.init(state);
		return uf;
	}

	public String toString() {
		return functor.value + "/" + arity;
	}
}
