/*
 * Implements built_in/2. The first argument must be a predicate indicator and the second an atom
 * holding a class name. The module creates a builtin predicate for that tag and records the class
 * name without loading the class.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.module.BuiltInPredicate;
import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;

/** 'built_in' directive. */
public class uf_def_builtin_2 extends uf_builtin {


/** directive tag */
public final static CompoundTermTag tag=CompoundTermTag.get("built_in",2);


public boolean execute(ExecutionState state) {
  LoadContext ctl=state.getDefaultLoadContext();
  Module m=ctl.getCurrentModule();
  if (m == null) return false;
  Term arg0=args[0];
  Term arg1=args[1];
  CompoundTermTag tag=null;
  // Fails when there is no current module, the first argument is not a predicate indicator, or the
  // second is not an atom.
  if (CompoundTermTag.isPredicateIndicator(arg0)) {
      tag = CompoundTermTag.get(arg0);
      if (arg1 instanceof AtomTerm) {
        String className = ((AtomTerm) arg1).value;
        BuiltInPredicate p=m.createBuiltInPredicate(tag, ctl.getDiscontiguous());
        p.setJavaClassName(className);
        return true;
      }else{
        return false;
      }
  }
  return false;
}

public CompoundTermTag getTag(){
  return tag;
}


}
