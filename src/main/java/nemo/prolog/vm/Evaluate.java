/*
 * Reduces an is/2 expression to a number term by recursion: evaluate dereferences and splits
 * compound terms by arity, unary and binary choose the operation by the functor's text, and
 * integer picks the narrowest integer term for a long result. An unlisted functor or arity ends in
 * an InterpreterException.
 */
package nemo.prolog.vm;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.FloatTerm;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.term.basic.LongTerm;
import nemo.prolog.term.basic.NumberTerm;

/**
 * Arithmetic of is/2 over IntegerTerm, LongTerm and FloatTerm. Integer results that fit in an int
 * are IntegerTerm, larger ones LongTerm; any float operand gives a float.
 */
public class Evaluate {

	public static Term evaluate(Term t) throws InterpreterException {
		t = t.dereference();
		if (t instanceof NumberTerm)
			return t;
		if (!(t instanceof CompoundTerm))
			throw new InterpreterException("Cannot evaluate '" + t + "'");
		CompoundTerm ct = (CompoundTerm) t;
		String op = ct.tag.functor.value;
		// Arguments are evaluated before the operator is looked at, so in 1 + foo the error names
		// foo, not +.
		if (ct.args.length == 1)
			return unary(op, (NumberTerm) evaluate(ct.args[0]));
		if (ct.args.length == 2)
			return binary(op, (NumberTerm) evaluate(ct.args[0]), (NumberTerm) evaluate(ct.args[1]));
		throw new InterpreterException("Unknown arithmetic function " + ct.tag);
	}

	static Term unary(String op, NumberTerm a) throws InterpreterException {
		boolean isFloat = a instanceof FloatTerm;
		if (op.equals("-"))
			return isFloat ? (Term) new FloatTerm(-a.floatValue()) : integer(-a.longValue());
		if (op.equals("+"))
			return a;
		// Bit complement applies only to integers; a float argument falls through to the error
		// below.
		if (op.equals("\\") && !isFloat)
			return integer(~a.longValue());
		throw new InterpreterException("Unknown arithmetic function " + op + "/1");
	}

	static Term binary(String op, NumberTerm a, NumberTerm b) throws InterpreterException {
		// The float branch also takes ** on two integers, so 2 ** 3 gives 8.0 while 2 ^ 3 stays
		// the integer 8.
		if (a instanceof FloatTerm || b instanceof FloatTerm || op.equals("**")) {
			double x = a.floatValue(), y = b.floatValue();
			if (op.equals("+")) return new FloatTerm(x + y);
			if (op.equals("-")) return new FloatTerm(x - y);
			if (op.equals("*")) return new FloatTerm(x * y);
			if (op.equals("/")) return new FloatTerm(x / y);
			if (op.equals("**") || op.equals("^")) return new FloatTerm(Math.pow(x, y));
			throw new InterpreterException("Unknown float function " + op + "/2");
		}
		long x = a.longValue(), y = b.longValue();
		if (op.equals("+")) return integer(x + y);
		if (op.equals("-")) return integer(x - y);
		if (op.equals("*")) return integer(x * y);
		if (op.equals("<<")) return integer(x << y);
		if (op.equals(">>")) return integer(x >> y);
		if (op.equals("/\\")) return integer(x & y);
		if (op.equals("\\/")) return integer(x | y);
		if (op.equals("^")) {
			long r = 1;
			for (long i = 0; i < y; i++)
				r *= x;
			return integer(r);
		}
		// Only the division operators below reach this check; none of the operations above divide.
		if (y == 0)
			throw new InterpreterException("Division by zero");
		// Exact division keeps an integer: 6 / 2 gives 3, but 7 / 2 leaves remainder 1 and gives
		// 3.5.
		if (op.equals("/")) return (x % y == 0) ? integer(x / y) : (Term) new FloatTerm((double) x / y);
		if (op.equals("//")) return integer(x / y);
		if (op.equals("rem")) return integer(x % y);
		// Java's % takes the dividend's sign; adding y and taking % again gives the divisor's
		// sign: -7 mod 3 is (-1 + 3) % 3 = 2, while -7 rem 3 stays -1.
		if (op.equals("mod")) return integer(((x % y) + y) % y);
		throw new InterpreterException("Unknown arithmetic function " + op + "/2");
	}

	/**
	 * 5000000000 lies outside int range and becomes a LongTerm; 5 becomes an IntegerTerm.
	 */
	static Term integer(long v) {
		if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE)
			return new IntegerTerm((int) v);
		return LongTerm.get(v);
	}
}
