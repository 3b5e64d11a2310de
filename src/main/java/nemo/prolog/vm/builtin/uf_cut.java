/*
 * Implements cut. execute asks the execution state to stop alternatives back to the parent
 * unfolder, then always succeeds.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

/** builtin predicate '!'.
*/
public class uf_cut extends uf_builtin {

/** tag of predicate */
public final static CompoundTermTag tag=CompoundTermTag.get("!",0);


public boolean execute(ExecutionState state) {
  state.stopTo(parent);
  return true;
}

public CompoundTermTag getTag(){
  return tag;
}






}
