/*
 * Implements dynamic_list/2, which converts between a list term and a DynamicList in either
 * direction. A list pair or the empty list as first argument becomes a new DynamicList, which is
 * then unified with the second argument. An unbound first argument is instead bound to the list
 * held by a DynamicList given as second argument.
 */
package nemo.prolog.vm.builtin.dynamiclist;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.FrozenVariable;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.compound.DynamicList;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_dynamic_list_2 extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("dynamic_list",2);

	public boolean execute(ExecutionState state) {
		Term source=args[0].dereference();
		Term target=args[1].dereference();

		DynamicList list=null;
		if (TermUtils.isListPair(source)) {
			list=new DynamicList(new AdoptedList(TermUtils.collectArray((CompoundTerm)source)));
		}
		else if (source==AtomTerm.emptyList) {
			list=new DynamicList(new AdoptedList());
		}
		else if (source instanceof VariableTerm) {
			if (target instanceof DynamicList) {
				VariableTerm vt=(VariableTerm) source;
				DynamicList dl=(DynamicList)target;
				return vt.setValue(state,dl.getList());
			}
			else {
				return false;
			}
		}

		// A first argument that is neither a list nor a variable, such as a number, leaves list
		// null and fails.
		if (list==null) {
			return false;
		}
		// Targets other than a DynamicList or an unbound or frozen variable, such as an ordinary
		// list, fail without any unification.
		if (target instanceof DynamicList || target instanceof VariableTerm || target instanceof FrozenVariable) {
			return list.unify(state,target);
		}
		return false;
	}

	public CompoundTermTag getTag() {
		return tag;
	}
}
