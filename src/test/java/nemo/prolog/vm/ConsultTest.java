/*
 * Consults one Prolog file into a session shared by all tests and sends goals as the console
 * would, checking the printed bindings and the Success. or Fail. ending. Sending the same goal
 * again asks for its next answer, so repeated queries within a test walk through the solutions in
 * order. The last test works on an ExecutionState directly to check failure and trail undo.
 */
package nemo.prolog.vm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nemo.prolog.PrologSession;
import nemo.prolog.io3.TermReader;
import nemo.prolog.io3.TermWriter;
import nemo.prolog.io3.WriteOptions;
import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;

/**
 * A consulted file answers queries as the console runs them.
 */
public class ConsultTest {
    static PrologSession s;
    static String loadOutput;

    @BeforeAll
    static void load() {
        s = new PrologSession();
        // Load messages are kept so the error tests can inspect them later.
        loadOutput = s.consult("src/test/resources/prolog/family.pl");
    }

    @Test
    void factsAnswerWithBacktracking() throws Exception {
        String first = s.ask("parent(tom, X).");
        assertTrue(first.contains("X = bob") && first.contains("Success."), first);
        String next = s.ask("parent(tom, X).");
        assertTrue(next.contains("X = liz"), next);
        // After bob and liz the third send finds no answer and prints Fail.
        assertTrue(s.ask("parent(tom, X).").contains("Fail."));
        assertTrue(s.ask("grandparent(tom, W).").contains("W = ann"));
    }

    @Test
    void controlAndArithmeticInBodies() throws Exception {
        assertTrue(s.ask("max(3, 5, Z).").contains("Z = 5"));
        assertTrue(s.ask("max(7, 5, Z).").contains("Z = 7"));
        assertTrue(s.ask("X is 2+3*4.").contains("X = 14"));
        // Worked value: 7 mod 3 is 1 and 10 // 4 is 2, so X is -1.
        assertTrue(s.ask("X is 7 mod 3 - 10 // 4.").contains("X = -1"));
        String cut = s.ask("sign(-2, S).");
        assertTrue(cut.contains("S = neg"), cut);
        // If the cut left a choice point, this second send would give another sign.
        assertTrue(s.ask("sign(-2, S).").contains("Fail."), "cut leaves no second answer");
        assertTrue(s.ask("either(X).").contains("X = a"));
        assertTrue(s.ask("either(X).").contains("X = b"));
        assertTrue(s.ask("first_child(tom, C).").contains("C = bob"));
        assertTrue(s.ask("differ(a, b).").contains("Success."));
        assertTrue(s.ask("differ(a, X).").contains("Fail."));
        assertTrue(s.ask("3 > 4.").contains("Fail."));
        // 10000000000 exceeds int, so this compares a LongTerm with a float.
        assertTrue(s.ask("10000000000 < 10000000000.5.").contains("Success."), "a long against a float");
        assertTrue(s.ask("X is foo + 1.").contains("Fail."), "a non-numeric argument fails");
    }

    @Test
    void syntaxErrorIsReportedAndLoadingGoesOn() throws Exception {
        // The error line is checked, then a clause after it still answers, so loading went on past
        // the bad clause.
        assertTrue(loadOutput.contains("Parse error at line:14"), loadOutput);
        assertTrue(s.ask("after_error(A).").contains("A = yes"));
        // dynamic/1 on a defined predicate is refused and the definition keeps its clauses
        assertTrue(loadOutput.contains("'age/2' predicate already exists"), loadOutput);
        String ages = s.ask("findall(P, age(P, _), L).");
        // Both age clauses still answer after the refused declaration.
        assertTrue(ages.contains("L = [tom,bob]"), ages);
    }

    @Test
    void operatorDeclaredInFileReadsAndPrints() throws Exception {
        // The operator set comes from the environment, so === must have been declared by the
        // consulted file.
        Term t = new TermReader(new StringReader("same(a === b)."))
            .readTerm(s.worker.getEnvironment().getOperatorSet());
        String printed = TermWriter.toString(t, new WriteOptions(s.worker.getEnvironment().getOperatorSet()));
        assertEquals("same(a===b)", printed.replace(" ", ""));
        assertTrue(s.ask("same(a === X).").contains("X = b"));
        // op/3 run as a query changes the same operator set, so the next goal can use ~~ at once.
        assertTrue(s.ask("op(650, xfx, ~~).").contains("Success."), "op/3 typed as a query");
        assertTrue(s.ask("X = (a ~~ b).").contains("Success."));
        String unknown = s.ask("unknown_goal(1).");
        // An undefined predicate is named in the output and the query fails.
        assertTrue(unknown.contains("unknown_goal/1") && unknown.contains("Fail."), unknown);
    }

    @Test
    void workspaceAndFailedLoads() throws Exception {
        String failed = s.ask("ensure_loaded('src/test/resources/builtin/lines.txt').");
        assertTrue(failed.contains("Unknown file type") && failed.contains("Fail."), failed);
        // A file of unknown type fails the load and leaves no module registered for it.
        assertNull(Module.getModule(new File("src/test/resources/builtin/lines.txt")), "no half-loaded module stays");
        PrologSession fresh = new PrologSession();
        // clearWorkspace on a new session must keep built-ins such as is/2.
        fresh.worker.getEnvironment().clearWorkspace();
        assertTrue(fresh.ask("X is 1+2.").contains("X = 3"), "built-ins stay after clearWorkspace");
    }

    @Test
    void executionStateFailsAndUndoes() throws Exception {
        ExecutionState es = new ExecutionState(s.worker.getEnvironment());
        // fail/0 has no solution, so findSolution returns false.
        assertFalse(es.findSolution(CompoundTermTag.get("fail", 0).createUnfolder(es, null, Term.emptyArgs)));
        es.addConstraints(AtomTerm.get("a"));
        int mark = es.getTrailPos();
        es.addConstraints(AtomTerm.get("b"));
        // Restoring to the mark taken between the two additions undoes only the second.
        es.restoreTrail(mark);
        assertEquals(1, es.currentConstraints.size(), "backtracking drops the later constraint");
    }
}
