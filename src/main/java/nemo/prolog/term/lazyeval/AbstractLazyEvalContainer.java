/*
 * Binary node of a lazy-evaluation condition tree whose left and right children subclasses
 * combine; both children must be set before isEvaluable is called.
 */
package nemo.prolog.term.lazyeval;

public abstract class AbstractLazyEvalContainer extends LazyEval{
	LazyEval left;
	LazyEval right ;	
	public AbstractLazyEvalContainer(LazyEval container) {
		super(container);		
	}
	public LazyEval getLeft() {
		return left;
	}
	public void setLeft(LazyEval left) {
		this.left = left;
	}
	public LazyEval getRight() {
		return right;
	}
	public void setRight(LazyEval right) {
		this.right = right;
	}
	
	

}
