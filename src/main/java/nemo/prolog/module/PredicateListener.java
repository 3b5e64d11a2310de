/*
 * Receives Module's notifications about predicates being registered or removed and about clauses
 * reported as added or removed.
 */
package nemo.prolog.module;

import java.util.EventListener;

public interface PredicateListener extends EventListener
{
 public void predicateClauseAdded(PredicateUpdatedEvent evt);
 public void predicateClauseRemoved(PredicateUpdatedEvent evt);
 public void predicateAdded(PredicateUpdatedEvent evt);
 public void predicateRemoved(PredicateUpdatedEvent evt);
}
