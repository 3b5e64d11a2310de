/*
 * Atomic term wrapping any Java object. It unifies only with another such term whose object is
 * equal by equals, and every ordering comparison, isEqual included, returns false.
 */
package nemo.prolog.term.basic;

import nemo.prolog.vm.ExecutionState;

public class JavaObjectTerm extends AtomicTerm {

	public final Object value;

	public JavaObjectTerm(Object object) {
		this.value = object;
	}

	public String toString() {
		return value.toString();
	}

	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		if (term instanceof JavaObjectTerm) {
			// The other term's object decides equality, since its equals is the one called.
			return ((JavaObjectTerm) term).value.equals(value);
		} else {
			return false;
		}
	}

	public boolean isGreaterThan(AtomicTerm term) {
		return false;
	}

	public boolean isLessThan(AtomicTerm term) {
		return false;
	}

	public boolean isEqual(AtomicTerm term) {
		return false;
	}

	public boolean isGreaterOrEqualThan(AtomicTerm term) {
		return false;
	}

	public boolean isLessOrEqualThan(AtomicTerm term) {
		return false;
	}

}
