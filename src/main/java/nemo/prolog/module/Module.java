/*
 * Holds the predicates of one source file, or of the environment when no file is given, keyed by
 * tag. It also keeps operators, operator preprocessors, initialization goals and the modules it
 * requires. A static registry maps module names (canonical paths) to loaded modules. Lookups fall
 * back through required modules, treat a placeholder without a target as undefined, and skip
 * modules already visited. Registration, removal and reported clause changes go to listeners.
 * Clauses enter through addClause or addDiscontiguousClause, which create the user predicate on
 * demand over any placeholder.
 */
package nemo.prolog.module;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import nemo.prolog.io3.OperatorSet;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;

public class Module
{
 File sourceFile;
 HashMap tag2predicate=new HashMap();
 List initialization=new ArrayList();
 List requeredModules=new ArrayList();
 OperatorSet operators=null;
 HashMap operator2preprocessor=null;
 /**
  * Keyed by getName(), which is the canonical path when it can be computed, so getModule(File)
  * finds a module stored through registerModule.
  */
 static HashMap loadedModules=new HashMap();
 private boolean onLoadingStatus=false;
 private long fileLastModified=-1;
 protected static Vector sourcePaths=new Vector(10,2);
 public static Enumeration getSourcePaths()
  {
   return sourcePaths.elements();
  }
 public static void addSourcePath(String path)
  {
   File f=new File(path);
   // Vector.contains uses File.equals, which compares path strings, so the same directory written
   // two different ways is stored twice.
   if (sourcePaths.contains(f))
    return;
   sourcePaths.add(new File(path));
  }
 /**
  * The search order is: the name as given (absolute, or relative to the working directory), then
  * the name under ".", then each source path in the order it was added. The result is null when
  * none exists.
  */
 public static File getFileInSourcePath(String name)
  {
   // check for local file from working directory
   File f=new File(name);
   if (f.exists())
    return f;
   // check for current directory
   File current=new File(".");
   f=new File(current,name);
   if (f.exists())
    return f;
   // check for source paths
   for (Enumeration en=Module.getSourcePaths();en.hasMoreElements();)
    {
     File path=(File)en.nextElement();
     f=new File(path,name);
     if (f.exists())
      return f;
     }
    return null;
  }
 /**
  * This map is checked first. If it has no entry, required modules are asked in order, each
  * searching its own required modules in turn, and the first non-null answer wins.
  */
 public CompoundTermTag getOperatorPreprocessor(CompoundTermTag operatortag)
  {
   CompoundTermTag pp=null;
   if (operator2preprocessor!=null)
    pp=(CompoundTermTag)operator2preprocessor.get(operatortag);
   if (pp==null)
    {
     List l=getRequeredModules();
     for (int i=0;i<l.size();i++)
      {
       Module module=(Module)l.get(i);
       pp=module.getOperatorPreprocessor(operatortag);
       if (pp!=null) return pp;
      }
     return pp;
    }
   return pp;
  }
 public void addOperatorPreprocessor(CompoundTermTag operator,CompoundTermTag preprocessor)
  {
   if (operator2preprocessor==null)
    operator2preprocessor=new HashMap();
   operator2preprocessor.put(operator,preprocessor);
  }

 public static Module getModule(File file)
  {
   try {
     // When the canonical path cannot be computed, the result is null, as if the module were not
     // loaded.
     return (Module)loadedModules.get(file.getCanonicalPath());
    }
   catch(IOException e){}
   return null;
  }

 public static void registerModule(Module m)
  {
   loadedModules.put(m.getName(),m);
  }
 public static void unregisterModule(Module m)
  {
   loadedModules.remove(m.getName());
  }
 public static void dropAllLoaded()
  {
   loadedModules.clear();
  }

