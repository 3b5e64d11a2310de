package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;

/**
 * Succeeds only when the two arguments cannot be unified, so X \= a fails while X is unbound.
 */
public class uf_notequal_2 extends uf_builtin
{
	public final static CompoundTermTag tag = CompoundTermTag.get("\\=",2);
	
	public uf_notequal_2()
	{
	}
	
	public boolean execute(ExecutionState state)
	{
		Term lhs = args[0].dereference();
		Term rhs = args[1].dereference();
		
		//can't be undoed, because we have a not-operator.
		//after a succesfull not, we will backtrack
		//to the state before the execution. 
		return !lhs.unify(state,rhs);	
	}
	
	public CompoundTermTag getTag()
	{
		return tag;
	}
}
