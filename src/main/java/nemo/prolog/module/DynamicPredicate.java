/*
 * User predicate whose working clauses belong to the execution environment rather than to this
 * object. Each instance takes a unique index from a static counter. createUnfolder asks the
 * state's environment for the proxy stored under that index and delegates the call to it. create
 * builds such a proxy whose clause list starts with this predicate's current ClauseEntry objects,
 * which are copied by reference.
 */
package nemo.prolog.module;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;

public class DynamicPredicate extends UserPredicate {
  public static int count=0;
  private static Object lock=new Object();
  private int index=genIndex();
  private int genIndex() {
    int id;
    // The counter is shared by every instance, so the increment is guarded to keep two concurrent
    // constructions from getting the same index.
    synchronized (lock) {
      id=count++;
      }
    return id;
    }

  public static class DynamicPredicateProxy extends UserPredicate {
    private final DynamicPredicate owner;
    public DynamicPredicateProxy(DynamicPredicate owner) {
      // The owner is passed as the tag, so the proxy has the same functor and arity and the same
      // module.
      super(owner.module, owner);
      this.owner=owner;
      }
    public void addClauseEntry(ClauseEntry ce) {
      clauses.add(ce);
      }
    }

  public DynamicPredicate(Module module, CompoundTermTag tag) {
    super(module, tag);
    }
  public Unfolder createUnfolder(ExecutionState state, Unfolder parent, Term[] prepared) {
    Environment env=state.getEnvironment();
    DynamicPredicateProxy proxyPred=env.getDynPredicate(index);
    return proxyPred.createUnfolder(state, parent, prepared);
    }

  public DynamicPredicateProxy create() {
    DynamicPredicateProxy dp=new DynamicPredicateProxy(this);
    for (int i=0;i<clauses.size();i++) {
        ClauseEntry ce=(ClauseEntry)clauses.get(i);
        dp.clauses.add(ce);
        }
    System.out.println("DynPredicate created (tag: "+toString()+", index: "+index+")");
    return dp;
    }
  public final int getIndex() {return index; }
  }
