/*
 * Implements dynamic/1, which declares a dynamic predicate in the module currently being loaded,
 * taken from the execution state's default load context.
 */
package nemo.prolog.vm.builtin.module;

import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_dynamic_1 extends uf_builtin {
  public static final CompoundTermTag tag = CompoundTermTag.get("dynamic", 1);
  public boolean execute(ExecutionState state) {
    Term indicator = args[0].dereference();
    LoadContext ctl = state.getDefaultLoadContext();
    // With no load context or no current module there is nowhere to declare the predicate, so the
    // goal fails.
    if (ctl == null) return false;
    Module m = ctl.getCurrentModule();
    if (m == null) return false;
    if (CompoundTermTag.isPredicateIndicator(indicator)) {
      CompoundTermTag ctg = CompoundTermTag.get(indicator);
      // The load context's discontiguous setting is passed along, and any argument that is not a
      // predicate indicator fails.
      m.createDynamicPredicate(ctg, ctl.getDiscontiguous());
      return true;
    }
    return false;
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
