/*
 * Shared base for the assert builtins: it dereferences the first argument, clones it and hands it
 * to the environment together with the subclass's position flag.
 */
package nemo.prolog.vm.builtin.db;

import nemo.prolog.term.Term;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public abstract class uf_generic_assert extends uf_builtin {
	protected boolean generic_assert(ExecutionState state,boolean toStart) {
		Term clause=args[0].dereference();
		// The environment stores this clone made with the state's clone context, not the goal's
		// own term.
		clause=clause.clone(state.getCloneContext());
		Environment env=state.getEnvironment();
		env.addClause(clause,toStart);
		return true;
	}
}
