/*
 * Runs a user-defined predicate by trying its clauses in order. init resets the clause index and
 * records the trail position. execute unifies the call arguments with a copy of the current
 * clause's head parameters and sets that clause's body as the continuation. getAlternation
 * advances the index and returns this same unfolder until the clauses run out.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.module.ClauseEntry;
import nemo.prolog.module.UserPredicate;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;

/**
*  user defined predicate unfolder.
*/
public class uf_dyn_predicate extends uf_goal {

  protected UserPredicate predicate;

  int clauseEntryIx;

  public final void setPredicate(UserPredicate pred){
    predicate=pred;
  }

  public final void init(ExecutionState state){
    clauseEntryIx=0;
    trailPos=state.getTrailPos();
  }

  public void stop(){
    // Moves the index past any real clause count, so hasAlternation is false and getAlternation
    // returns null; the minus one keeps its increment from overflowing.
    clauseEntryIx=Integer.MAX_VALUE-1;
  }

  public boolean hasAlternation(){
      // For example, with 3 clauses index 1 still has an alternative and index 2 does not.
      return clauseEntryIx<predicate.getClauseCount()-1;
  }

  public boolean execute(ExecutionState state) {
    ClauseEntry ce=predicate.getClauseEntryAt(clauseEntryIx);
    if(ce==null){
      throw new IllegalStateException("Predicate '"+getTag()+"' has not any clauses.");
    }
    context=new TermCloneContext();
    continuationPart=ce.body;
    if (state.isDebugInfoEnabled) state.debugInfo(this,"dyncall: "+(new CompoundTerm(getTag(),args)));
    Term[] calleeArgs=clone(ce.params);
    return state.unify(args,calleeArgs);
  }

  public CompoundTermTag getTag(){
    return predicate.getResolvedTag();
  }

  public Unfolder getAlternation(ExecutionState state){
     clauseEntryIx++;
     if(clauseEntryIx<predicate.getClauseCount()){
       return this;
     }else{
       return null;
     }
  }

  public String fullInfo2String(){
    StringBuffer sb=new StringBuffer();
    sb.append("dyn_pred Call:").append(predicate.getResolvedTag().toString()).append('\n');
    if (args!=null) {
      sb.append(" ").append(new CompoundTerm("args",args).toString()).append('\n');
    }
    sb.append(" ").append("ClasuseIx:").append(clauseEntryIx).append('\n');
    sb.append(" ").append("trailPos:").append(trailPos).append('\n');
    if(continuationPart!=null){
      sb.append(" Continuation:").append(continuationPart.toString()).append('\n');
    }
    return sb.toString();
  }

}