 public Module(File sourceFile)
  {
   this.sourceFile=sourceFile;
  }
 /**
  * Updates lastModified property by time of file associated
  * with module.
  */
 public void updateLastModified()
  {
   fileLastModified=sourceFile.lastModified();
  }
 public final String getName()
  {
   // The environment module has no file, so it gets a fixed name as its registry key.
   if (sourceFile==null) return "$environment-module$";
   try {
    return sourceFile.getCanonicalPath();
    }
   catch(java.io.IOException e)
    {
     return sourceFile.getAbsolutePath();
     }
   }
 public final File getSourceFile()
  { return sourceFile; }
 public boolean isEnvironmentModule()
  { return sourceFile==null; }
 public void addRequeredModule(Module m)
  {
   // The first required module's operator set is taken by reference and later ones are merged into
   // it, so any change merge makes to that shared set is also seen by the first module.
   OperatorSet os=m.getOperators();
   if (operators!=null)
    {
     if (operators!=os)
      operators.merge(os);
     }
    else
     operators=os;
   requeredModules.add(m);
  }
 public List getRequeredModules()
  { return Collections.unmodifiableList(requeredModules); }
 private void registerPredicate(CompoundTermTag tag,AbstractPredicate p,DiscontiguousList l)
  {
   // Only a discontiguous placeholder may be replaced. After the new predicate is stored,
   // listeners are told, and the list's placeholder for the tag is pointed at the new predicate so
   // that goals compiled earlier reach it.
   AbstractPredicate prev=(AbstractPredicate)tag2predicate.get(tag);
   if (prev!=null)
    if (!(prev instanceof DiscontiguousPredicate))
     throw new IllegalStateException("A '"+tag.toString()+"' predicate already exists.");
   tag2predicate.put(tag,p);
   predicateAdded(p);
   if (l!=null)
    l.updateRefFor(p);
   }
 public synchronized UserPredicate createUserDefinedPredicate(CompoundTermTag tag,DiscontiguousList l)
  {
   UserPredicate p=new UserPredicate(this,tag);
   registerPredicate(tag,p,l);
   return p;
  }
 public synchronized BuiltInPredicate createBuiltInPredicate(CompoundTermTag tag,DiscontiguousList l)
  {
   BuiltInPredicate p=new BuiltInPredicate(this,tag);
   registerPredicate(tag,p,l);
   return p;
  }
 public synchronized BuiltInPredicate createBuiltInPredicate(CompoundTermTag tag,String classname,DiscontiguousList dl)
  {
   BuiltInPredicate p=createBuiltInPredicate(tag, dl);
   p.setJavaClassName(classname);
   return p;
  }
 public synchronized DynamicPredicate createDynamicPredicate(CompoundTermTag tag,DiscontiguousList l)
  {
   DynamicPredicate p=new DynamicPredicate(this,tag);
   registerPredicate(tag,p,l);
   return p;
  }

 public synchronized DiscontiguousPredicate createDiscontiguousPredicate(CompoundTermTag tag,DiscontiguousList l)
  {
   // An existing placeholder in the list is reused. A new one is put into the map directly,
   // without the duplicate check in registerPredicate and without a predicateAdded event.
   DiscontiguousPredicate p=l.getPredicate(tag);
   if (p==null)
    {
     p=new DiscontiguousPredicate(this,tag);
     l.add(p);
     tag2predicate.put(tag,p);
     }
   return p;
  }


 public synchronized AbstractPredicate getDefinedPredicate(CompoundTermTag tag)
  { return (AbstractPredicate)tag2predicate.get(tag); }
 
 /**
  * A local definition is returned as stored, so a placeholder with a target comes back
  * undereferenced. If the definition is missing, or is a placeholder without a target, required
  * modules are searched in order and the first hit is dereferenced. With required modules and no
  * hit, the result is null. With no required modules, an unresolved local placeholder is returned
  * as is.
  */
 public AbstractPredicate getRecursivePredicate(CompoundTermTag tag)
  {
   AbstractPredicate p=getDefinedPredicate(tag);
   if ((p==null)||(p.dereference()==null))
    {
     // Modules already searched are recorded here, so cyclic requirements end instead of recursing
     // forever.
     List path=new ArrayList();
     for (int i=0;i<requeredModules.size();i++)
      {
       Module module=(Module)requeredModules.get(i);
       path.add(module);
       p=module.getRecursivePredicate(tag,path);
       if (p!=null)
        {
         p=p.dereference();
         if (p!=null)
          break;
         }
       }
     }
   return p;
   }
 /**
  * Same search as above, but it skips modules already on the shared path and adds each module
  * before descending into it.
  */
 private AbstractPredicate getRecursivePredicate(CompoundTermTag tag,List path)
  {
   AbstractPredicate p=getDefinedPredicate(tag);
   if ((p==null)||(p.dereference()==null))
    {
     for (int i=0;i<requeredModules.size();i++)
      {
       Module module=(Module)requeredModules.get(i);
       if (!path.contains(module))
        {
         path.add(module);
         p=module.getRecursivePredicate(tag,path);
         if (p!=null)
          {
           p=p.dereference();
           if (p!=null)
            break;
           }
         }
       }
     }
   return p;
  }
 public synchronized void removeDefinedPredicate(CompoundTermTag tag)
  {
   AbstractPredicate p=(AbstractPredicate)tag2predicate.remove(tag);
   if (p!=null)
    predicateRemoved(p);
  }
 public synchronized void addInitialization(Term t)
  { initialization.add(t); }
 public synchronized List getInitialization()
  { return initialization; }
 public synchronized Set getPredicateTags()
  { return tag2predicate.keySet(); }
 public Iterator getPredicates()
  { return tag2predicate.values().iterator(); }
 /**
  * Gives a snapshot array that stays valid if the map changes later, unlike getPredicates, which
  * iterates the live values.
  */
 public synchronized AbstractPredicate[] getPredicatesArray()
  {
   Iterator it=tag2predicate.values().iterator();
   AbstractPredicate[] preds=new AbstractPredicate[tag2predicate.size()];
   int i=0;
   while(it.hasNext())
    preds[i++]=(AbstractPredicate)it.next();
   return preds;
  }
 ArrayList predicateListeners=new ArrayList();

