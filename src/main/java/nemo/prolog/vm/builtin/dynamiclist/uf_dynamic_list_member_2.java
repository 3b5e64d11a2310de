/*
 * Implements dynamic_list_member/2 as a builtin with alternatives that enumerates the DynamicList
 * elements that unify with the pattern. The list and the scan position stay in fields, so a retry
 * through getAlternation continues after the last match instead of starting again.
 */
package nemo.prolog.vm.builtin.dynamiclist;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.compound.DynamicList;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * 
 * dynamic_list_member(List, ?Pattern)
 */
public class uf_dynamic_list_member_2 extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("dynamic_list_member",2);

	int index=0;
	DynamicList list=null;
	
	public boolean execute(ExecutionState state) {
		if (list==null) {
			Term listArg=args[0].dereference();
			if (listArg instanceof DynamicList) {
				list=(DynamicList)listArg;
			}
			else {
				return false;
			}
		}
	
		Term pattern=args[1].dereference();
		// A failed unification may leave some variables bound, so the trail goes back to this
		// position before the next element is tried.
		int trailPos=state.getTrailPos();
		while (index<list.getSize()) {
			Term el=list.getTerm(index);
			if (el.unify(state,pattern)) {
				// already increment index in order to prepare for
				// alternation
				index++;
				return true;
			}
			state.restoreTrail(trailPos);
			index++;
		}
		return false;
	}

	public Unfolder getAlternation(ExecutionState state) {
		if (list==null) return null;
		// Example: with three elements and a match at index 1, index is already 2, so one more
		// retry is offered.
		if (index<list.getSize()) {
			return this;
		}
		else {
			return null;
		}
	}
	
	public boolean hasAlternation() {
		return index<list.getSize();
	}
	
	public CompoundTermTag getTag() {
		return tag;
	}
}
