package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.vm.Evaluate;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.InterpreterException;

public class uf_is extends uf_builtin
{
	public final static CompoundTermTag tag = CompoundTermTag.get("is",2);
	
	public uf_is()
	{
	}
	
	public boolean execute(ExecutionState state)
	{
		Term lhs = args[0].dereference();
		Term rhs = args[1].dereference();
		
		try
		{
			// Evaluation runs before the left side is checked, so an evaluation error fails the
			// goal even when the left side is bound.
			Term result = Evaluate.evaluate(rhs);		
			// An unbound left side is bound to the result; a bound one must equal it, so 3 is 1+2
			// succeeds and 4 is 1+2 fails.
			if (lhs instanceof VariableTerm)
			{
				VariableTerm vt = (VariableTerm)lhs;
				return vt.setValue(state,result);		
			}
			else
			{
				return lhs.equals(result); 
			}
		}
		catch(InterpreterException e)
		{
			/** @todo Need to choose if we really want this behaviour
			 *        Perhaps a classic Prolog is.. will never
			 *        fail, but raise an exception.
			 */
			e.printStackTrace();
			return false;
		}		
		
	}
	
	public CompoundTermTag getTag()
	{
		return tag;
	}
}