 public synchronized void predicateClauseAdded(AbstractPredicate pred,ClauseEntry entry)
  {
   PredicateUpdatedEvent evt=new PredicateUpdatedEvent(this,pred,entry);
   // The loop iterates over a copy, so a listener may add or remove listeners during its callback
   // without breaking the loop.
   for (Iterator i=((List)predicateListeners.clone()).iterator();i.hasNext();)
    {
     PredicateListener listener=(PredicateListener)i.next();
     listener.predicateClauseAdded(evt);
     }
   }
 public synchronized void predicateClauseRemoved(AbstractPredicate pred,ClauseEntry entry)
  {
   PredicateUpdatedEvent evt=new PredicateUpdatedEvent(this,pred,entry);
   for (Iterator i=((List)predicateListeners.clone()).iterator();i.hasNext();)
    {
     PredicateListener listener=(PredicateListener)i.next();
     listener.predicateClauseRemoved(evt);
     }
   }
 public synchronized void predicateAdded(AbstractPredicate pred)
  {
   PredicateUpdatedEvent evt=new PredicateUpdatedEvent(this,pred);
   for (Iterator i=((List)predicateListeners.clone()).iterator();i.hasNext();)
    {
     PredicateListener listener=(PredicateListener)i.next();
     listener.predicateAdded(evt);
     }
   }
 public synchronized void predicateRemoved(AbstractPredicate pred)
  {
   PredicateUpdatedEvent evt=new PredicateUpdatedEvent(this,pred);
   for (Iterator i=((List)predicateListeners.clone()).iterator();i.hasNext();)
    {
     PredicateListener listener=(PredicateListener)i.next();
     listener.predicateRemoved(evt);
     }
   }
 public synchronized void addPredicateListener(PredicateListener listener)
  {
   predicateListeners.add(listener);
   }
 public synchronized void removePredicateListener(PredicateListener listener)
  {
   predicateListeners.remove(listener);
   }
 public OperatorSet getOperators()
  { return operators; }
 public void setOperators(OperatorSet operators)
  {
   this.operators=operators;
   }
 public boolean onLoading()
  { return onLoadingStatus; }
 public void setOnLoading(boolean flag)
  {
   onLoadingStatus=flag;
   }
 public long lastModified()
  {
   return fileLastModified;
}
 public void addClause(Term t, boolean toStart, DiscontiguousList dl)
  {
   // A new predicate is created when the tag is unknown here or holds only a placeholder.
   // Otherwise the existing predicate is cast to UserPredicate, so adding to a built-in predicate
   // throws ClassCastException.
   CompoundTermTag tag=UserPredicate.getClauseTag(t);
   AbstractPredicate p=getDefinedPredicate(tag);
   if ((p==null)||(p instanceof DiscontiguousPredicate))
    p=createUserDefinedPredicate(tag,dl);
   ((UserPredicate)p).addClause(t,toStart,dl);
  }
 public void addDiscontiguousClause(Term t, boolean toStart,DiscontiguousList dl)
  {
   CompoundTermTag tag=UserPredicate.getClauseTag(t);
   // Unlike addClause, this also searches required modules, so the clause can extend a user
   // predicate defined in a required module.
   AbstractPredicate p=getRecursivePredicate(tag);
   if (p==null)
    {
     // If the list already had a placeholder with a target, clauses go to that target. Otherwise a
     // user predicate is created, which replaces the placeholder and sets its reference.
     DiscontiguousPredicate dcp=createDiscontiguousPredicate(tag,dl);
     AbstractPredicate ref=dcp.getRef();
     if (ref==null)
      p=createUserDefinedPredicate(tag,dl);
     else
      p=ref;
     }
    else
     if (p instanceof DiscontiguousPredicate)
      {
       p=((DiscontiguousPredicate)p).getRef();
       if (p==null)
        p=createUserDefinedPredicate(tag,dl);
       }
   ((UserPredicate)p).addClause(t,toStart,dl);
  }
}
