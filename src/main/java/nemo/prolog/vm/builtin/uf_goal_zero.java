/*
 * Walks the body the same way as uf_goal, but passes each conjunct's arguments without cloning
 * them and reads the CompoundTerm tag and args fields directly.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;

public class uf_goal_zero extends uf_goal
{
	public Unfolder getContinuation(ExecutionState state)
	{
		if (continuationPart == null) 
			return null;		
		
		state.addTrail(getRestorePoint());
		
		
		Term newcont; 
		// A continuation that is not a CompoundTerm is run whole and ends the body.
		if (continuationPart instanceof CompoundTerm)
		{
			CompoundTerm ct = (CompoundTerm)continuationPart;
			if (ct.tag == CommonTags.conjunction)
			{
				newcont = ct.args[0];
				continuationPart = ct.args[1];
			}
			else 
			{
				newcont = ct;
				continuationPart = null;	
			}
		}
		else 
		{
			newcont = continuationPart;
			continuationPart = null;
		}
		
		
		return newcont.getResolvedTag().createUnfolder(state,this,newcont.getResolvedArgs());
	}
}
