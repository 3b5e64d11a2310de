/*
 * Implements ensure_loaded/2, which works like the one-argument form but also passes an encoding
 * name to the load context.
 */
package nemo.prolog.vm.builtin.module;

import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_ensure_loaded_2 extends uf_builtin {
  public static final CompoundTermTag tag = 
    CompoundTermTag.get("ensure_loaded", 2);
  public boolean execute(ExecutionState state) {
    Term fileTerm = args[0].dereference();
    Term encodingTerm = args[1].dereference();
    LoadContext ctl = state.getDefaultLoadContext();
    if (ctl == null) return false;
    // Both the file name and the encoding must be atoms; if either is not, the goal fails before
    // any loading is attempted.
    if (fileTerm instanceof AtomTerm && encodingTerm instanceof AtomTerm) {
      AtomTerm filename = (AtomTerm)fileTerm;
      AtomTerm encoding = (AtomTerm)encodingTerm;
      Module currentModule = ctl.getCurrentModule();
      Module m = ctl.ensureLoaded(filename.value, encoding.value);
      // The current module, fetched before loading, is told that it requires the loaded module;
      // with no current module the goal still succeeds.
      if (currentModule != null) {
        currentModule.addRequeredModule(m);
      }
      return true;
    }
    return false;
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
