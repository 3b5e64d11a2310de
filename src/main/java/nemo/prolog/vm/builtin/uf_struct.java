/*
 * Implements =.., converting between a term and the list [Functor|Args]. If the left side is an
 * unbound variable, it is built from a list whose head is an atom. If it is a compound, it is
 * turned into a list or checked against the one given. If it is an atom, it is matched with the
 * one-element list holding that atom. Every other combination fails.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;

public class uf_struct extends uf_builtin
{
	public final static CompoundTermTag tag = CompoundTermTag.get("=..",2);
	
	public boolean execute(ExecutionState state)
	{
		Term t1 = args[0].dereference();
		Term t2 = args[1].dereference();
		
		if (t1 instanceof VariableTerm)
		{
			VariableTerm v = (VariableTerm)t1;
			if (t2 instanceof CompoundTerm)
			{
				//build a compound from the list [Functor|Args]
				CompoundTerm ct = (CompoundTerm)t2;
				// The right side must be a list cell; any other compound fails.
				if (ct.tag != CommonTags.list) return false;
				Term tagAtom = ct.args[0].dereference();
				if (tagAtom instanceof AtomTerm)
				{
					//create a hard copy of list
					Term[] ts = TermUtils.getArray(ct.args[1].dereference());
					// A null array means the tail could not be turned into an array, and the call
					// fails.
					if (ts == null) 
					{
						return false;
					}
					else
					{
						// Example: X =.. [foo] binds X to the atom foo, while X =.. [f,a,b] binds
						// X to f(a,b).
						return v.setValue(state,ts.length == 0 ? tagAtom : new CompoundTerm((AtomTerm)tagAtom,ts));
					}
				}
			}
			else if (t2 instanceof VariableTerm)
			{				
			}
		}
		else if (t1 instanceof CompoundTerm)
		{
			CompoundTerm ct1 = (CompoundTerm)t1; 
			if (t2 instanceof VariableTerm)
			{
				VariableTerm v2 = (VariableTerm)t2;
				v2.setValue(state,TermUtils.getList(ct1));
				return true;
			}
			else
			{
				if (TermUtils.isListPair(t2))
				{
					CompoundTerm ct2 = (CompoundTerm)t2;
					// The functor is unified with the list head first, and only then are the
					// argument lists unified with the tail.
					if (ct2.args[0].dereference().unifyWith(state,ct1.tag.functor))
					{
						Term ct1lc = TermUtils.getList(ct1.args);
						Term ct2lc = ct2.args[1].dereference();
						return ct1lc.unify(state,ct2lc);
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;	
				}
			}			
		}
		else if (t1 instanceof AtomTerm)
		{
			if (t2 instanceof VariableTerm)
			{
				VariableTerm v2 = (VariableTerm)t2;
				v2.setValue(state,TermUtils.getList(t1,AtomTerm.emptyList));
				return true;
			}
			else
			{
				// Example: for the atom a, the list [a] is unified with the right side.
				return TermUtils.getList(t1,AtomTerm.emptyList).unify(state,t2);
			}
		}
		
			
		return false;
	}	
	
	public CompoundTermTag getTag()
	{
		return tag;
	}
}
