/*
 * Implements true/0, which succeeds every time and binds nothing.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.vm.ExecutionState;

public class uf_true extends uf_builtin
{
	public final static CompoundTermTag tag = CompoundTermTag.get("true",0);
	
	public uf_true()
	{
		
	}
	
	public boolean execute(ExecutionState state)
	{
		return true;
	}
	
	public CompoundTermTag getTag()
	{
		return tag;
	}
}
