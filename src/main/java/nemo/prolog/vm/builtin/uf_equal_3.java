/*
 * Registered as @=/3. It unifies the first two arguments, then the third with the first. The first
 * is dereferenced again because the first unification may have just bound it.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;

/** builtin predicate '@='.
*/
public class uf_equal_3 extends uf_builtin {

/** tag of predicate */
public final static CompoundTermTag tag=CompoundTermTag.get("@=",3);


public boolean execute(ExecutionState state) {
  Term a1=args[0].dereference();
  Term a2=args[1].dereference();
  Term a3=args[2].dereference();
  return 
        a1.unify(state,a2)
        && a3.unify(state,a1.dereference());
}

public CompoundTermTag getTag(){
  return tag;
}






}
