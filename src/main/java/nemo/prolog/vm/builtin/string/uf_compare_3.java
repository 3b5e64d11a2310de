/*
 * Implements compare/3 on text: two arguments read as strings through processParameter are
 * compared, and the third argument either receives or must equal the result.
 */
package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.vm.ExecutionState;

public class uf_compare_3 extends uf_string_generic {
  public static final CompoundTermTag tag = CompoundTermTag.get("compare", 3);
  public boolean execute(ExecutionState state) {
    String str1 = processParameter(args[0].dereference());
    String str2 = processParameter(args[1].dereference());
    Term resultTerm  = args[2].dereference();
    // If either side yields no string, r stays -1; otherwise String.compareTo gives it, so "ab"
    // against "abcd" yields -2 from the length difference.
    int r = -1;
    if (str1 != null && str2 != null) {
      r = str1.compareTo(str2);
    }
    // An unbound third argument is bound to r; a bound one succeeds only if it is an integer term
    // equal to r.
    if (resultTerm instanceof VariableTerm) {
      ((VariableTerm)resultTerm).setValue(state, IntegerTerm.get(r));
      return true;
    }
    return (resultTerm instanceof IntegerTerm) &&
      (((IntegerTerm)resultTerm).value == r);
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
