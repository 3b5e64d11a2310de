/*
 * Base type for every kind of predicate in a module. It copies the functor and arity of a tag into
 * itself, so the predicate object can itself serve as a compound term tag, and it records the
 * owning module. Subclasses decide what a call does by building an Unfolder, and forwarding
 * predicates override dereference to reach their target.
 */
package nemo.prolog.module;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;

public abstract class AbstractPredicate extends CompoundTermTag
{
 boolean propertiesLocked=false;
 Module module;
 public AbstractPredicate(Module module, CompoundTermTag tag)
  {
   super(tag.functor,tag.arity);
   this.module=module;
  }
 public Module getModule() { return module; }
 public final AtomTerm getFunctor() { return functor; }
 public final int getArity() { return arity; }
 /**
  * Returns whatever CompoundTermTag.get yields for this functor and arity, not this predicate
  * object.
  */
 public final CompoundTermTag getResolvedTag()
  { return CompoundTermTag.get(functor,arity); }
 /**
  * Check if properties of predicate is locked.
  * @return true If predicate properties can not be changed.
  */
 public boolean arePropertiesLocked()
  { return propertiesLocked; }
 public abstract Unfolder createUnfolder(ExecutionState state, Unfolder parent, Term[] preparedArgs);
 public AbstractPredicate dereference() {return this;}
}
