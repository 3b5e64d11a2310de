/*
 * Interns atoms by name in a static map under a lock, so get returns one instance per name and
 * identity means equality. As a goal, an atom resolves to the zero-arity tag name/0. It unifies
 * with itself or with a StringTerm of the same text. It orders against any atomic term by
 * comparing its name with that term's toString text.
 */
package nemo.prolog.term.basic;

import java.util.HashMap;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

/**
 * Atom; get() returns one shared instance per name, so atoms compare with ==.
 */
public class AtomTerm extends AtomicTerm {

	static final HashMap atoms = new HashMap();

	/**
	 * The shared [] atom; list code tests for the end of a list with == against it.
	 */
	public static final AtomTerm emptyList = get("[]");

	public final String value;

	private AtomTerm(String value) {
		this.value = value;
	}

	public static AtomTerm get(String value) {
		// The lock makes concurrent calls for a new name all receive the same instance.
		synchronized (atoms) {
			AtomTerm a = (AtomTerm) atoms.get(value);
			if (a == null) {
				a = new AtomTerm(value);
				atoms.put(value, a);
			}
			return a;
		}
	}

	public String toString() {
		return value;
	}

	public CompoundTermTag getResolvedTag() {
		return CompoundTermTag.get(this, 0);
	}

	/**
	 * Atoms are unique, so only the same atom or a string of the same text unifies.
	 */
	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		if (term == this)
			return true;
		if (term instanceof StringTerm)
			return value.equals(((StringTerm) term).value);
		return false;
	}

	public boolean isGreaterThan(AtomicTerm term) {
		// Compares text with the other term's toString, so a number is compared by its digits. For
		// example, b against 10 compares "b" with "10" and gives true.
		return value.compareTo(term.toString()) > 0;
	}

	public boolean isLessThan(AtomicTerm term) {
		return value.compareTo(term.toString()) < 0;
	}

	public boolean isEqual(AtomicTerm term) {
		return value.equals(term.toString());
	}

	public boolean isGreaterOrEqualThan(AtomicTerm term) {
		return value.compareTo(term.toString()) >= 0;
	}

	public boolean isLessOrEqualThan(AtomicTerm term) {
		return value.compareTo(term.toString()) <= 0;
	}
}
