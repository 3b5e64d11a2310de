/*
 * Common base for builtin unfolders. init records the trail position and undo restores the trail
 * to it, discarding bindings made since. By default a builtin has no continuation, no alternative
 * and no clone support.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;

/** Base class of builtin predicate unfolders. */
public abstract class uf_builtin extends Unfolder{

  int trailPos;

  public Term[] clone(Term[] t){
    throw new IllegalStateException("clone not defined for builtins.");
  }

  public void init(ExecutionState state){
    trailPos=state.getTrailPos();
  }

  public void stop(){

  }

  public Unfolder getContinuation(ExecutionState state){
   return null;
  }

  public Unfolder getAlternation(ExecutionState state){
    return null;
  }

  public boolean hasAlternation(){
    return false;
  }

  public void undo(ExecutionState state){
    state.restoreTrail(trailPos);
  }


}
