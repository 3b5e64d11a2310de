/*
 * Implements random/1, which binds its single argument to a fresh pseudo-random float.
 */
package nemo.prolog.vm.builtin.math;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.FloatTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_random_1 extends uf_builtin {
  public static final CompoundTermTag tag = CompoundTermTag.get("random", 1);
  public boolean execute(ExecutionState state) {
    VariableTerm v = (VariableTerm)args[0].dereference();
    // Math.random returns a double in the range from 0.0 up to but not including 1.0, wrapped
    // unchanged in a FloatTerm.
    double val = Math.random();
    return v.setValue(state, new FloatTerm(val));
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
