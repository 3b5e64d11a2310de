/*
 * Implements string/4, relating a string to prefix, root and postfix parts: Str is built when
 * unknown, otherwise Str is split and the unknown part is bound.
 */
package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;

public class uf_string_4 extends uf_string_generic {
  public static final CompoundTermTag tag = CompoundTermTag.get("string", 4);
  public boolean execute(ExecutionState state) {
    Term strTerm     = args[0].dereference();
    Term prefixTerm  = args[1].dereference();
    Term rootTerm    = args[2].dereference();
    Term postfixTerm = args[3].dereference();
    String str = processParameter(strTerm);
    String prefix = processParameter(prefixTerm);
    String root = processParameter(rootTerm);
    String postfix = processParameter(postfixTerm);
    if (str == null) {
      // Building Str needs all three parts, so "re", "do" and "ing" give "redoing".
      if (prefix == null || postfix == null || root == null) return false;
      return setVariable(state, strTerm, 
          new StringBuffer().append(prefix).append(root).append(postfix).toString());
    } else {
      // With Str known, a split needs prefix or root, and root or postfix, so that each unknown
      // piece is fixed by a known neighbour.
      if ((prefix == null && root == null) || 
          ((root == null) && (postfix == null)) ||
          (prefix == null && root == null && postfix == null)) 
        return false;
      String rest = null;
      if (prefix != null) {
        // A known prefix must start Str, and rest then holds the text after it.
        if (str.startsWith(prefix)) rest = str.substring(prefix.length(), str.length());
        else return false;
      }
      if (root != null) {
        // Root is searched from the start of Str. Without a known Prefix, the text before Root
        // becomes Prefix: Str undone with Root do gives "un". A known Prefix must be followed by
        // Root.
        int ix = str.indexOf(root);
        if (ix == -1) return false;
        else if (rest == null) {
          if (!setVariable(state, prefixTerm, str.substring(0,ix))) return false;
          rest = str.substring(ix+root.length());
        } else {
          if (!rest.startsWith(root)) return false;
          rest = rest.substring(root.length());
        }
      }
      if (postfix != null) {
        // With Root unknown, the text between prefix and postfix becomes Root: Str reading with
        // prefix re and postfix ing gives ad.
        if (rest != null && rest.endsWith(postfix) && root == null)  
          return setVariable(state, rootTerm, rest.substring(0, rest.length() - postfix.length()));
        else if (root == null || !rest.equals(postfix)) return false;
      } else {
        // An unknown postfix receives whatever is left after prefix and root.
        return setVariable(state, postfixTerm, rest);
      }
    }
    return true;
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
