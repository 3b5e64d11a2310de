package nemo.agfl;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nemo.prolog.io3.TermReader;
import nemo.prolog.module.Module;
import nemo.prolog.term.Term;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.io.IOutput;

/**
 * AGFL grammars and a lexicon load as the console loads them, and the compiled rules parse
 * tokenized sentences.
 */
public class AGFLCodeLoaderTest {
  static Environment env;
  static final StringBuffer err = new StringBuffer();

  @BeforeAll
  static void load() {
    // modules are cached by file across environments
    Module.dropAllLoaded();
    env = Environment.createDefault();
    LoadContext context = new LoadContext(env);
    context.setErr(new IOutput() {
      public IOutput addLine(String s) { err.append(s).append('\n'); return this; }
      public IOutput addString(String s) { err.append(s); return this; }
      public IOutput nl() { err.append('\n'); return this; }
      public IOutput flush() { return this; }
    });
    String dir = "src/test/resources/agfl/";
    context.loadRootFile(new File(dir + "sentence.gra"));
    context.loadRootFile(new File(dir + "words.dat"));
    context.loadRootFile(new File(dir + "broken.gra"));
  }

  /** The bindings of the first solution, or null when the query fails. */
  static String ask(String query) throws Exception {
    Term t = new TermReader(new StringReader(query)).readTerm(env.getOperatorSet());
    ExecutionState state = new ExecutionState(env);
    if (!state.findSolution(state.prepareCall(t)))
      return null;
    StringWriter w = new StringWriter();
    state.printBindings(w);
    return w.toString();
  }

  static String parse(String sentence) throws Exception {
    return ask("tokenize('" + sentence + "', L), sentence(L, [], T).");
  }

  @Test
  void includedGrammarAndLexiconParseWithAgreement() throws Exception {
    String r = parse("the cats sleep");
    // the skipped optional adjective gives []; each terminal gives its text
    assertTrue(r != null && r.replace(" ", "").contains(
        "T=[\"the\",[],[\"cat\",\"s\"],[\"sleep\",\"-\"]]"), r + err);
    assertNull(parse("the cats sleeps"));
    assertTrue(parse("the sheep sleeps") != null, "the second alternative of noun");
  }

  @Test
  void affixAlternativeAndOptionalMember() throws Exception {
    assertTrue(parse("a big cat sleeps") != null, err.toString());
    assertNull(parse("a cats sleep"), "det(sing) excludes plur");
    assertNull(parse("the sheep sleeping"), "det(sing|plur) excludes part");
  }

  @Test
  void syntaxErrorHasPositionAndEarlierEntriesStay() throws Exception {
    assertTrue(err.indexOf("[broken.gra]Parse error at line:3 col:11") >= 0, err.toString());
    assertTrue(ask("good([\"yes\"], [], T).") != null);
  }
}
