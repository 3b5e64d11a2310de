/*
 * Consults one file per test into a new session and runs goals against the built-ins for the
 * database, solution collection, term inspection, strings, dynamic lists, coroutines, typed
 * feature structures, modules and output. Each answer has its blanks removed before matching, so
 * expected bindings are written without spaces, and each goal must end in the stated Success. or
 * Fail.
 */
package nemo.prolog.vm.builtin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import nemo.prolog.PrologSession;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.tfs.TfsPath;
import nemo.prolog.term.tfs.TfsType;
import nemo.prolog.vm.ExecutionState;

/**
 * Each family of built-ins answers queries against a consulted file, as system.pl registers them.
 */
public class BuiltinJobsTest {
    PrologSession s;

    void load(String file) {
        s = new PrologSession();
        String out = s.consult("src/test/resources/builtin/" + file);
        // The substrings match Warning or warning, problem, and Error or error, so any such load
        // message fails the test.
        assertFalse(out.contains("arning") || out.contains("problem") || out.contains("rror"), out);
    }

    /** The answer without blanks; fails the test unless it ends as expected. */
    String ask(String goal, boolean success) throws Exception {
        String out = s.ask(goal).replace(" ", "");
        assertTrue(out.contains(success ? "Success." : "Fail."), goal + " -> " + out);
        return out;
    }

    void has(String goal, String... parts) throws Exception {
        String out = ask(goal, true);
        // Each part must appear somewhere in the answer; their order is not checked.
        for (int i = 0; i < parts.length; i++)
            assertTrue(out.contains(parts[i]), goal + " -> " + out);
    }

    @Test
    void database() throws Exception {
        load("db.pl");
        has("counter(X).", "X=5");
        // asserta puts counter(0) before the file's counter(5) and assertz puts counter(1) after
        // it, giving [0,5,1].
        has("assertz(counter(1)), asserta(counter(0)), findall(X, counter(X), L).", "L=[0,5,1]");
        ask("retract(counter(0)), retract(counter(5)).", true);
        has("findall(X, counter(X), L).", "L=[1]");
        ask("retract(counter(1)).", true);
        // With all three clauses retracted, counter/1 has none left and the goal fails.
        ask("counter(X).", false);
        has("added(X).", "X=yes");
        // a changed file loads anew: its clause once, the old proxy gone
        File f = new File("src/test/resources/builtin/db.pl");
        // Moving the modification time forward makes the next consult treat the file as changed;
        // the file's timestamp stays moved afterwards.
        f.setLastModified(f.lastModified() + 1000);
        s.consult(f.getPath());
        // The reload gives the file's single clause, with none of the runtime changes.
        has("findall(X, counter(X), L).", "L=[5]");
    }

    @Test
    void solutions() throws Exception {
        load("solutions.pl");
        has("findall(I-C, price(I, C), L).", "L=[pen-3,book-12,cup-3,lamp-30]");
        // findmin keeps every item sharing the lowest price, here pen and cup at 3.
        has("findmin(I, price(I, C), C, L).", "L=[pen,cup]");
        has("findmax(I, price(I, C), C, L).", "L=[lamp]");
        has("findall(I, price(I, 99), L).", "L=[]");
    }

    @Test
    void terms() throws Exception {
        load("terms.pl");
        has("f(a, b) =.. L.", "L=[f,a,b]");
        has("T =.. [g, 1, x].", "T=g(1,x)");
        // An atom decomposes to a one-element list and rebuilds from it.
        ask("foo =.. [foo], T =.. [foo], T = foo.", true);
        ask("var(X), atom(a), integer(3), float(2.5), compound(f(x)), novar(a).", true);
        ask("X = 1, var(X).", false);
        ask("atom(f(x)).", false);
        // 3 fits an int, so long/1 fails; 12345678901 does not, so it succeeds.
        ask("long(3).", false);
        ask("long(12345678901).", true);
        // Z=1 shows that C keeps P's sharing of its last two arguments, and var(V) shows that
        // binding C did not bind P.
        has("pair(P), clone(P, C), C = f(_, 1, Z), P = f(_, V, V), var(V).", "Z=1");
        has("merged(M).", "M=f(a,b)");
        has("R = @=(g(X, 2), g(1, Y)).", "R=g(1,2)");
    }

    @Test
    void strings() throws Exception {
        load("strings.pl");
        has("greeting(G), string(S, G, ' world').", "S=\"helloworld\"");
        // string/3 solves for whichever of prefix or suffix is missing.
        has("string(abcd, P, cd), string(abcd, ab, Q).", "P=\"ab\"", "Q=\"cd\"");
        has("string(undone, P, do, Q).", "P=\"un\"", "Q=\"ne\"");
        has("string(S, un, do, ne).", "S=\"undone\"");
        ask("string(undone, un, R, xy).", false);
        ask("string(undone, P, do, xy).", false);
        ask("string(undone, un, ne, Q).", false);
        // A number in any position fails; the next goal checks that no exception text is printed.
        ask("string(5, un, do, ne) ; string(undone, 5, do, Q) ; string(undone, un, 5, ne) ; string(undone, un, do, 5).", false);
        assertFalse(ask("string(abcd, 5, cd).", false).contains("Exception"));
        // compare gives -1 when the first argument sorts lower, and compare_ignore_case gives 0
        // when only case differs.
        has("compare(abc, abd, R), compare_ignore_case('ABC', abc, R2).", "R=-1", "R2=0");
        ask("starts_with(hello, he), ends_with(hello, llo).", true);
        ask("starts_with(hello, lo).", false);
        // Punctuation marks become their own tokens and digits stay as text.
        has("line(L), tokenize(L, T).", "T=[\"Big\",\"cats\",\",\",\"2\",\"dogs\",\"!\"]");
        has("stemmer('книгами', S).", "S=\"книг\"");
        // a final "и" or "ь" goes and "нн" becomes "н"; "гениев" keeps its "и" cut with no R2 left
        has("stemmer('сценариев', A), stemmer('гениев', B), stemmer('статьи', C), stemmer('длинный', D).",
            "A=\"сценар\"", "B=\"ген\"", "C=\"стат\"", "D=\"длин\"");
        // hello and hallo meet the 0.7 bound, while hello and xyzzy do not meet 0.5.
        ask("fuzzycompare(hello, hallo, 0.7).", true);
        ask("fuzzycompare(hello, xyzzy, 0.5).", false);
    }

