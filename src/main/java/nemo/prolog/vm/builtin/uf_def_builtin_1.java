/*
 * Implements built_in/1, which registers a builtin predicate named by a Java class. The class is
 * loaded and instantiated only to read its tag. The current module of the default load context
 * then creates the predicate with the context's discontiguous setting, and the class name is
 * stored on it.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.module.BuiltInPredicate;
import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.Unfolder;

/** builtin predicate 'built_in'/1
*/
public class uf_def_builtin_1 extends uf_builtin{

  /** tag of predicate */
  public final static CompoundTermTag tag=CompoundTermTag.get("built_in",1);


  public boolean execute(ExecutionState state) {
    LoadContext ctl=state.getDefaultLoadContext();
    Module m=ctl.getCurrentModule();
    // With no current module there is nowhere to register the predicate, so the goal fails; a
    // first argument that is not an atom also fails.
    if (m == null) return false;
    Term arg1=args[0];
    CompoundTermTag tag=null;
    if (arg1 instanceof AtomTerm) {
      String className = ((AtomTerm) arg1).value;
      try {
        // Failures to load, instantiate or access the class are logged and make the goal fail
        // instead of throwing, as does a class whose getTag returns null.
        Class predclass = Class.forName(className);
        Unfolder uf=(Unfolder)predclass.newInstance();
        tag=uf.getTag();
        if (tag==null) {
          state.getLog().addLine("Error defining predicate base class '"+className+"': getTag() return null");
          return false;
        };
      }catch(ClassNotFoundException e){
        state.getLog().addLine("Predicate base class '"+className+"' not found");
        return false;
      }catch(InstantiationException e){
        state.getLog().addLine("Predicate base class '"+className+"' instantiation error:"+e.getMessage());
        return false;
      }catch(IllegalAccessException e){
        state.getLog().addLine("Predicate base class '"+className+"' error:"+e.getMessage());
        return false;
      }
      BuiltInPredicate p=m.createBuiltInPredicate(tag, ctl.getDiscontiguous());
      p.setJavaClassName(className);
      return true;
    }else{
      return false;
    }
  }

  public CompoundTermTag getTag(){
    return tag;
  }


}
