/*
 * Integer term holding a long, with parsing of Prolog-style integer text. The static get methods
 * share one instance per value from -32768 to 32767 through a lazily filled cache, while the
 * constructors always allocate. Unification accepts only LongTerm and IntegerTerm values, but the
 * comparisons accept any NumberTerm and switch to double arithmetic only against a FloatTerm.
 */
package nemo.prolog.term.basic;

import nemo.prolog.vm.ExecutionState;

public class LongTerm extends NumberTerm {
	
	/**
	 * The slot index is value + 32768, so -2 lands in slot 32766 and 32767 in slot 65535.
	 */
	private static LongTerm[] cache = new LongTerm[65536];
	
	/**
	 * These go through get, so they are the cached instances; they rely on the cache field above
	 * being initialized first, since static initializers run in source order.
	 */
	public static final LongTerm
		long_m2 = get(-2L),
		long_m1 = get(-1L),
		long_0  = get( 0L),
		long_1  = get( 1L),
		long_2  = get( 2L),
		long_3  = get( 3L),
		long_4  = get( 4L);
	
	public final long value;

	public static LongTerm get(long val) {
		LongTerm rc;
		long idx = val + 32768L;
		if (0L <= idx && idx < 65536L) {
			rc = cache[(int)idx];
			if (rc == null) {
				rc = new LongTerm(val);
				cache[(int)idx] = rc;
			}
		} else {
			rc = new LongTerm(val);
		}
		return rc;
	}

	private static long parseLong(String str) {
		long val;
		int sign = 1;
		try {
			// The sign is stripped first and applied at the end, so "-0x1F" parses "0x1F" as 31
			// and returns -31; an empty string fails here and becomes IllegalArgumentException.
			if (str.charAt(0) == '-') {
				sign = -1;
				str = str.substring(1);
			}
			// A leading zero must start a radix prefix or a character code, so "0" alone is
			// decimal but "012" reaches the default case and is rejected.
			if (str.charAt(0) == '0' && str.length() > 1) {
				switch (str.charAt(1)) {
				case 'b':
				case 'B':
					val = Long.parseLong(str.substring(2), 2);
					break;
				case 'o':
				case 'O':
					val = Long.parseLong(str.substring(2), 8);
					break;
				case 'x':
				case 'X':
					val = Long.parseLong(str.substring(2), 16);
					break;
				case '\'':
					// After 0' a single character or escape is read, so "0'a" gives 97; the loop
					// repeats only after an escaped line break, and any text after the character
					// is ignored.
					str = str.substring(2);
					while (true) {
						switch (str.charAt(0)) {
						case '\\':
							switch (str.charAt(1)) {
							// escaped line break: skip it and read the next character
							case '\n':
								str = str.substring(str.charAt(2) == '\r' ? 3 : 2);
								continue;
							case '\r':
								str = str.substring(str.charAt(2) == '\n' ? 3 : 2);
								continue;
							case 'a': val = 7; break;
							case 'b': val = 8; break;
							case 't': val = 9; break;
							case 'n': val = 10; break;
							case 'v': val = 11; break;
							case 'f': val = 12; break;
							case 'r': val = 13; break;
							case '"': val = 34; break;
							case '\'': val = 39; break;
							case '\\': val = 92; break;
							case 'x': // hexadecimal escape terminated by a backslash
								val = 0;
								// Hex digits run from index 2 up to the next backslash, so 0'\x41\
								// gives 65; with no closing backslash the index runs off the end
								// and the input is rejected.
								for (int i = 2; true; i++) {
									if (str.charAt(i) != '\\') {
										val *= 16;
										val += Character.digit(str.charAt(i), 16);
									} else {
										break;
									}
								}
								break;
							// Octal digits likewise run up to the next backslash, so 0'\101\ gives 65.
							case '0': case '1': case '2': case '3':
							case '4': case '5': case '6': case '7':
								val = 0;
								for (int i = 1; str.charAt(i) != '\\'; i++)
									val = val * 8 + Character.digit(str.charAt(i), 8);
								break;
							default:
								// Any other escaped character stands for itself, so 0'\z gives
								// 122.
								val = str.charAt(1);
							}
							break;
						default:
							val = str.charAt(0);
						}
						break;
					}
					break;
				default:
					throw new IllegalArgumentException("argument should be integer number");
				}
			} else {
				// A decimal value beyond the long range throws NumberFormatException, which is
				// reported as IllegalArgumentException.
				val = Long.parseLong(str);
			}
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException("argument should be integer number");
		} catch (StringIndexOutOfBoundsException ex) {
			throw new IllegalArgumentException("argument should be integer number");
		}
		return val * sign;
	}
	
	public static LongTerm get(String str) {
		return get(parseLong(str));
	}

	public LongTerm(String str) {
		this(parseLong(str));
	}

	public LongTerm(long val) {
		this.value = val;
	}

	public String toString() {
		return Long.toString(value);
	}

	public boolean unifyWith(ExecutionState st, AtomicTerm term) {
		if (term instanceof LongTerm) {
			return ((LongTerm) term).value == this.value;
		} else if (term instanceof IntegerTerm) {
			return ((IntegerTerm)term).longValue() == this.value;
		} else {
			return false;
		}
	}

	public int intValue() {
		// Narrowing keeps the low 32 bits: 4294967297 gives 1.
		return new Long(value).intValue();
	}

	public long longValue() {
		return value;
	}

	public double floatValue() {
		return value;
	}

	public boolean isGreaterThan(AtomicTerm term) {
		// A float is compared as a double; other numbers are compared as longs, which keeps large
		// values exact.
		return ((term instanceof FloatTerm)) ? (this.value > ((FloatTerm) term).value) : ((term instanceof NumberTerm)) ? (this.value > ((NumberTerm) term).longValue()) : false;
	}

	public boolean isLessThan(AtomicTerm term) {
		return ((term instanceof FloatTerm)) ? (this.value < ((FloatTerm) term).value) : ((term instanceof NumberTerm)) ? (this.value < ((NumberTerm) term).longValue()) : false;
	}

	/**
	 * LongTerm 2 is equal to FloatTerm 2.0 here, yet unifyWith rejects that pairing.
	 */
	public boolean isEqual(AtomicTerm term) {
		return ((term instanceof FloatTerm)) ? (this.value == ((FloatTerm) term).value) : ((term instanceof NumberTerm)) ? (this.value == ((NumberTerm) term).longValue()) : false;
	}

	public boolean isGreaterOrEqualThan(AtomicTerm term) {
		return ((term instanceof FloatTerm)) ? (this.value >= ((FloatTerm) term).value) : ((term instanceof NumberTerm)) ? (this.value >= ((NumberTerm) term).longValue()) : false;
	}

	public boolean isLessOrEqualThan(AtomicTerm term) {
		return ((term instanceof FloatTerm)) ? (this.value <= ((FloatTerm) term).value) : ((term instanceof NumberTerm)) ? (this.value <= ((NumberTerm) term).longValue()) : false;
	}

}
