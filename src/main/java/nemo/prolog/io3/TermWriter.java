/*
 * Turns terms into Prolog text on a PrintWriter. Every nested term is written through its own
 * printOn with a priority limit, which by default calls back into printTerm. printTerm
 * dereferences the term, picks a case by its class, and hands compounds to printCompound, lists to
 * printList and feature structures to printTfs. The limit passed down decides brackets: 1200 at
 * the top, 999 for arguments and list elements, and the operator's left or right limit inside an
 * operator term. The static toString methods write into a StringWriter and flush before reading
 * it.
 */
package nemo.prolog.io3;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.FrozenVariable;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.PseudoVariableTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.term.tfs.TfsStruct;
import nemo.prolog.term.tfs.TfsTerm;
import nemo.prolog.util.AdoptedList;

/**
 * Writes terms in Prolog syntax, with the operators and quoting WriteOptions asks for.
 */
public class TermWriter extends PrintWriter {

	public TermWriter(Writer out) {
		super(out);
	}

	public static String toString(Term t) {
		return toString(t, new WriteOptions());
	}

	public static String toString(Term t, WriteOptions opts) {
		StringWriter sw = new StringWriter();
		TermWriter w = new TermWriter(sw);
		w.print(opts, t);
		w.flush();
		return sw.toString();
	}

	/**
	 * Goes through printOn, so term classes with their own form print themselves.
	 */
	public void print(WriteOptions opts, Term t) {
		// 1200 is the loosest context, so no operator written at the top level gets brackets.
		t.printOn(this, opts, 1200);
	}

	/**
	 * Writes t in a context that allows operators up to priority; higher ones get brackets.
	 */
	public void printTerm(WriteOptions opts, Term t, int priority) {
		Term d = t.dereference();
		// A bound variable prints as its value, with the same limit, through the value's own
		// printOn.
		if (d != t) {
			d.printOn(this, opts, priority);
		} else if (t instanceof AtomTerm) {
			String name = ((AtomTerm) t).value;
			// An atom that names an operator is bracketed when its highest operator priority
			// exceeds the context. For example, an atom with priority 1000 written as an argument
			// (limit 999) comes out as (name).
			boolean op = !opts.ignoreOps && opts.operatorSet.maxPriority(name) > priority;
			if (op)
				write('(');
			printAtom(opts, name);
			if (op)
				write(')');
		} else if (t instanceof StringTerm) {
			String s = ((StringTerm) t).value;
			// Strings get double quotes and escapes only in quoted mode; otherwise the raw text is
			// written.
			write(opts.quoted ? quote(s, '"') : s);
		} else if (t instanceof VariableTerm || t instanceof FrozenVariable) {
			write(opts.getVarName(t));
		} else if (t instanceof PseudoVariableTerm) {
			write(((PseudoVariableTerm) t).name.value);
		} else if (t instanceof CompoundTerm) {
			printCompound(opts, (CompoundTerm) t, priority);
		} else if (t instanceof TfsTerm) {
			printTfs(opts, (TfsTerm) t);
		} else {
			// numbers and Java objects
			write(t.toString());
		}
	}

	void printAtom(WriteOptions opts, String name) {
		write(opts.quoted && needsQuotes(name) ? quote(name, '\'') : name);
	}

	static boolean needsQuotes(String s) {
		if (s.length() == 0)
			return true;
		if (s.equals("[]") || s.equals("{}") || s.equals("!") || s.equals(";"))
			return false;
		char c = s.charAt(0);
		// A name starting with a lowercase letter needs no quotes if every later character is a
		// letter, digit or underscore. So foo_1 stays bare, while foo-bar returns true at the '-'.
		if (Character.isLetter(c) && !Character.isUpperCase(c)) {
			for (int i = 1; i < s.length(); i++) {
				char k = s.charAt(i);
				if (!(k == '_' || Character.isLetterOrDigit(k)))
					return true;
			}
			return false;
		}
		// Any other name stays bare only if every character is in TermReader.symbolChars.
		for (int i = 0; i < s.length(); i++)
			if (TermReader.symbolChars.indexOf(s.charAt(i)) < 0)
				return true;
		// a lone dot would end the clause
		return s.equals(".");
	}

