/*
 * Shared base for the two-argument comparison builtins: execute dereferences args inherited from
 * uf_builtin and hands both to the subclass's op.
 */
package nemo.prolog.vm.builtin.math;

import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public abstract class uf_math_generic extends uf_builtin {
  public boolean execute(ExecutionState state) {
    Term left  = args[0].dereference();
    Term right = args[1].dereference();
    // Both sides must already be atomic after dereferencing; anything else, such as an unbound
    // variable or a compound term, fails here without reaching op.
    return left instanceof AtomicTerm && right instanceof AtomicTerm 
      ? op((AtomicTerm)left, (AtomicTerm)right) : false;
  }
  protected abstract boolean op(AtomicTerm t1, AtomicTerm t2);
}
