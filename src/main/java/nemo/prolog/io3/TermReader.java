/*
 * Parses Prolog clause text into Term objects by operator-precedence descent. The whole Reader is
 * read into buf once. A hand-written scanner then reads tokens from pos with one token of
 * lookahead in la, and parse, parsePrimary, parseName and parseList build terms. They leave the
 * priority of the term just built in prec, so the operator loop can check it against leftMax. Each
 * readTerm call gets fresh ReadOptions, holding the operator set and the variable map, so variable
 * names are shared only within one clause. Errors record a buffer offset, which is turned into a
 * line and column through a cache that moves forward.
 */
package nemo.prolog.io3;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import nemo.prolog.io3.parser.TermParserUtils;
import nemo.prolog.io3.parser.gen.ParseError;
import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.FloatTerm;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.term.basic.LongTerm;
import nemo.prolog.term.basic.PseudoVariableTerm;
import nemo.prolog.term.basic.StringTerm;

/**
 * Reads clause terms, each ending with '.', following the operators of the given set. The whole
 * input is read into memory on the first call.
 */
public class TermReader {
	/**
	 * END is the clause-ending '.'; EOF means the buffer is used up.
	 */
	static final int ATOM = 0, VAR = 1, INT = 2, FLOAT = 3, STRING = 4, PUNCT = 5, END = 6, EOF = 7;

	/**
	 * Runs of these characters form one atom, e.g. "=.." or ":-".
	 */
	static final String symbolChars = "+-*/\\^<>=~:.?@#&$";

	static final CompoundTermTag curlyTag = CompoundTermTag.get("{}", 1);
	/**
	 * The scanner gives ',' as punctuation, so parse uses this fixed operator instead of the
	 * table, and conjunction keeps priority 1000 whatever the set says.
	 */
	static final Operator comma = new Operator(1000, Operator.XFY, ",");

	static final class Token {
		int kind;
		String text;
		/**
		 * Set only when '(' follows with no space, so "f (" is not a call.
		 */
		boolean functional; // an atom directly followed by '('
		/**
		 * Lets parseName tell "-1" from "- 1".
		 */
		boolean layoutBefore;
		/**
		 * Offset into buf, used for error positions.
		 */
		int start;
	}

	Reader in;
	String buf;
	int pos;
	// position cache for lineAt/columnAt
	int cachePos, cacheLine = 1, cacheCol = 1;

	/**
	 * la is the peeked but unconsumed token; last is the one consumed most recently. skipClause
	 * checks both.
	 */
	Token la, last;
	int errorPos;
	ReadOptions options;
	/**
	 * 0 for primaries and bracketed terms; otherwise the priority of the outermost operator.
	 */
	int prec; // priority of the term parsed last

	public TermReader(Reader in) {
		this.in = in;
	}

	/**
	 * Returns null at end of input. After a syntax error the input is skipped up to the end of the
	 * bad clause, so the next call reads the clause after it.
	 */
	public Term readTerm(OperatorSet os) throws ParseException, IOException {
		// Later calls go on from pos in the same buffer.
		if (buf == null)
			load();
		options = new ReadOptions();
		options.operatorSet = os;
		last = null;
		try {
			if (peek().kind == EOF)
				return null;
			// Top level: priority up to 1200, and ',' means conjunction.
			Term t = parse(1200, false);
			Token e = next();
			// the last clause of a query text may omit the '.'
			if (e.kind != END && e.kind != EOF)
				throw error("operator expected", e);
			return t;
		} catch (ParseError ex) {
			// Saved before skipClause, whose scanning can overwrite errorPos.
			int p = errorPos;
			skipClause();
			throw new ParseException(ex.getMessage(), lineAt(p), columnAt(p));
		}
	}

	public int getCurrentLine() {
		// Returns 1 until something has been read.
		return buf == null ? 1 : lineAt(pos);
	}

	public int getCurrentColumn() {
		return buf == null ? 1 : columnAt(pos);
	}

	public void close() throws IOException {
		in.close();
	}

