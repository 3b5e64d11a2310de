/*
 * Implements dynamic_list_add/2: it adds a term to a DynamicList. When the first argument is
 * unbound, it first creates an empty list and binds the variable to it. Any other first argument
 * fails.
 */
package nemo.prolog.vm.builtin.dynamiclist;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.compound.DynamicList;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_dynamic_list_add_2 extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("dynamic_list_add",2);

	public boolean execute(ExecutionState state) {
		Term target=args[0].dereference();
		Term element=args[1].dereference();
		
		DynamicList dl;
		if (target instanceof VariableTerm) {
			VariableTerm vt=(VariableTerm) target;
			dl=new DynamicList(new AdoptedList());
			vt.setValue(state,dl);
		}
		else if (target instanceof DynamicList) {
			dl=(DynamicList)target;
		}
		else {
			return false;
		}
		
		// The list's undo entry goes on the trail before addTerm changes the list.
		state.addTrail(dl.getElementUndo());
		dl.addTerm(element);
		return true;
	}
	
	public CompoundTermTag getTag() {
		return tag;
	}
}
