/*
 * Implements is_dynamic_list/1: it succeeds only when the dereferenced argument is a DynamicList,
 * binds nothing, and fails for an unbound variable or an ordinary list.
 */
package nemo.prolog.vm.builtin.dynamiclist;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.compound.DynamicList;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_dynamic_list_1 extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("is_dynamic_list",1);
	public boolean execute(ExecutionState state) {
		Term arg=args[0].dereference();
		return arg instanceof DynamicList;
	}
	public CompoundTermTag getTag() {
		return tag;
	}
}
