/*
 * Implements compare_ignore_case/3, the case-insensitive counterpart of compare/3, with the third
 * argument either receiving or checking the comparison result.
 */
package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.vm.ExecutionState;

public class uf_compare_ignore_case_3 extends uf_string_generic {
  public static final CompoundTermTag tag = 
    CompoundTermTag.get("compare_ignore_case", 3);
  public boolean execute(ExecutionState state) {
    String str1 = processParameter(args[0].dereference());
    String str2 = processParameter(args[1].dereference());
    Term resultTerm  = args[2].dereference();
    // r stays Integer.MIN_VALUE when either side yields no string; otherwise compareToIgnoreCase
    // gives it, so "Abc" against "aBC" yields 0 and "ABC" against "abd" yields -1.
    int r = Integer.MIN_VALUE;
    if (str1 != null && str2 != null) {
      r = str1.compareToIgnoreCase(str2);
    }
    if (resultTerm instanceof VariableTerm) {
      ((VariableTerm)resultTerm).setValue(state, IntegerTerm.get(r));
      return true;
    }
    // A bound third argument must be an integer term equal to r.
    return (resultTerm instanceof IntegerTerm) &&
      (((IntegerTerm)resultTerm).value == r);
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
