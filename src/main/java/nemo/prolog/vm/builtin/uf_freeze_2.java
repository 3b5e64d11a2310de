/*
 * Implements freeze/2. An unbound first argument is bound to a new frozen variable holding the
 * goal. An already frozen one gets the goal added as a further constraint. For any other first
 * argument, the goal is passed to the state's constraints.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.FrozenVariable;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.vm.ExecutionState;

/** builtin predicate 'freeze'.
*/
public class uf_freeze_2 extends uf_builtin {

/** tag of predicate */
public final static CompoundTermTag tag=CompoundTermTag.get("freeze",2);


public boolean execute(ExecutionState state) {
  Term a1=args[0].dereference();
  Term a2=args[1].dereference();
  if(a1 instanceof VariableTerm){
    VariableTerm vt=(VariableTerm)a1;
    return vt.setValue(state,new FrozenVariable(a2));
  }else{
    if(a1 instanceof FrozenVariable){
      FrozenVariable fvt=(FrozenVariable)a1;
      fvt.addConstraint(state,a2);
    }else{
      state.addConstraints(a2); 
    }
  }
  return true;
}

public CompoundTermTag getTag(){
  return tag;
}






}
