/*
 * Base node of a tree of conditions that decide whether something can be evaluated yet. Each node
 * links to its container and carries an in-process flag that callers set and read.
 */
package nemo.prolog.term.lazyeval;

public abstract class LazyEval {
	/**
	 * Parent node, null at the root; setContainer can re-attach the node elsewhere.
	 */
	LazyEval container ;
	boolean inProcess = false;

	public LazyEval(LazyEval container) {
		super();
		this.container = container;
	}

	public LazyEval getContainer() {
		return container;
	}

	public abstract boolean isEvaluable();

	public boolean isInProcess() {
		return inProcess;
	}

	public void setInProcess(boolean inProcess) {
		this.inProcess = inProcess;
	}

	public void setContainer(LazyEval root) {
		this.container = root;
		
	}
	
	

}
