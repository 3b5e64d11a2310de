package nemo.prolog.vm.builtin.io;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * get a generic list of terms as input from the input,
 * the result is bound to or unified with the argument
 */
public class uf_get_input extends uf_builtin {
	/**
	 * Reads one line of input and turns it into a term with TermUtils.tokenize.
	 */
	public final static CompoundTermTag tag=CompoundTermTag.get("get_input",1);

	public boolean execute(ExecutionState state) {
		String text=state.getInput().get();
		Term parsed=TermUtils.tokenize(text);

		Term arg=args[0].dereference();
		// An unbound argument takes the parsed term; otherwise the goal succeeds only if it
		// unifies.
		if (arg instanceof VariableTerm) {
			VariableTerm variable=(VariableTerm)arg;
			variable.setValue(state,parsed);
			return true;
		}
		return arg.unify(state,parsed);
	}
	
	public CompoundTermTag getTag() {
		return tag;
	}
}
