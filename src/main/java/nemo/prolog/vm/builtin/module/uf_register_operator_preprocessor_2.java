/*
 * Implements register_operator_preprocessor/2, which registers a preprocessor for an operator in
 * the module currently being loaded.
 */
package nemo.prolog.vm.builtin.module;

import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_register_operator_preprocessor_2 extends uf_builtin {
  public static final CompoundTermTag tag = 
    CompoundTermTag.get("register_operator_preprocessor", 2);
  public CompoundTermTag getTag() {
    return tag;
  }
  public boolean execute(ExecutionState state) {
    Term arg1 = args[0].dereference();
    Term arg2 = args[1].dereference();
    AtomTerm operatorTag = null;
    AtomTerm preprocessorTag = null;
    // Each argument is kept only if it dereferences to an atom; a null left in either variable
    // makes the goal fail below.
    if (arg1 instanceof AtomTerm) {
      operatorTag = (AtomTerm)arg1;
    }
    if (arg2 instanceof AtomTerm) {
      preprocessorTag = (AtomTerm)arg2;
    }
    if ((operatorTag != null) && (preprocessorTag != null)) {
      // The load context and current module are looked up only after both atoms are known, and a
      // missing one fails the goal.
      LoadContext ctl = state.getDefaultLoadContext();
      if (ctl == null) return false;
      Module currentModule = ctl.getCurrentModule();
      if (currentModule == null) return false;
      // The operator atom becomes an arity-2 tag and the preprocessor atom an arity-1 tag, so
      // atoms op and pre register op/2 as handled by pre/1.
      currentModule.addOperatorPreprocessor(
          CompoundTermTag.get(operatorTag, 2), 
          CompoundTermTag.get(preprocessorTag, 1));
      return true;
    }
    return false;
  }
}
