/*
 * Wraps an int. get allocates a new object every time, so integers are compared by value through
 * equals, hashCode and unifyWith, not by identity. Unification accepts an IntegerTerm or LongTerm
 * with the same long value. The comparison methods compare against the other number's floatValue
 * and return false when the other term is not a NumberTerm.
 */
package nemo.prolog.term.basic;

import nemo.prolog.vm.ExecutionState;

/**
 * Integer that fits in an int; larger values are LongTerm. Equal by value.
 */
public class IntegerTerm extends NumberTerm {

	public final int value;

	public IntegerTerm(int value) {
		this.value = value;
	}

	public static IntegerTerm get(int value) {
		return new IntegerTerm(value);
	}

	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		if (term instanceof IntegerTerm || term instanceof LongTerm)
			return ((NumberTerm) term).longValue() == value;
		return false;
	}

	public boolean equals(Object o) {
		// Stricter than unification: a LongTerm with the same value is not equal.
		return (o instanceof IntegerTerm) && ((IntegerTerm) o).value == value;
	}

	public int hashCode() {
		// The value itself is the hash, consistent with equals.
		return value;
	}

	public String toString() {
		return Integer.toString(value);
	}

	public int intValue() {
		return value;
	}

	public long longValue() {
		return value;
	}

	public double floatValue() {
		return value;
	}

	public boolean isGreaterThan(AtomicTerm term) {
		// A non-number gives false, so for an atom both isGreaterThan and isLessThan are false.
		// Against 2.5, the int 3 is widened and 3 > 2.5 is true.
		return (term instanceof NumberTerm) ? (value > ((NumberTerm) term).floatValue()) : false;
	}

	public boolean isLessThan(AtomicTerm term) {
		return (term instanceof NumberTerm) ? (value < ((NumberTerm) term).floatValue()) : false;
	}

	public boolean isEqual(AtomicTerm term) {
		// Compared as doubles, so 2 is equal to any number whose floatValue is 2.0.
		return (term instanceof NumberTerm) ? (value == ((NumberTerm) term).floatValue()) : false;
	}

	public boolean isGreaterOrEqualThan(AtomicTerm term) {
		return (term instanceof NumberTerm) ? (value >= ((NumberTerm) term).floatValue()) : false;
	}

	public boolean isLessOrEqualThan(AtomicTerm term) {
		return (term instanceof NumberTerm) ? (value <= ((NumberTerm) term).floatValue()) : false;
	}
}
