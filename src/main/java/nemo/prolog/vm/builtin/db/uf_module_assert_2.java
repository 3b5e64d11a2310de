/*
 * Implements module_assert/2, which adds a clause to the load context's current module instead of
 * to the environment. The second argument picks the position, and only the atom true puts the
 * clause at the start. The goal fails when there is no load context or no current module.
 */
package nemo.prolog.vm.builtin.db;

import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_module_assert_2 extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("module_assert",2);
	public final static AtomTerm trueAtom=AtomTerm.get("true");

	public boolean execute(ExecutionState state) {
		// The test compares references with trueAtom, so any other term means toStart is false,
		// including an unbound variable or another term that prints as true.
		return generic_assert(state,args[1].dereference()==trueAtom);
	}
	
	protected boolean generic_assert(ExecutionState state,boolean toStart) {
		Term clause=args[0].dereference();
		clause=clause.clone(state.getCloneContext());
		Environment env=state.getEnvironment();
		LoadContext loader=env.getLoadContext();
		if (loader!=null) {
			Module currentModule=loader.getCurrentModule();
			if (currentModule!=null) {
				// The loader's discontiguous setting is passed along with the clause.
				currentModule.addClause(clause,toStart,loader.getDiscontiguous());
				return true;
			}
		}
		return false;
	}

	public CompoundTermTag getTag() {
		return tag;
	}
}
