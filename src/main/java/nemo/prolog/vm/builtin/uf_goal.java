/*
 * Walks a goal body one conjunct at a time and hands each conjunct to the machine as a new
 * unfolder, with its arguments cloned through one clone context. Each getContinuation call puts a
 * restore point on the trail before it splits off the first conjunct, so backtracking brings back
 * the body as it was before that split. undo rewinds the trail to the position saved by init. init
 * must run before getContinuation, because clone reads the context that init sets. No alternatives
 * are ever offered.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Undo;
import nemo.prolog.vm.Unfolder;

public class uf_goal extends Unfolder 
{
	public final static CompoundTermTag tag = CompoundTermTag.get("_goal_",0);  
	int trailPos;
	TermCloneContext context =null;
	Term continuationPart;
	
	
	public final void setBody(Term cont)
	{
		continuationPart = cont;
	}
	
	public void init(ExecutionState state)
	{
		context = new TermCloneContext();
		// The saved trail position marks where undo rewinds to, dropping everything trailed after
		// init.
		trailPos = state.getTrailPos();
	}
	public void init(ExecutionState state,TermCloneContext cloneContext)
	{
		context = cloneContext;
		trailPos = state.getTrailPos();
	}
	
	public boolean execute(ExecutionState state)
	{
		return true;
	}
	
	public void undo(ExecutionState state)
	{
		state.restoreTrail(trailPos);
	}
	
	public CompoundTermTag getTag()
	{
		return tag;
	}
	
	
	public Unfolder getContinuation(ExecutionState state)
	{
		if (continuationPart == null) 
			return null;		
		
		// The restore point is taken before continuationPart changes, so undo puts back the whole
		// remaining body and not the tail.
		state.addTrail(getRestorePoint());
		
		Term newcont;
		// Example: the body (a, (b, c)) yields a and keeps (b, c), then yields b and keeps c, then
		// yields c and keeps null, after which the body is finished.
		if (continuationPart.getResolvedTag() == CommonTags.conjunction)
		{
			Term[] args = continuationPart.getResolvedArgs();
			newcont = args[0];
			continuationPart = args[1];
		}
		else 
		{
			newcont = continuationPart;
			continuationPart = null;
		}
		
		
		//Prepare to continue.
		//Befor we do that, we have to clone the current context. We
		//call the optimized version de Term-implementation.
		//The Term implementation should take care of cloning
		//types variables, atoms etc. Only complex terms should be cloned. 
		
		CompoundTermTag tag = newcont.getResolvedTag();
		
		// All conjuncts of one body are cloned through the same context held in this goal.
		Term[] preparedArgs = clone(newcont.getResolvedArgs());
		
		if (state.isDebugInfoEnabled) state.debugInfo(this,"  cloned call: " + (new CompoundTerm(tag,preparedArgs)).toString());
		
		return tag.createUnfolder(state,this,preparedArgs);							
	}

	public Unfolder getAlternation(ExecutionState state) 
	{
		return null;		
	}
	

	public boolean hasAlternation() 
	{
		return false;
	}

	class goal_undo implements Undo
	{
		Term part;
		
		goal_undo(Term cont)
		{
			part = cont;
		}
		
		public void undo(ExecutionState state)
		{
			// Writes the enclosing goal's field, so the next getContinuation starts again from the
			// saved body.
			continuationPart = part; 
		}
	}
	
	public Undo getRestorePoint()
	{
		return new goal_undo(continuationPart);
	}	
		
	public Term[] clone(Term[] args)
	{
		Term[] newargs = new Term[args.length];
		for (int i=0;i<args.length;i++) newargs[i] = args[i].clone(context);
		return newargs;
	}
	
	public TermCloneContext getContext()
	{
		return context;
	}
	
	public String fullInfo2String()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("goal:\n");
		if (continuationPart != null) sb.append(" Continuation:").append(continuationPart.toString()).append('\n');
		sb.append(" Context:").append('\n');
		return sb.toString();
	}
	
	public void stop()
	{
		
	}
}
