/*
 * Implements ends_with/2, which succeeds when the first argument's text ends with the second
 * argument's text.
 */
package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

public class uf_ends_with_2 extends uf_string_generic {
  public static final CompoundTermTag tag = CompoundTermTag.get("ends_with", 2);
  public boolean execute(ExecutionState state) {
    String str    = processParameter(args[0].dereference());
    String suffix = processParameter(args[1].dereference());
    if (str != null && suffix != null) {
      // Both sides must yield strings; an empty suffix matches any string, as String.endsWith
      // does.
      return str.endsWith(suffix);
    }
    return false;
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
