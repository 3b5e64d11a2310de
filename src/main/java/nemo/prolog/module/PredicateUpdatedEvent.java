/*
 * Event whose source is the module and which carries the affected predicate. clause stays null for
 * predicate added or removed events and is set for clause events. The constructors are
 * package-private, so only this package creates events.
 */
package nemo.prolog.module;

import java.util.EventObject;

import nemo.prolog.term.CompoundTermTag;

public class PredicateUpdatedEvent extends EventObject
{
 AbstractPredicate pred;
 ClauseEntry clause=null;
 PredicateUpdatedEvent(Module module,AbstractPredicate pred)
  {
   super(module);
   this.pred=pred;
   }
 PredicateUpdatedEvent(Module module,AbstractPredicate pred,ClauseEntry clause)
  {
   this(module,pred);
   this.clause=clause;
   }
 public CompoundTermTag getTag()
  { return pred.getResolvedTag(); }
 public AbstractPredicate getPredicate()
  { return pred; }
 public ClauseEntry getClause()
  { return clause; }
 public Module getModule()
  { return (Module)getSource(); }
}
