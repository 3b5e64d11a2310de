/*
 * Implements =</2 by giving uf_math_generic its tag and an op that asks whether the left atomic
 * term is at most the right one.
 */
package nemo.prolog.vm.builtin.math;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.basic.AtomicTerm;

public class uf_less_or_equal_then_2 extends uf_math_generic {
  public static final CompoundTermTag tag = CompoundTermTag.get("=<", 2);
  public CompoundTermTag getTag() {
    return tag;
  }
  protected boolean op(AtomicTerm t1, AtomicTerm t2) {
    return t1.isLessOrEqualThan(t2); 
  }
}
