/*
 * Holds the operator table used when terms are read and written, as three insertion-ordered maps
 * from name to Operator, one each for prefix, infix and postfix definitions. The constructor can
 * fill in the standard table. add, where priority 0 deletes, and merge change the table later.
 * Lookups return at most one definition per name and kind.
 */
package nemo.prolog.io3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Operator table shared by TermReader and TermWriter; a name may have one prefix, one infix and
 * one postfix definition.
 */
public class OperatorSet {
	/**
	 * Keeping separate maps lets one name such as "-" be infix 500 and prefix 200 at once.
	 */
	final Map prefix = new LinkedHashMap(); // String -> Operator
	final Map infix = new LinkedHashMap();
	final Map postfix = new LinkedHashMap();

	public OperatorSet(boolean standard) {
		if (standard) {
			add(1200, Operator.XFX, ":-");
			add(1200, Operator.XFX, "-->");
			add(1200, Operator.FX, ":-");
			add(1200, Operator.FX, "?-");
			add(1100, Operator.XFY, ";");
			add(1100, Operator.XFY, "|");
			add(1050, Operator.XFY, "->");
			add(1000, Operator.XFY, ",");
			add(900, Operator.FY, "\\+");
			String[] cmp = { "=", "\\=", "==", "\\==", "@<", "@>", "@=<", "@>=", "=..", "is", "=:=", "=\\=", "<", ">",
					"=<", ">=" };
			for (int i = 0; i < cmp.length; i++)
				add(700, Operator.XFX, cmp[i]);
			add(500, Operator.YFX, "+");
			add(500, Operator.YFX, "-");
			add(500, Operator.YFX, "/\\");
			add(500, Operator.YFX, "\\/");
			String[] mul = { "*", "/", "//", "rem", "mod", "<<", ">>" };
			for (int i = 0; i < mul.length; i++)
				add(400, Operator.YFX, mul[i]);
			add(200, Operator.XFX, "**");
			add(200, Operator.XFY, "^");
			add(200, Operator.FY, "-");
			add(200, Operator.FY, "+");
			add(200, Operator.FY, "\\");
		}
	}

	/**
	 * Relies on the specifier order FX, FY, XFX, XFY, YFX, XF, YF: 0–1 are prefix, 2–4 infix, and
	 * anything above 4 goes to postfix.
	 */
	Map mapFor(int specifier) {
		if (specifier <= Operator.FY)
			return prefix;
		if (specifier <= Operator.YFX)
			return infix;
		return postfix;
	}

	/**
	 * Priority 0 removes the definition of that kind, as op/3 does.
	 */
	public void add(int priority, int specifier, String name) {
		// A new definition replaces any earlier one of the same name and kind.
		if (priority == 0)
			mapFor(specifier).remove(name);
		else
			mapFor(specifier).put(name, new Operator(priority, specifier, name));
	}

	/**
	 * Definitions of os replace those of the same name and kind here.
	 */
	public void merge(OperatorSet os) {
		if (os == null)
			return;
		// The Operator objects are shared with os, not rebuilt.
		prefix.putAll(os.prefix);
		infix.putAll(os.infix);
		postfix.putAll(os.postfix);
	}

	/**
	 * Scans only the map for that kind, in insertion order. Example: on the standard table,
	 * findOperators(700, XFX) returns the 16 comparison operators.
	 */
	public List findOperators(int priority, int specifier) {
		ArrayList rc = new ArrayList();
		for (Iterator it = mapFor(specifier).values().iterator(); it.hasNext();) {
			Operator op = (Operator) it.next();
			if (op.priority == priority && op.specifier == specifier)
				rc.add(op);
		}
		return rc;
	}

	public Operator getPrefix(String name) {
		return (Operator) prefix.get(name);
	}

	public Operator getInfix(String name) {
		return (Operator) infix.get(name);
	}

	public Operator getPostfix(String name) {
		return (Operator) postfix.get(name);
	}

	/** Highest priority among the definitions of name, 0 when it is no operator. */
	public int maxPriority(String name) {
		// Example: "-" is infix 500 and prefix 200 in the standard table, so the result is 500.
		int p = 0;
		Operator op = getPrefix(name);
		if (op != null)
			p = op.priority;
		op = getInfix(name);
		if (op != null && op.priority > p)
			p = op.priority;
		op = getPostfix(name);
		if (op != null && op.priority > p)
			p = op.priority;
		return p;
	}
}
