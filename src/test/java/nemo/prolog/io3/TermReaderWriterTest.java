/*
 * Reads clauses from strings with TermReader and an OperatorSet, checks the built terms, and
 * writes them back with TermWriter, covering recovery after a syntax error, quoted-character
 * escapes and a user-defined operator.
 */
package nemo.prolog.io3;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.List;

import nemo.prolog.io3.parser.TermParserUtils;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.term.basic.LongTerm;
import nemo.prolog.term.basic.PseudoVariableTerm;
import nemo.prolog.term.basic.StringTerm;

import org.junit.jupiter.api.Test;

public class TermReaderWriterTest {

	@Test
	public void readsClausesAndGoesOnAfterSyntaxError() throws Exception {
		OperatorSet os = new OperatorSet(true);
		TermReader r = new TermReader(new StringReader(
				"p(X, _, X, _) :- \\+ q, (a -> b ; c). % comment\n"
				+ "t([1, -2|T], \"s\", 'it''s', 3 - -1, - 1, 1 - 2 - 3, 5000000000, {x}, X = (+), f(a :- b)).\n"
				+ "bad(a b).\n"
				+ "/* skipped */ good(1).\n"));
		CompoundTerm p = (CompoundTerm) r.readTerm(os);
		CompoundTerm head = (CompoundTerm) p.args[0];
		// Both X occurrences are one variable object, while each _ is a separate one.
		assertTrue(head.args[0] instanceof PseudoVariableTerm);
		assertSame(head.args[0], head.args[2]);
		assertNotSame(head.args[1], head.args[3]);
		assertEquals("p(X, _, X, _) :- \\+ q, (a -> b ; c)", TermWriter.toString(p));

		CompoundTerm t = (CompoundTerm) r.readTerm(os);
		// The list's tail cell holds -2 as a negative integer, not as -(2).
		assertEquals(-2, ((IntegerTerm) ((CompoundTerm) ((CompoundTerm) t.args[0]).args[1]).args[0]).value);
		assertTrue(t.args[1] instanceof StringTerm);
		// 5000000000 does not fit an int, so it is read as a LongTerm.
		assertTrue(t.args[6] instanceof LongTerm);
		// The writer quotes it's with a backslash, drops the brackets around +, and keeps them
		// around the :- argument.
		assertEquals("t([1,-2|T], \"s\", 'it\\'s', 3 - -1, - 1, 1 - 2 - 3, 5000000000, {x}, X = +, f((a :- b)))",
				TermWriter.toString(t));
		assertEquals("f(it's, s)", TermUtils.prettyformat(new CompoundTerm("f", new Term[] { t.args[2], t.args[1] })));

		ParseException ex = assertThrows(ParseException.class, () -> r.readTerm(os));
		assertEquals(3, ex.getLine());
		assertEquals(7, ex.getColumn());
		assertEquals("good(1)", TermWriter.toString(r.readTerm(os)));
		assertNull(r.readTerm(os));
	}

	@Test
	public void decodesOctalAndPlainEscapes() throws Exception {
		// An octal escape closed by a backslash gives a single character.
		assertEquals('A', TermParserUtils.convertQuotedChar("\\101\\", '\''));
		assertEquals('\\', TermParserUtils.convertQuotedChar("\\\\", '\''));
		assertEquals(65, ((IntegerTerm) new TermReader(new StringReader("0'\\101\\")).readTerm(new OperatorSet(true))).value);
	}

	@Test
	public void userOperatorIsReadAndWritten() throws Exception {
		OperatorSet os = new OperatorSet(true);
		os.add(700, 2, "===");
		List ops = os.findOperators(700, 2);
		assertTrue(ops.stream().anyMatch(o -> ((Operator) o).tag.functor.value.equals("===")));
		Term t = new TermReader(new StringReader("x :- a === b, c")).readTerm(os);
		assertEquals("x :- a === b, c", TermWriter.toString(t, new WriteOptions(os)));
		// Without the operator set the writer falls back to canonical form.
		assertEquals("x :- ===(a, b), c", TermWriter.toString(t));
	}
}