	void load() throws IOException {
		StringBuffer sb = new StringBuffer();
		char[] cb = new char[8192];
		int n;
		// Reads until read returns -1, gathering all chunks.
		while ((n = in.read(cb)) > 0)
			sb.append(cb, 0, n);
		buf = sb.toString();
	}

	void skipClause() {
		// Nothing to skip if the failing token already consumed the clause end. Example: in "f(a."
		// the parser reads END where ')' was expected, so la is null and last is END, and the next
		// clause is left intact.
		if (la == null && last != null && (last.kind == END || last.kind == EOF))
			return;
		while (true) {
			try {
				Token t = next();
				if (t.kind == END || t.kind == EOF)
					return;
			} catch (ParseError e) {
				// the scanner has moved past the bad text
			}
		}
	}

	void locate(int p) {
		// Going back before the cached spot restarts the count from offset 0. Example: lineAt(10)
		// followed by lineAt(5) rescans from the start.
		if (p < cachePos) {
			cachePos = 0;
			cacheLine = 1;
			cacheCol = 1;
		}
		for (; cachePos < p; cachePos++) {
			if (buf.charAt(cachePos) == '\n') {
				cacheLine++;
				cacheCol = 1;
			} else
				cacheCol++;
		}
	}

	int lineAt(int p) {
		locate(p);
		return cacheLine;
	}

	int columnAt(int p) {
		locate(p);
		return cacheCol;
	}

	ParseError error(String msg, Token t) {
		return error(msg, t.start);
	}

	/**
	 * Only records the offset; callers throw the returned error.
	 */
	ParseError error(String msg, int p) {
		errorPos = p;
		return new ParseError(msg);
	}

	// ---- scanner

	Token peek() throws ParseError {
		if (la == null)
			la = scan();
		return la;
	}

	Token next() throws ParseError {
		Token t = peek();
		la = null;
		last = t;
		return t;
	}

	static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	static boolean isAlnum(char c) {
		return c == '_' || Character.isLetterOrDigit(c);
	}

	static boolean isLayout(char c) {
		// Every control character up to ' ' counts as layout.
		return c <= ' ' || Character.isWhitespace(c);
	}

	/**
	 * A '%' comment runs to the newline, and an unclosed block comment swallows the rest of the
	 * buffer. The return value becomes layoutBefore.
	 */
	boolean skipLayout() {
		int start = pos, n = buf.length();
		while (pos < n) {
			char c = buf.charAt(pos);
			if (isLayout(c))
				pos++;
			else if (c == '%') {
				while (pos < n && buf.charAt(pos) != '\n')
					pos++;
			} else if (c == '/' && pos + 1 < n && buf.charAt(pos + 1) == '*') {
				int e = buf.indexOf("*/", pos + 2);
				pos = e < 0 ? n : e + 2;
			} else
				break;
		}
		return pos > start;
	}

	Token scan() throws ParseError {
		Token t = new Token();
		t.layoutBefore = skipLayout();
		t.start = pos;
		int n = buf.length();
		if (pos >= n) {
			t.kind = EOF;
			return t;
		}
		char c = buf.charAt(pos);
		if (isDigit(c)) {
			scanNumber(t);
			return t;
		}
		// Names starting with '_' or an uppercase letter, including non-ASCII ones, are variables.
		if (c == '_' || Character.isLetter(c)) {
			int e = pos + 1;
			while (e < n && isAlnum(buf.charAt(e)))
				e++;
			t.text = buf.substring(pos, e);
			t.kind = (c == '_' || Character.isUpperCase(c)) ? VAR : ATOM;
			pos = e;
		} else if (c == '\'') {
			t.kind = ATOM;
			t.text = unquote(scanQuoted(c), c);
		} else if (c == '"') {
			t.kind = STRING;
			t.text = unquote(scanQuoted(c), c);
			return t;
		} else if ("()[]{},|".indexOf(c) >= 0) {
			t.kind = PUNCT;
			t.text = String.valueOf(c);
			pos++;
			return t;
		} else if (c == '!' || c == ';') {
			t.kind = ATOM;
			t.text = String.valueOf(c);
			pos++;
		} else if (symbolChars.indexOf(c) >= 0) {
			int e = pos + 1;
			while (e < n && symbolChars.indexOf(buf.charAt(e)) >= 0)
				e++;
			// A lone '.' followed by layout, '%' or the end of input ends the clause. ".." and
			// "=.." stay atoms, and "." followed by "(" is a functional atom.
			if (c == '.' && e == pos + 1 && (e == n || isLayout(buf.charAt(e)) || buf.charAt(e) == '%')) {
				t.kind = END;
				pos = e;
				return t;
			}
			t.kind = ATOM;
			t.text = buf.substring(pos, e);
			pos = e;
		} else {
			// pos moves past the bad character before the throw, so skipClause makes progress.
			pos++;
			throw error("illegal character '" + c + "'", t.start);
		}
		t.functional = pos < n && buf.charAt(pos) == '(';
		return t;
	}

