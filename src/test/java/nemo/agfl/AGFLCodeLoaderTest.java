/*
 * Loads two grammar files and a lexicon into one session before all tests, then checks parses of
 * tokenized sentences through the compiled sentence rule and the error text reported for the
 * broken file.
 */
package nemo.agfl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import nemo.prolog.PrologSession;
import nemo.prolog.module.Module;

/**
 * AGFL grammars and a lexicon load as the console loads them, and the compiled rules parse
 * tokenized sentences.
 */
public class AGFLCodeLoaderTest {
  static PrologSession s;
  static String loadOutput;

  @BeforeAll
  static void load() {
    // modules are cached by file across environments
    Module.dropAllLoaded();
    s = new PrologSession();
    String dir = "src/test/resources/agfl/";
    // The three load outputs are joined so any load message appears in a failed assertion's text.
    loadOutput = s.consult(dir + "sentence.gra") + s.consult(dir + "words.dat") + s.consult(dir + "broken.gra");
  }

  static String parse(String sentence) throws Exception {
    // The sentence is passed as a quoted atom to tokenize, and the parse tree is bound to T.
    return s.ask("tokenize('" + sentence + "', L), sentence(L, [], T).");
  }

  @Test
  void includedGrammarAndLexiconParseWithAgreement() throws Exception {
    String r = parse("the cats sleep");
    // the skipped optional adjective gives []; each terminal gives its text
    assertTrue(r.replace(" ", "").contains("T=[\"the\",[],[\"cat\",\"s\"],[\"sleep\",\"-\"]]"), r + loadOutput);
    // A plural subject with a singular verb must not parse.
    assertTrue(parse("the cats sleeps").contains("Fail."));
    assertTrue(parse("the sheep sleeps").contains("Success."), "the second alternative of noun");
  }

  @Test
  void affixAlternativeAndOptionalMember() throws Exception {
    assertTrue(parse("a big cat sleeps").contains("Success."), loadOutput);
    assertTrue(parse("a cats sleep").contains("Fail."), "det(sing) excludes plur");
    assertTrue(parse("the sheep sleeping").contains("Fail."), "det(sing|plur) excludes part");
  }

  @Test
  void repeatedCallIsNamedWithANumber() throws Exception {
    String r = s.ask("pair([\"the\", \"a\"], [], T).");
    assertTrue(r.replace(" ", "").contains("T=\"a\""), r + loadOutput);
  }

  @Test
  void syntaxErrorHasPositionAndEarlierEntriesStay() throws Exception {
    // The reported error carries the file name, line and column.
    assertTrue(loadOutput.contains("[broken.gra]Parse error at line:3 col:11"), loadOutput);
    // A rule loaded with the grammars still answers after the syntax error was reported.
    assertTrue(s.ask("good([\"yes\"], [], T).").contains("Success."));
  }
}
