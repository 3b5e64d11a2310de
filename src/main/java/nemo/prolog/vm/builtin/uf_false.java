/*
 * Implements false/0. execute always returns false, so this goal never succeeds.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

/** builtin predicate 'false/0'. */
public class uf_false extends uf_builtin {

/** tag of predicate */
public final static CompoundTermTag tag=CompoundTermTag.get("false",0);


public boolean execute(ExecutionState state) {
  return false;
}

public CompoundTermTag getTag(){
  return tag;
}






}