	/**
	 * Raw quoted text including both quotes; a hex or octal escape runs to its closing backslash.
	 */
	String scanQuoted(char q) throws ParseError {
		// A doubled quote stands for one quote character. A backslash followed by x or an octal
		// digit scans up to the next backslash or quote.
		int s = pos, i = pos + 1, n = buf.length();
		while (true) {
			if (i >= n) {
				pos = n;
				throw error("unterminated quoted", s);
			}
			char c = buf.charAt(i);
			if (c == '\\' && i + 1 < n) {
				char e = buf.charAt(i + 1);
				if (e == 'x' || (e >= '0' && e <= '7')) {
					i += 2;
					while (i < n && buf.charAt(i) != '\\' && buf.charAt(i) != q)
						i++;
					if (i < n && buf.charAt(i) == '\\')
						i++;
				} else
					i += 2;
			} else if (c == q) {
				if (i + 1 < n && buf.charAt(i + 1) == q)
					i += 2;
				else
					break;
			} else
				i++;
		}
		// pos now points just past the closing quote.
		pos = i + 1;
		return buf.substring(s, pos);
	}

	String unquote(String raw, char q) throws ParseError {
		try {
			return TermParserUtils.convertQuotedString(raw, q);
		} catch (RuntimeException ex) {
			// Reports the start of the quoted text, since pos is already past it.
			throw error("bad escape sequence", pos - raw.length());
		}
	}

	void scanNumber(Token t) {
		int i = pos, n = buf.length();
		t.kind = INT;
		int radix = 0;
		// A 0x, 0o or 0b prefix counts only when a valid digit follows. Example: "0xg" scans as
		// INT "0", followed by the atom "xg".
		if (i + 2 < n && buf.charAt(i) == '0') {
			char k = buf.charAt(i + 1);
			radix = k == 'x' ? 16 : k == 'o' ? 8 : k == 'b' ? 2 : 0;
			if (radix != 0 && Character.digit(buf.charAt(i + 2), radix) < 0)
				radix = 0;
		}
		if (i + 2 < n && buf.charAt(i) == '0' && buf.charAt(i + 1) == '\'') {
			// character code: 0'a, 0''', 0'\n, 0'\x41\
			i += 2;
			char d = buf.charAt(i);
			if (d == '\\' && i + 1 < n) {
				char e = buf.charAt(i + 1);
				if (e == 'x' || (e >= '0' && e <= '7')) {
					i += 2;
					while (i < n && buf.charAt(i) != '\\')
						i++;
					// Skips the closing backslash. If none was found, i becomes n+1, which the
					// check below brings back to n.
					i++;
				} else
					i += 2;
			} else if (d == '\'' && i + 1 < n && buf.charAt(i + 1) == '\'')
				i += 2;
			else
				i++;
		} else if (radix != 0) {
			i += 2;
			while (i < n && Character.digit(buf.charAt(i), radix) >= 0)
				i++;
		} else {
			while (i < n && isDigit(buf.charAt(i)))
				i++;
			// A float needs a digit after '.', so "1." at the end of a clause stays INT followed
			// by END. The exponent is taken only when digits follow: "1.5e" gives "1.5" and then
			// the atom e.
			if (i + 1 < n && buf.charAt(i) == '.' && isDigit(buf.charAt(i + 1))) {
				t.kind = FLOAT;
				i += 2;
				while (i < n && isDigit(buf.charAt(i)))
					i++;
				if (i < n && (buf.charAt(i) == 'e' || buf.charAt(i) == 'E')) {
					int j = i + 1;
					if (j < n && (buf.charAt(j) == '+' || buf.charAt(j) == '-'))
						j++;
					if (j < n && isDigit(buf.charAt(j))) {
						i = j;
						while (i < n && isDigit(buf.charAt(i)))
							i++;
					}
				}
			}
		}
		if (i > n)
			i = n;
		t.text = buf.substring(pos, i);
		pos = i;
	}

