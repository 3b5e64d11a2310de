/*
 * Leaf condition that is always evaluable, for branches with nothing to wait on.
 */
package nemo.prolog.term.lazyeval;

public class LazyEvalTrue extends LazyEval{

	public LazyEvalTrue(LazyEval container) {
		super(container);	
	}

	@Override
	public boolean isEvaluable() {
		
		return true;
	}

}
