/*
 * Implements findall/3 by solving the goal in a separate execution state that shares the caller's
 * environment, input, log and output. The template is cloned with the goal's clone context so it
 * follows the goal's bindings. After each solution, a fresh copy is added to the list. The list,
 * or the empty list when there is no solution, is matched against the third argument.
 */
package nemo.prolog.vm.builtin;

import java.util.ArrayList;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;

/** builtin predicate 'findall/3'. */
public class uf_findall_3 extends uf_builtin {

/** tag of predicate */
public final static CompoundTermTag tag=CompoundTermTag.get("findall",3);


public boolean execute(ExecutionState state) {
  Term arg0=args[0].dereference();
  Term arg1=args[1].dereference();
  Term arg2=args[2].dereference();
  ExecutionState newstate=new ExecutionState(state.getEnvironment());
  newstate.setInput(state.getInput());
  newstate.setLog(state.getLog());
  newstate.setOutput(state.getOutput());
  uf_goal goal=newstate.prepareCall(arg1);
  Term rez=arg0.clone(goal.context);
  ArrayList list=new ArrayList();
  if(newstate.findSolution(goal)){
    list.add(rez.clone(new TermCloneContext()));
    while (newstate.nextSolution()) {
      list.add(rez.clone(new TermCloneContext()));
    }
    Term tlist=TermUtils.getList(list);
    // An unbound result variable is bound directly rather than unified.
    if(arg2 instanceof VariableTerm){
      VariableTerm v=(VariableTerm)arg2;
      v.setValue(state,tlist);
      return true;
    }else{
      return tlist.unify(state,arg2);
    }
  }else{
    return AtomTerm.emptyList.unify(state,arg2);
  }
}

public CompoundTermTag getTag(){
  return tag;
}






}