	// ---- parser

	Term number(Token t, boolean negative) throws ParseError {
		// The sign is added before parsing, so the most negative long value parses. Texts such as
		// 0x1F or 0'a go to LongTerm.get(String) instead of Long.parseLong. Values that fit in an
		// int become IntegerTerm.
		String s = negative ? "-" + t.text : t.text;
		try {
			if (t.kind == FLOAT)
				return new FloatTerm(Double.parseDouble(s));
			long v;
			if (t.text.length() > 1 && t.text.charAt(0) == '0' && !isDigit(t.text.charAt(1)))
				v = LongTerm.get(s).value;
			else
				v = Long.parseLong(s);
			if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE)
				return IntegerTerm.get((int) v);
			return LongTerm.get(v);
		} catch (RuntimeException ex) {
			throw error("bad number " + s, t);
		}
	}

	Term variable(String name) {
		// Each "_" is a new variable that is never stored in the map. Every new variable is added
		// to options.variables in order of first appearance.
		Term v = name.equals("_") ? null : (Term) options.variableNames.get(name);
		if (v == null) {
			v = new PseudoVariableTerm(name);
			if (!name.equals("_"))
				options.variableNames.put(name, v);
			options.variables.add(v);
		}
		return v;
	}

	boolean isPunct(Token t, String s) {
		return t.kind == PUNCT && t.text.equals(s);
	}

	void expect(String s) throws ParseError {
		Token t = next();
		if (!isPunct(t, s))
			throw error("'" + s + "' expected", t);
	}

	/**
	 * Whether t can begin the operand of a prefix operator; an infix-only operator name cannot.
	 */
	boolean startsTerm(Token t) {
		// Example: in "- = b", "=" is infix only, so "-" stays an atom and becomes the left
		// operand of "=".
		switch (t.kind) {
		case INT:
		case FLOAT:
		case VAR:
		case STRING:
			return true;
		case PUNCT:
			return "([{".indexOf(t.text) >= 0;
		case ATOM:
			OperatorSet os = options.operatorSet;
			return t.functional || os.getPrefix(t.text) != null
					|| (os.getInfix(t.text) == null && os.getPostfix(t.text) == null);
		default:
			return false;
		}
	}

	/**
	 * In an argument or list element (arg true) ',' and '|' separate items, but other operators
	 * up to 1200 are taken without brackets, e.g. f(a :- b).
	 */
	Term parse(int max, boolean arg) throws ParseError {
		// Example: "a - b - c" with yfx 500 gives leftMax 500, so after a-b (leftPrec 500) the
		// loop continues and builds (a-b)-c. With "a = b = c" (xfx 700, leftMax 699) the loop
		// stops after a=b, and readTerm reports "operator expected".
		Term left = parsePrimary(max, arg);
		int leftPrec = prec;
		OperatorSet os = options.operatorSet;
		while (true) {
			Token t = peek();
			Operator op;
			// Inside arguments and list items, ',' and '|' end the item instead of acting as
			// operators.
			if (isPunct(t, ",") && !arg)
				op = comma;
			else if ((isPunct(t, "|") && !arg) || t.kind == ATOM)
				op = os.getInfix(t.text);
			else
				break;
			if (op != null && op.priority <= max && leftPrec <= op.leftMax()) {
				next();
				Term right = parse(op.rightMax(), arg);
				// a bar between goals is a disjunction
				left = new CompoundTerm(t.kind == PUNCT && t.text.equals("|") ? CommonTags.disjunction : op.tag, left, right);
				leftPrec = op.priority;
				continue;
			}
			// Postfix is tried only when no infix reading fits.
			op = t.kind == ATOM ? os.getPostfix(t.text) : null;
			if (op != null && op.priority <= max && leftPrec <= op.leftMax()) {
				next();
				left = new CompoundTerm(op.tag, left);
				leftPrec = op.priority;
				continue;
			}
			break;
		}
		prec = leftPrec;
		return left;
	}

	Term parsePrimary(int max, boolean arg) throws ParseError {
		Token t = peek();
		// Primaries have priority 0 unless parseName sets it otherwise.
		prec = 0;
		switch (t.kind) {
		case INT:
		case FLOAT:
			next();
			return number(t, false);
		case VAR:
			next();
			return variable(t.text);
		case STRING:
			next();
			return new StringTerm(t.text);
		case ATOM:
			next();
			return parseName(t, max, arg);
		case PUNCT:
			if (t.text.equals("(")) {
				next();
				Term r = parse(1200, false);
				expect(")");
				// A bracketed term counts as priority 0, whatever it contains.
				prec = 0;
				return r;
			}
			if (t.text.equals("[")) {
				next();
				if (isPunct(peek(), "]")) {
					next();
					return AtomTerm.emptyList;
				}
				return parseList();
			}
			if (t.text.equals("{")) {
				next();
				if (isPunct(peek(), "}")) {
					next();
					return AtomTerm.get("{}");
				}
				Term r = parse(1200, false);
				expect("}");
				prec = 0;
				return new CompoundTerm(curlyTag, r);
			}
			throw error("unexpected '" + t.text + "'", t);
		case END:
			throw error("unexpected end of clause", t);
		default:
			throw error("unexpected end of file", t);
		}
	}

	Term parseName(Token t, int max, boolean arg) throws ParseError {
		String name = t.text;
		if (t.functional) {
			next();
			ArrayList args = new ArrayList();
			while (true) {
				// Each argument may use operators up to 1200, but ',' separates arguments.
				args.add(parse(1200, true));
				Token s = next();
				if (isPunct(s, ")"))
					break;
				if (!isPunct(s, ","))
					throw error("',' or ')' expected", s);
			}
			prec = 0;
			return new CompoundTerm(CompoundTermTag.get(name, args.size()), (Term[]) args.toArray(new Term[args.size()]));
		}
		Token n = peek();
		// "-1" becomes a negative number, while "- 1" (with layout) becomes the prefix term -(1).
		if (name.equals("-") && (n.kind == INT || n.kind == FLOAT) && !n.layoutBefore) {
			next();
			return number(n, true);
		}
		Operator op = options.operatorSet.getPrefix(name);
		if (op != null && startsTerm(n)) {
			int p = op.priority, argMax = op.rightMax();
			// an operator above the allowed priority still takes its operand
			if (p > max) {
				p = max;
				if (argMax > max)
					argMax = max;
			}
			Term operand = parse(argMax, arg);
			prec = p;
			return new CompoundTerm(op.tag, operand);
		}
		prec = 0;
		return AtomTerm.get(name);
	}

	Term parseList() throws ParseError {
		ArrayList items = new ArrayList();
		Term tail;
		items.add(parse(1200, true));
		while (true) {
			Token s = next();
			if (isPunct(s, ",")) {
				items.add(parse(1200, true));
			} else if (isPunct(s, "|")) {
				// After '|' there is a single tail term, and then ']' must follow.
				tail = parse(1200, true);
				expect("]");
				break;
			} else if (isPunct(s, "]")) {
				tail = AtomTerm.emptyList;
				break;
			} else
				throw error("',', '|' or ']' expected", s);
		}
		// Cells are built from the last item backwards, so [a,b|T] becomes a cell holding a whose
		// tail is a cell holding b with tail T.
		for (int i = items.size() - 1; i >= 0; i--)
			tail = new CompoundTerm(CommonTags.list, (Term) items.get(i), tail);
		// A list counts as priority 0.
		prec = 0;
		return tail;
	}
}
