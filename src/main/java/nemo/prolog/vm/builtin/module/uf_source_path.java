/*
 * Implements source_path/1, which adds an atom's text as a source path through a static method of
 * Module.
 */
package nemo.prolog.vm.builtin.module;

import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_source_path extends uf_builtin {
  public static final CompoundTermTag tag = 
    CompoundTermTag.get("source_path", 1);
  public boolean execute(ExecutionState state) {
    Term pathTerm = args[0].dereference();
    if (pathTerm instanceof AtomTerm) {
      String path = ((AtomTerm)pathTerm).value;
      // The path is not tied to any load context or current module here, and a non-atom argument
      // fails.
      Module.addSourcePath(path);
      return true;
    }
    return false;
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
