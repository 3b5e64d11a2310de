/*
 * Implements get_long/2: it prompts with the first argument's text, reads a long through
 * SimpleInput, and wraps it in a LongTerm.
 */
package nemo.prolog.vm.builtin.io;

import nemo.prolog.gui.SimpleInput;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.LongTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_get_long_1 extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("get_long",2);

	public boolean execute(ExecutionState state) {
		Term prompt=args[0].dereference();
		Term arg=args[1].dereference();

		long value=SimpleInput.getLong(prompt.toString());
		LongTerm result=new LongTerm(value);
		// A variable is bound and the goal succeeds; a bound term has to unify with the read
		// value.
		if (arg instanceof VariableTerm) {
			VariableTerm variable=(VariableTerm)arg;
			variable.setValue(state,result);
			return true;
		}
		return arg.unify(state,result);
	}

	public CompoundTermTag getTag() {
		return tag;
	}
}
