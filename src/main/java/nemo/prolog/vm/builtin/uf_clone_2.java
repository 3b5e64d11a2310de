/*
 * Unifies the second argument with a copy of the first made with a new clone context, so the copy
 * gets its own variables; it is registered under the freeze/2 tag.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.vm.ExecutionState;

/** builtin predicate 'freeze'.
*/
public class uf_clone_2 extends uf_builtin {

/** tag of predicate */
public final static CompoundTermTag tag=CompoundTermTag.get("freeze",2);


public boolean execute(ExecutionState state) {
  Term a1=args[0].dereference();
  Term a2=args[1].dereference();
  Term t=a1.clone(new TermCloneContext());
  return a2.unify(state,t);
}

public CompoundTermTag getTag(){
  return tag;
}






}
