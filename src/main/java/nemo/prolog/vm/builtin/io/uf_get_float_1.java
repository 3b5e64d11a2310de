package nemo.prolog.vm.builtin.io;

import nemo.prolog.gui.SimpleInput;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.FloatTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * get a float as Term from the input, show a prompt;
 * the result is bound to or unified with the second argument
 */
public class uf_get_float_1 extends uf_builtin {
	/**
	 * Prompts with the first argument's text and reads a float.
	 */
	public final static CompoundTermTag tag=CompoundTermTag.get("get_float",2);

	public boolean execute(ExecutionState state) {
		Term prompt=args[0].dereference();
		Term arg=args[1].dereference();

		float value=SimpleInput.getFloat(prompt.toString());
		FloatTerm result=new FloatTerm(value);
		// An unbound variable is bound directly; a bound argument must unify, so a given value
		// checks the input.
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