	/**
	 * Wraps s in q and escapes q, backslash, newline, tab and carriage return with a backslash.
	 * For example, it's quoted with ' becomes 'it\'s'.
	 */
	static String quote(String s, char q) {
		StringBuffer sb = new StringBuffer();
		sb.append(q);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == q || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\t')
				sb.append("\\t");
			else if (c == '\r')
				sb.append("\\r");
			else
				sb.append(c);
		}
		sb.append(q);
		return sb.toString();
	}

	void printCompound(WriteOptions opts, CompoundTerm ct, int priority) {
		String name = ct.tag.functor.value;
		Term[] args = ct.args;
		// A '.'/2 cell is a list, handled before the operator lookup, so it is never written in
		// operator form.
		if (args.length == 2 && name.equals(".")) {
			printList(opts, ct);
			return;
		}
		// {}/1 prints as {Arg}. The braces delimit the argument, so it is written at 1200 with no
		// brackets.
		if (args.length == 1 && name.equals("{}")) {
			write('{');
			args[0].printOn(this, opts, 1200);
			write('}');
			return;
		}
		if (!opts.ignoreOps) {
			OperatorSet os = opts.operatorSet;
			// Two arguments look up an infix operator and one argument a prefix one. A postfix
			// operator is tried only when no prefix exists for that name.
			Operator op = args.length == 2 ? os.getInfix(name) : args.length == 1 ? os.getPrefix(name) : null;
			if (op == null && args.length == 1)
				op = os.getPostfix(name);
			if (op != null) {
				// Brackets appear only when the operator binds more loosely than the context
				// allows. For example, a priority-1000 comma term inside an argument (limit 999)
				// gets them.
				boolean open = op.priority > priority;
				if (open)
					write('(');
				if (op.isInfix()) {
					args[0].printOn(this, opts, op.leftMax());
					// The comma is written as ", " rather than with a space on both sides.
					if (name.equals(","))
						write(", ");
					else {
						write(' ');
						write(name);
						write(' ');
					}
					args[1].printOn(this, opts, op.rightMax());
				} else if (op.isPrefix()) {
					write(name);
					write(' ');
					args[0].printOn(this, opts, op.rightMax());
				} else {
					args[0].printOn(this, opts, op.leftMax());
					write(' ');
					write(name);
				}
				if (open)
					write(')');
				return;
			}
		}
		// Canonical form name(arg, ...). A zero-argument compound prints as its name alone.
		printAtom(opts, name);
		if (args.length == 0)
			return;
		write('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				write(", ");
			// Arguments are written at 999, so a comma operator inside one gets brackets and is
			// not read as an argument separator.
			args[i].printOn(this, opts, 999);
		}
		write(')');
	}

	/**
	 * Follows the tail through each dereferenced '.'/2 cell and writes the elements at 999,
	 * separated by commas without spaces. A final tail other than [], such as an unbound variable,
	 * follows '|', giving for example [a,b|T].
	 */
	void printList(WriteOptions opts, CompoundTerm ct) {
		write('[');
		ct.args[0].printOn(this, opts, 999);
		Term tail = ct.args[1].dereference();
		while (tail instanceof CompoundTerm && ((CompoundTerm) tail).args.length == 2
				&& ((CompoundTerm) tail).tag.functor.value.equals(".")) {
			ct = (CompoundTerm) tail;
			write(',');
			ct.args[0].printOn(this, opts, 999);
			tail = ct.args[1].dereference();
		}
		// The tail is compared by identity, which works because AtomTerm.get returns one shared []
		// atom.
		if (tail != AtomTerm.emptyList) {
			write('|');
			tail.printOn(this, opts, 999);
		}
		write(']');
	}

	/**
	 * type(feature:value, ...) for a structured value, the bound term for a wrapped one.
	 */
	void printTfs(WriteOptions opts, TfsTerm t) {
		// A wrapped term prints in place of the structure, at the argument limit 999.
		if (t.object instanceof Term) {
			((Term) t.object).printOn(this, opts, 999);
			return;
		}
		printAtom(opts, t.getType().getName().value);
		// Only an AdoptedList object gets a feature list; any other object prints as the type name
		// alone.
		if (!(t.object instanceof AdoptedList))
			return;
		String sep = "(";
		for (int i = 0; i < t.getStructCount(); i++) {
			TfsStruct s = t.getStructAt(i);
			if (s == null)
				continue;
			for (int j = 0; j < s.getFeatureCount(); j++) {
				Term f = s.getFeatureAt(j);
				if (f == null)
					continue;
				write(sep);
				sep = ", ";
				printAtom(opts, s.getFeatureNameAt(j).value);
				write(':');
				// Feature values are written at limit 199, so an operator above priority 199 in a
				// value gets brackets.
				f.dereference().printOn(this, opts, 199);
			}
		}
		if (!sep.equals("("))
			write(')');
	}
}
