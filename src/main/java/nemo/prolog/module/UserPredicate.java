/*
 * Keeps a predicate's clauses as ClauseEntry objects in an AdoptedList and builds the unfolder
 * that runs a call of the predicate. Adding or removing a clause reports the change to the owning
 * module after the list has changed. createUnfolder picks uf_false for an empty list, otherwise a
 * uf_dyn_predicate bound to this predicate. In both cases it sets parent and arguments before
 * init.
 */
package nemo.prolog.module;

import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;
import nemo.prolog.vm.builtin.uf_dyn_predicate;
import nemo.prolog.vm.builtin.uf_false;

/**
 * Predicate defined by Prolog clauses, tried in list order.
 */
public class UserPredicate extends AbstractPredicate
{
 /**
  * List order is try order; index 0 is tried first.
  */
 AdoptedList clauses=new AdoptedList();

 public UserPredicate(Module module, CompoundTermTag tag)
  {
   super(module,tag);
  }
 /**
  * Tag of the predicate a clause belongs to: its head's for Head:-Body, else its own.
  */
 public static CompoundTermTag getClauseTag(Term t)
  {
   // The term is dereferenced first, so a variable bound to a clause works too. For foo(X):-bar
   // the head's tag gives foo/1. A term whose resolved tag is null, such as an unbound variable,
   // raises the exception. The result is looked up again with get, so callers receive the shared
   // functor/arity tag rather than whatever tag the term carries.
   t=t.dereference();
   CompoundTermTag tag=t.getResolvedTag();
   if (tag==CommonTags.clause)
    tag=t.getResolvedArgs()[0].dereference().getResolvedTag();
   if (tag==null)
    throw new IllegalArgumentException("Clause cannot be converted to predication (clause: "+t+").");
   return CompoundTermTag.get(tag.functor,tag.arity);
  }
 public void addClause(Term t,boolean first,DiscontiguousList dl)
  {
   ClauseEntry ce=new ClauseEntry(module,dl,t);
   // With first set, the new clause goes ahead of all existing ones; otherwise it goes after them.
   if (first)
    clauses.add(0,ce);
   else
    clauses.add(ce);
   module.predicateClauseAdded(this,ce);
  }
 public void removeClause(int ix)
  {
   // An index out of range makes ArrayList.remove throw before the module is told anything.
   ClauseEntry ce=(ClauseEntry)clauses.remove(ix);
   module.predicateClauseRemoved(this,ce);
  }
 public int getClauseCount()
  { return clauses.size(); }
 public ClauseEntry getClauseEntryAt(int ix)
  {
   // Unlike removeClause, an out-of-range index gives null instead of an exception.
   if (ix<0||ix>=clauses.size()) return null;
   return (ClauseEntry)clauses.get(ix);
  }
 /**
  * A predicate without clauses fails, as an unresolved placeholder does.
  */
 public Unfolder createUnfolder(ExecutionState state, Unfolder parent, Term[] preparedArgs)
  {
   Unfolder uf;
   if (clauses.isEmpty())
    uf=new uf_false();
   else
    {
     uf_dyn_predicate dp=new uf_dyn_predicate();
     dp.setPredicate(this);
     uf=dp;
     }
   // Parent and arguments must be set before init, for both unfolder kinds.
   uf.setParent(parent);
   uf.setArgs(preparedArgs);
   uf.init(state);
   return uf;
  }
}
