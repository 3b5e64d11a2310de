/*
 * Implements get_int/2: it shows the first argument's text as a prompt through SimpleInput, reads
 * an int, and wraps it in an IntegerTerm.
 */
package nemo.prolog.vm.builtin.io;

import nemo.prolog.gui.SimpleInput;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * get an int value, show a prompt
 */
public class uf_get_integer_1 extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("get_int",2);

	public boolean execute(ExecutionState state) {
		Term prompt=args[0].dereference();
		Term arg=args[1].dereference();

		int value=SimpleInput.getInt(prompt.toString());
		IntegerTerm result=new IntegerTerm(value);
		// An unbound variable is bound and the goal succeeds; any other term succeeds only if it
		// unifies with the value that was read.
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
