/*
 * Implements is_input_available/1: it succeeds when the state's input reports that data is
 * available within a duration. The duration is the integer argument, or 200 when the argument is
 * not an IntegerTerm.
 */
package nemo.prolog.vm.builtin.io;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;
import nemo.prolog.vm.io.IInput;

public class uf_is_input_available extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("is_input_available",1);

	public boolean execute(ExecutionState state) {
		IInput input=state.getInput();
		Term arg=args[0].dereference();
		
		long duration=200;
		if (arg instanceof IntegerTerm) {
			IntegerTerm it=(IntegerTerm)arg;
			// The int value widens to the long duration.
			duration=it.value;
		}
		return input.isAvailable(duration);
	}

	public CompoundTermTag getTag() {
		return tag;
	}
}
