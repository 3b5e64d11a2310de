/*
 * Implements stemmer/2, which runs the first argument's text through Stemmer and either binds or
 * checks the second argument against the stemmed string.
 */
package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.util.stemmer.Stemmer;
import nemo.prolog.vm.ExecutionState;

public class uf_stemmer_2 extends uf_string_generic {
  public static final CompoundTermTag tag = CompoundTermTag.get("stemmer", 2);
  public boolean execute(ExecutionState state) {
    Term strTerm = args[0].dereference();
    Term rootTerm = args[1].dereference();
    String str = processParameter(strTerm);
    String root = processParameter(rootTerm);
    // The input text must be readable as a string; otherwise the goal fails without stemming.
    if (str == null) return false;
    String sr = Stemmer.getStemmingString(str);
    VariableTerm var = null;
    // A root that yields no string is treated as unknown, and only an unbound variable may receive
    // the new StringTerm; a known root must equal the stem exactly.
    if (root == null) {
      if (!(rootTerm instanceof VariableTerm)) return false;
      var = (VariableTerm)rootTerm;
      return var.setValue(state, new StringTerm(sr));
    } else {
      return sr.equals(root);
    }
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
