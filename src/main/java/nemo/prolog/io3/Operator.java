package nemo.prolog.io3;

import nemo.prolog.term.CompoundTermTag;

/**
 * One operator definition; specifier follows uf_op's order fx, fy, xfx, xfy, yfx, xf, yf (0..6).
 */
public class Operator {
	public static final int FX = 0;
	public static final int FY = 1;
	public static final int XFX = 2;
	public static final int XFY = 3;
	public static final int YFX = 4;
	public static final int XF = 5;
	public static final int YF = 6;

	public final CompoundTermTag tag;
	public final int priority;
	public final int specifier;

	public Operator(int priority, int specifier, String name) {
		this.priority = priority;
		this.specifier = specifier;
		this.tag = CompoundTermTag.get(name, isInfix() ? 2 : 1);
	}

	public boolean isPrefix() {
		return specifier == FX || specifier == FY;
	}

	public boolean isInfix() {
		return specifier == XFX || specifier == XFY || specifier == YFX;
	}

	/** Highest priority the left operand may have (infix and postfix). */
	public int leftMax() {
		return (specifier == YFX || specifier == YF) ? priority : priority - 1;
	}

	/** Highest priority the right operand may have (prefix and infix). */
	public int rightMax() {
		return (specifier == FY || specifier == XFY) ? priority : priority - 1;
	}
}
