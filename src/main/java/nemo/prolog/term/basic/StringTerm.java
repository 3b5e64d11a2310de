/*
 * Atomic term holding text that compares and unifies against the printed form of the other term.
 * Comparison is String.compareTo on toString, so "10" is less than "9".
 */
package nemo.prolog.term.basic;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

public class StringTerm extends AtomicTerm {

	public final String value;

	public StringTerm(String str) {
		this.value = str;
	}

	public String toString() {
		return value;
	}

	public boolean unifyWith(ExecutionState st, AtomicTerm t) {
		// Any atomic term whose toString matches unifies, so the text "42" accepts LongTerm 42
		// when this side's unifyWith runs.
		return t.toString().equals(this.value);
	}

	public boolean isGreaterThan(AtomicTerm term) {
		return this.value.compareTo(term.toString()) > 0;
	}

	public boolean isLessThan(AtomicTerm term) {
		return this.value.compareTo(term.toString()) < 0;
	}

	public boolean isEqual(AtomicTerm term) {
		return this.value.compareTo(term.toString()) == 0;
	}

	public boolean isGreaterOrEqualThan(AtomicTerm term) {
		return this.value.compareTo(term.toString()) >= 0;
	}

	public boolean isLessOrEqualThan(AtomicTerm term) {
		return this.value.compareTo(term.toString()) <= 0;
	}

	public CompoundTermTag getResolvedTag() {
		// Resolves to the tag named by the text, with arity 0.
		return CompoundTermTag.get(this.value, 0);
	}

}
