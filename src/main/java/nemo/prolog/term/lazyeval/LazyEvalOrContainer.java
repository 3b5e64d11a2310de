/*
 * Condition node that is evaluable when either child is; the right child is checked only if the
 * left is not.
 */
package nemo.prolog.term.lazyeval;

public class LazyEvalOrContainer extends AbstractLazyEvalContainer {

	public LazyEvalOrContainer(LazyEval container) {
		super(container);

	}

	@Override
	public boolean isEvaluable() {
		
		return this.left.isEvaluable() || this.right.isEvaluable();
	}

}
