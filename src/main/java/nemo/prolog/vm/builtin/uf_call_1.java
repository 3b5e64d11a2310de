/*
 * Implements call/1. execute resolves the goal argument into a tag and arguments. The first
 * getContinuation returns an unfolder that the tag creates for that goal under the same parent.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;

/** builtin predicate 'call'. */
public class uf_call_1 extends uf_builtin {

/** tag of predicate */
public final static CompoundTermTag tag=CompoundTermTag.get("call",1);

CompoundTermTag callTag=null;

Term[] callArgs;

boolean called=false;


public boolean execute(ExecutionState state) {
  Term arg0=args[0].dereference();
  callTag=arg0.getResolvedTag();
  callArgs=arg0.getResolvedArgs();
  return true;
}

public Unfolder getContinuation(ExecutionState state){
  // The flag lets the goal be handed out only once; any later request returns null.
  if(called)return null;
  called=true;
  return callTag.createUnfolder(state,parent,callArgs);
}

public CompoundTermTag getTag(){
  return tag;
}

}
