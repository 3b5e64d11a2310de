/*
 * Numeric atomic terms readable as int, long or double for comparisons.
 */
package nemo.prolog.term.basic;

public abstract class NumberTerm extends AtomicTerm {

	public abstract int intValue();

	public abstract long longValue();

	public abstract double floatValue();

}
