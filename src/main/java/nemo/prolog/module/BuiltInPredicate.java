/*
 * Predicate whose calls are run by a Java Unfolder class chosen by name. setJavaClassName must
 * succeed before any call: it loads the class and locks the properties. Each createUnfolder call
 * then makes a fresh instance through the no-argument constructor, gives it the parent and the
 * arguments, and initialises it with the execution state.
 */
package nemo.prolog.module;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;

public class BuiltInPredicate extends AbstractPredicate
{

 String javaClassName;
 Class predicateBaseClass=null;

 public BuiltInPredicate(Module module, CompoundTermTag tag)
  {
   super(module,tag);
  }
 public Unfolder createUnfolder(ExecutionState state, Unfolder parent, Term[] preparedArgs)
  {
   try {
    Unfolder uf=(Unfolder)predicateBaseClass.newInstance();
    uf.setParent(parent);
    uf.setArgs(preparedArgs);
    uf.init(state);
    return uf;
    }
   catch(Exception e)
    {
     e.printStackTrace(System.err);
     throw new IllegalStateException("Incorrect predicate class:"+getJavaClassName());
    }
  }
 public String getJavaClassName()
  { return javaClassName; }
 public void setJavaClassName(String javaClassName)
  {
   // The name can be set only once, so a second call throws even when it gives the same name.
   if (this.javaClassName!=null)
    throw new IllegalStateException("Java class name could not be changed after it was set.");
   try {
    predicateBaseClass=Class.forName(javaClassName);
    }
   catch(ClassNotFoundException e)
    {
     System.err.println("[Predicate.getPredicateBaseClass()] class "+javaClassName+" not found.");
     throw new IllegalArgumentException("Class '"+javaClassName+"' not found");
    }
   this.javaClassName=javaClassName;
   // Locking happens only after the class has loaded, so a failed lookup leaves the name unset and
   // allows another try.
   propertiesLocked=true;
  }

 final public Class getPredicateBaseClass()
  { return predicateBaseClass; }
}
