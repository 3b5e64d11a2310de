/*
 * Implements ensure_loaded/1, which asks the default load context to load the named file and
 * records the resulting module as required by the module being loaded.
 */
package nemo.prolog.vm.builtin.module;

import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_ensure_loaded extends uf_builtin {
  public static final CompoundTermTag tag = 
    CompoundTermTag.get("ensure_loaded", 1);
  public boolean execute(ExecutionState state) {
    Term fileTerm = args[0].dereference();
    LoadContext ctl = state.getDefaultLoadContext();
    if (ctl == null) return false;
    // Only an atom is accepted as the file name; any other term fails without loading anything.
    if (fileTerm instanceof AtomTerm) {
      AtomTerm filename = (AtomTerm)fileTerm;
      Module currentModule = ctl.getCurrentModule();
      Module m = ctl.ensureLoaded(filename.value);
      // Without a current module the load still takes place and the goal succeeds; only the
      // dependency record is skipped.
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
