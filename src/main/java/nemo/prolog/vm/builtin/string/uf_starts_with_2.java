/*
 * Implements starts_with/2, which succeeds when the first argument's text begins with the second
 * argument's text.
 */
package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

public class uf_starts_with_2 extends uf_string_generic {
  public static final CompoundTermTag tag = 
    CompoundTermTag.get("starts_with", 2);
  public boolean execute(ExecutionState state) {
    String str    = processParameter(args[0].dereference());
    String prefix = processParameter(args[1].dereference());
    if (str != null && prefix != null) {
      // Both sides must yield strings; an empty prefix matches any string, as String.startsWith
      // does.
      return str.startsWith(prefix);
    }
    return false;
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
