/*
 * Registry of placeholder predicates keyed by tag, used while clauses are loaded. add refuses a
 * second placeholder for the same tag. updateRefFor points the placeholder at the real predicate
 * once that predicate is registered, so goals compiled earlier forward to it. A tag without a
 * placeholder is ignored.
 */
package nemo.prolog.module;

import java.util.HashMap;
import java.util.Iterator;

import nemo.prolog.term.CompoundTermTag;

public class DiscontiguousList
{
 protected HashMap predicates=new HashMap();
 public DiscontiguousList()
  {
  }
 public DiscontiguousPredicate getPredicate(CompoundTermTag tag)
  { return (DiscontiguousPredicate)predicates.get(tag); }
 public void add(DiscontiguousPredicate pred)
  {
   CompoundTermTag tag=pred.getResolvedTag();
   checkExists(tag);
   predicates.put(tag,pred);
  }
 private void checkExists(CompoundTermTag tag)
  {
   AbstractPredicate checkpred=getPredicate(tag);
   if (checkpred!=null)
    throw new IllegalStateException("Discontiguous predicate '"+tag.toString()+"' already defined!");
   }
 public void updateRefFor(AbstractPredicate pred)
  {
   CompoundTermTag tag=pred.getResolvedTag();
   DiscontiguousPredicate dp=getPredicate(tag);
   if (dp!=null)
    dp.setRef(pred);
  }
 public Iterator iterator()
  { return predicates.values().iterator(); }
 public void clear()
  { predicates.clear(); }
}
