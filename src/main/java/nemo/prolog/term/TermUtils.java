package nemo.prolog.term;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import nemo.prolog.io3.TermWriter;
import nemo.prolog.io3.WriteOptions;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.PseudoVariableTerm;
import nemo.prolog.term.basic.StringTerm;

/**
 * List, conjunction and variable helpers over terms.
 */
public class TermUtils {

	/**
	 * Collects the unbound variables of t; anonymous '_' variables are left out.
	 */
	public static void getVariableSet(Term t, HashSet set) {
		t = t.dereference();
		if (t instanceof PseudoVariableTerm) {
			if (!((PseudoVariableTerm) t).name.value.equals("_"))
				set.add(t);
		} else if (t instanceof VariableTerm) {
			set.add(t);
		} else if (t instanceof CompoundTerm) {
			Term[] args = ((CompoundTerm) t).args;
			for (int i = 0; i < args.length; i++)
				getVariableSet(args[i], set);
		}
	}

	public static Term getList(Term head, Term tail) {
		return new CompoundTerm(CommonTags.list, head, tail);
	}

	public static Term getList(List l) {
		Term r = AtomTerm.emptyList;
		for (int i = l.size() - 1; i >= 0; i--)
			r = getList((Term) l.get(i), r);
		return r;
	}

	public static Term getList(Term[] a) {
		return getList(Arrays.asList(a));
	}

	/**
	 * [Functor|Args] of a compound term, as =.. gives it.
	 */
	public static Term getList(CompoundTerm ct) {
		return getList(ct.tag.functor, getList(ct.args));
	}

	/**
	 * Right-nested chain of tag over the items, e.g. (a,(b,c)); true when there are none.
	 */
	public static Term getList(List l, CompoundTermTag tag) {
		if (l.size() == 0)
			return CommonTags.trueAtom;
		Term r = (Term) l.get(l.size() - 1);
		for (int i = l.size() - 2; i >= 0; i--)
			r = new CompoundTerm(tag, (Term) l.get(i), r);
		return r;
	}

	public static boolean isListPair(Term t) {
		t = t.dereference();
		return (t instanceof CompoundTerm) && ((CompoundTerm) t).tag == CommonTags.list;
	}

	/**
	 * Elements of a proper list, or null when t is not one.
	 */
	public static Term[] getArray(Term t) {
		List l = new ArrayList();
		t = t.dereference();
		while (isListPair(t)) {
			CompoundTerm ct = (CompoundTerm) t;
			l.add(ct.args[0].dereference());
			t = ct.args[1].dereference();
		}
		if (t != AtomTerm.emptyList)
			return null;
		return (Term[]) l.toArray(new Term[l.size()]);
	}

	/**
	 * Elements of a list; an improper tail is left out.
	 */
	public static List collectArray(CompoundTerm list) {
		List l = new ArrayList();
		Term t = list;
		while (isListPair(t)) {
			CompoundTerm ct = (CompoundTerm) t.dereference();
			l.add(ct.args[0].dereference());
			t = ct.args[1].dereference();
		}
		return l;
	}

	/**
	 * Items of a right-nested chain of tag, e.g. a|b|c gives [a, b, c].
	 */
	public static List collectArray(Term t, CompoundTermTag tag) {
		List l = new ArrayList();
		t = t.dereference();
		while (t.getResolvedTag() == tag) {
			Term[] args = t.getResolvedArgs();
			l.add(args[0].dereference());
			t = args[1].dereference();
		}
		l.add(t);
		return l;
	}

	public static Term getConjunction(Term a, Term b) {
		return new CompoundTerm(CommonTags.conjunction, a, b);
	}

	public static Term getDisjunction(Term a, Term b) {
		return new CompoundTerm(CommonTags.disjunction, a, b);
	}

	/**
	 * Conjunction with b appended to the end of a's chain, so it stays right-nested.
	 */
	public static Term getFlattenConjunction(Term a, Term b) {
		if (a.getResolvedTag() == CommonTags.conjunction) {
			Term[] args = a.getResolvedArgs();
			return getConjunction(args[0], getFlattenConjunction(args[1], b));
		}
		return getConjunction(a, b);
	}

	public static Term processConjunction(Iterator it) {
		List l = new ArrayList();
		while (it.hasNext())
			l.add(it.next());
		return getList(l, CommonTags.conjunction);
	}

	/**
	 * True when the terms are equal up to a consistent renaming of variables.
	 */
	public static boolean isVariant(Term a, Term b) {
		return isVariant(a, b, new HashMap(), new HashMap());
	}

	public static boolean isVariant(Term[] a, Term[] b) {
		return isVariant(a, b, new HashMap(), new HashMap());
	}

	private static boolean isVariant(Term[] a, Term[] b, HashMap ab, HashMap ba) {
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++)
			if (!isVariant(a[i], b[i], ab, ba))
				return false;
		return true;
	}

	private static boolean isVariant(Term a, Term b, HashMap ab, HashMap ba) {
		a = a.dereference();
		b = b.dereference();
		boolean avar = isVariable(a), bvar = isVariable(b);
		if (avar || bvar) {
			if (avar != bvar)
				return false;
			Object pa = ab.get(a), pb = ba.get(b);
			if (pa == null && pb == null) {
				ab.put(a, b);
				ba.put(b, a);
				return true;
			}
			return pa == b && pb == a;
		}
		if (a instanceof CompoundTerm && b instanceof CompoundTerm) {
			CompoundTerm ca = (CompoundTerm) a, cb = (CompoundTerm) b;
			return ca.tag.functor == cb.tag.functor && isVariant(ca.args, cb.args, ab, ba);
		}
		return a == b || a.getClass() == b.getClass() && a.toString().equals(b.toString());
	}

	private static boolean isVariable(Term t) {
		return t instanceof VariableTerm || t instanceof PseudoVariableTerm || t instanceof FrozenVariable;
	}

	/**
	 * Splits a line into word tokens: runs of letters and digits, and each other visible
	 * character alone.
	 */
	public static Term tokenize(String s) {
		List l = new ArrayList();
		int i = 0, n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (Character.isLetterOrDigit(c)) {
				int start = i;
				while (i < n && Character.isLetterOrDigit(s.charAt(i)))
					i++;
				l.add(new StringTerm(s.substring(start, i)));
			} else {
				l.add(new StringTerm(String.valueOf(c)));
				i++;
			}
		}
		return getList(l);
	}

	/**
	 * Text of a term as print/1 writes it: atoms and strings unquoted.
	 */
	public static String prettyformat(Term t) {
		WriteOptions opts = new WriteOptions();
		opts.quoted = false;
		return TermWriter.toString(t, opts);
	}
}
