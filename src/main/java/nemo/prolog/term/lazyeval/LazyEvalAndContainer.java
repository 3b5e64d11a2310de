/*
 * Condition node that is evaluable only when both children are, skipping the right child once the
 * left is not.
 */
package nemo.prolog.term.lazyeval;

public class LazyEvalAndContainer extends AbstractLazyEvalContainer{

	public LazyEvalAndContainer(LazyEval container) {
		super(container);		
	}

	@Override
	public boolean isEvaluable() {
		
		return this.left.isEvaluable() && this.right.isEvaluable();
	}

}
