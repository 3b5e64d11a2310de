/*
 * Floating-point term holding a double, built from text or from a value. It unifies only with
 * another FloatTerm of equal value, while its comparisons accept any NumberTerm through floatValue
 * and return false for non-numbers.
 */
package nemo.prolog.term.basic;

import nemo.prolog.vm.ExecutionState;

public class FloatTerm extends NumberTerm {

	public final double value;

	public FloatTerm(String str) {
		try {
			this.value = new Double(str);
		} catch (NumberFormatException ex) {
			// Parse failures, such as "abc", surface as IllegalArgumentException rather than
			// NumberFormatException.
			throw new IllegalArgumentException("argument should be floating point number");
		}
	}

	public FloatTerm(double val) {
		this.value = val;
	}

	public String toString() {
		return Double.toString(value);
	}

	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		if (term instanceof FloatTerm) {
			// A LongTerm never unifies here, so 2.0 and 2 do not unify even though isEqual holds
			// for them.
			return ((FloatTerm) term).value == this.value;
		} else {
			return false;
		}
	}

	public int intValue() {
		// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return (int) value;
	}

	public long longValue() {
		return (long) value;
	}

	public double floatValue() {
		return value;
	}

	public boolean isGreaterThan(AtomicTerm term) {
		return ((term instanceof NumberTerm)) ? (this.value > ((NumberTerm) term).floatValue()) : false;
	}

	public boolean isLessThan(AtomicTerm term) {
		return ((term instanceof NumberTerm)) ? (this.value < ((NumberTerm) term).floatValue()) : false;
	}

	public boolean isEqual(AtomicTerm term) {
		return ((term instanceof NumberTerm)) ? (this.value == ((NumberTerm) term).floatValue()) : false;
	}

	public boolean isGreaterOrEqualThan(AtomicTerm term) {
		return ((term instanceof NumberTerm)) ? (this.value >= ((NumberTerm) term).floatValue()) : false;
	}

	public boolean isLessOrEqualThan(AtomicTerm term) {
		return ((term instanceof NumberTerm)) ? (this.value <= ((NumberTerm) term).floatValue()) : false;
	}

}
