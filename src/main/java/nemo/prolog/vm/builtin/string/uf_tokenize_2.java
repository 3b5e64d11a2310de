/*
 * Implements tokenize/2, which splits the first argument's text with TermUtils.tokenize and
 * unifies the result with the second argument.
 */
package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.vm.ExecutionState;

public class uf_tokenize_2 extends uf_string_generic {
  public static final CompoundTermTag tag = CompoundTermTag.get("tokenize", 2);
  public boolean execute(ExecutionState state) {
    Term inputTerm  = args[0].dereference();
    Term tokensTerm = args[1].dereference();
    String str = processParameter(inputTerm);
    // Input that yields no string fails before tokenizing.
    if (str == null) return false;
    Term rez = TermUtils.tokenize(str);
    // Unification lets the second argument be an unbound variable that receives the tokens, or a
    // term that must match them.
    return tokensTerm.unify(state, rez);
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