    @Test
    void dynamicLists() throws Exception {
        load("dynlist.pl");
        has("collect(D), is_dynamic_list(D), dynamic_list(L, D).", "L=[a,b,c]");
        has("collect(D), findall(X, dynamic_list_member(D, X), L).", "L=[a,b,c]");
        // A plain list is not a dynamic list.
        ask("is_dynamic_list([a]).", false);
    }

    @Test
    void coroutines() throws Exception {
        load("freeze.pl");
        // got(5) prints after before, so the frozen goal waits for the binding.
        has("watch(X), println(before), X = 5.", "before\ngot(5)\n");
        assertFalse(ask("watch(X).", true).contains("got"));
        // The goal frozen on the disjunction runs when Y is bound, between before and after.
        has("freeze_list((X;Y), println(fired)), println(before), Y = 1, println(after), X = 2.",
            "before\nfired\nafter\n");
        assertFalse(ask("freeze_list((X;Y), println(fired)).", true).contains("\nfired\n"));
        // With no variable in the first argument the goal runs at once.
        has("freeze_list(a, println(fired)).", "fired\n");
    }

    @Test
    void typedFeatureStructures() throws Exception {
        load("tfs.pl");
        has("tfs(person, P), tfs_type(P, T).", "T=person");
        // Unifying with a person structure leaves bob's type as man.
        has("bob(P), P = @>(person, [home:paris]), tfs(N, P).", "N=man");
        // A man structure and a woman structure do not unify.
        ask("P = @>(man, []), Q = @>(woman, []), P = Q.", false);
        // An unknown type makes the call fail.
        ask("G =.. [@>, alien, [], P], call(G).", false);
        ask("P = @>(person, [home:paris]), Q = @>(person, [home:rome]), P = Q.", false);
        has("P = @>(man, [name:bob]).", "P=man(name:bob)");
        // cyborg orders its structs named, person: a person term that takes that type keeps its home
        ask("P = @>(person, [home:paris]), Q = @>(cyborg, []), P = Q, P = @>(person, [home:rome]).", false);
        ask("Q = @>(cyborg, []), P = @>(person, [home:paris]), Q = P, P = @>(person, [home:rome]).", false);
        TfsType person = s.worker.getContext().getDefaultTypeSystem().getType(AtomTerm.get("person"));
        TfsPath path = person.getPath(Arrays.asList(new Object[] { AtomTerm.get("home"), AtomTerm.get("country") }));
        // The path home then country has type TEXT in a generated person structure.
        assertEquals("TEXT", person.generateStructure().getComplexPath(path).getType().toString());
        VariableTerm bound = new VariableTerm();
        bound.setValue(AtomTerm.get("a"));
        // A generated struct does not unify with a variable already bound to an atom.
        assertFalse(person.generateStruct().unify(new ExecutionState(s.worker.getEnvironment()), bound));
        has("wrapped(W), tfs_type(W, wrap), unwrap(V, W).", "V=f(1)");
        // After switching the default type system to geo, its type place can be used.
        ask("sys_prop('default.typesystem', geo).", true);
        has("P = @>(place, []), tfs_type(P, T).", "T=place");
    }

    @Test
    void modulesAndLoading() throws Exception {
        load("modules.pl");
        has("from_a(X), from_b(Y).", "X=1", "Y=2");
        has("sys_prop(mode, M).", "M=fast");
        has("rule_of(A, B).", "A=a", "B=b");
        has("twice(Y).", "Y=42");
        // The failed registration must not print an exception.
        assertFalse(ask("register_operator_preprocessor(==>, rule).", false).contains("Exception"));
    }

    @Test
    void outputAndSystem() throws Exception {
        load("output.pl");
        // Text without a newline runs together: hello then f(1), then done on its own line.
        has("show.", "hellof(1)\ndone\n");
        has("log(hello(1)).", "hello(1)");
        has("get_string_from_file('src/test/resources/builtin/lines.txt', L).", "L=[\"alpha\",\"beta\"]");
        // The missing-file message is matched with its blanks removed.
        assertTrue(ask("get_string_from_file('nofile.txt', L).", false).contains("File'nofile.txt'notfound."));
        // get_time gives a long, and random gives a value in [0, 1).
        ask("get_time(T), long(T), random(R), R >= 0, R < 1.", true);
        // op/3 with an unbound name lists the operators at priority 200, xfy.
        ask("findall(O, op(200, xfy, O), L), member(^, L), member(:, L).", true);
    }
}
