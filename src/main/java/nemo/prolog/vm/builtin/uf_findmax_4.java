/*
 * Implements findmax/4 by solving the goal in a separate execution state. It keeps copies of the
 * template for the solutions whose value term is largest, ties included. The template and value
 * term are cloned with the goal's clone context so they follow its bindings. Solutions whose value
 * is not atomic are skipped after the first, and with no solution at all the goal fails.
 */
package nemo.prolog.vm.builtin;

import java.util.ArrayList;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.basic.FloatTerm;
import nemo.prolog.term.basic.NumberTerm;
import nemo.prolog.vm.ExecutionState;

/** builtin predicate 'findmax/4'. */
public class uf_findmax_4 extends uf_builtin {

/** tag of predicate */
public final static CompoundTermTag tag=CompoundTermTag.get("findmax",4);


public boolean execute(ExecutionState state) {
  Term arg0=args[0].dereference();
  Term arg1=args[1].dereference();
  Term arg2=args[2].dereference();
  Term arg3=args[3].dereference();
  ExecutionState newstate=new ExecutionState(state.getEnvironment());
  newstate.setInput(state.getInput());
  newstate.setLog(state.getLog());
  newstate.setOutput(state.getOutput());
  uf_goal goal=newstate.prepareCall(arg1);
  Term template=arg0.clone(goal.context);
  Term maxvar=arg2.clone(goal.context);
  ArrayList list=new ArrayList();
  Term rez=null;
  if(newstate.findSolution(goal)){
    Term mvrd=maxvar.dereference();
    NumberTerm max= (mvrd instanceof AtomicTerm) 
                    ? (NumberTerm)mvrd : new FloatTerm(-Double.MAX_VALUE);
    rez=template.clone(new TermCloneContext());
    list.add(rez);
    while (newstate.nextSolution()) {
      mvrd=maxvar.dereference();
      if(mvrd instanceof AtomicTerm){
        if(max.isLessThan((AtomicTerm)mvrd)){
            max=(NumberTerm)mvrd;
            rez=template.clone(new TermCloneContext());
            list.clear();
            list.add(rez);
        }else if(max.isEqual((AtomicTerm)mvrd)){
            rez=template.clone(new TermCloneContext());
            list.add(rez);
        }
      }
    }
    Term rl=TermUtils.getList(list);
    return arg3.unify(state,rl);
  }else{
    return false;
  }
}

public CompoundTermTag getTag(){
  return tag;
}






}
