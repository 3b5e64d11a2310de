/*
 * Implements sys_prop/2, which stores or reads a property in the execution state's environment,
 * keyed by an atom.
 */
package nemo.prolog.vm.builtin.module;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_sys_prop_2 extends uf_builtin {
  public static final CompoundTermTag tag = 
    CompoundTermTag.get("sys_prop",2);
  public boolean execute(ExecutionState state) {
    Term key   = args[0].dereference();
    Term value = args[1].dereference();
    // A key that is not an atom fails whether the call would have set or read a property.
    if (key instanceof AtomTerm) {
      Environment env = state.getEnvironment();
      // an atomic value sets the property, anything else reads it
      if (value instanceof AtomicTerm) {
        env.addProp((AtomTerm)key, value);
        return true;
      }
      else {
        Term prop = env.getProp((AtomTerm)key);
        // Reading unifies the stored term with the second argument, so an unbound variable gets
        // the stored value and a compound term must match it.
        return prop.unify(state, value);
      }
    }
    return false;
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
