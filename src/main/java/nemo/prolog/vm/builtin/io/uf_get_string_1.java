package nemo.prolog.vm.builtin.io;

import nemo.prolog.gui.SimpleInput;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * get a string as Term from the input, show a prompt;
 * the result is bound to or unified with the second argument
 */
public class uf_get_string_1 extends uf_builtin {
	/**
	 * Prompts with the first argument's text and reads a string.
	 */
	public final static CompoundTermTag tag=CompoundTermTag.get("get_string",2);

	public boolean execute(ExecutionState state) {
		Term prompt=args[0].dereference();
		Term arg=args[1].dereference();

		String text=SimpleInput.getString(prompt.toString());
		
		StringTerm result=new StringTerm(text);
		// Binds an unbound variable; a bound argument has to unify with the text read.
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
