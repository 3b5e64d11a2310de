/*
 * Implements string/3, relating a string to a prefix and a postfix: whichever single part is
 * unknown is computed from the other two, and three known parts are checked.
 */
package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;

public class uf_string_3 extends uf_string_generic {
  public static final CompoundTermTag tag = CompoundTermTag.get("string", 3);
  public boolean execute(ExecutionState state) {
    Term strTerm     = args[0].dereference();
    Term prefixTerm  = args[1].dereference();
    Term postfixTerm = args[2].dereference();
    String str = processParameter(strTerm);
    String prefix = processParameter(prefixTerm);
    String postfix = processParameter(postfixTerm);
    String rez = null;
    Term target = null;
    // binds whichever of the three parts is unknown
    if (str == null) {
      // Building Str needs both parts, so "re" and "do" give "redo".
      if (prefix == null || postfix == null) return false;
      target = strTerm;
      rez = new StringBuffer().append(prefix).append(postfix).toString();
    } else {
      // With Str known, at least one other part must be known; otherwise there is nothing to split
      // against.
      if (prefix == null && postfix == null) return false;
      if (prefix == null) {
        target = prefixTerm;
        // postfix is known here because both-unknown already failed, so Str walking with postfix
        // ing gives prefix walk; a mismatch leaves rez null and fails.
        if (str.endsWith(postfix)) {
          rez = str.substring(0, str.length() - postfix.length());
        }
      } else if (postfix == null) {
        if (str.startsWith(prefix)) {
          rez = str.substring(prefix.length());
        }
        target = postfixTerm;
      } else if (str.equals(new StringBuffer().append(prefix).append(postfix).toString())) {
        return true;
      }
    }
    if (rez != null) return setVariable(state, target, rez);
    else  return false;
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
