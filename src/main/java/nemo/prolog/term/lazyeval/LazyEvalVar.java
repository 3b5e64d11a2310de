/*
 * Leaf condition that becomes evaluable once its frozen variable has a non-null value.
 */
package nemo.prolog.term.lazyeval;

import nemo.prolog.term.FrozenVariable;

public class LazyEvalVar extends LazyEval {

	FrozenVariable var;

	public LazyEvalVar(LazyEval container, FrozenVariable var) {
		super(container);
		this.var = var;
	}

	@Override
	public boolean isEvaluable() {

		return var.getValue() != null;
	}

}
