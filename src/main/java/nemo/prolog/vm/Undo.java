package nemo.prolog.vm;

/**
 * <p>Interface as a marker when trying to undo predicate effects
 * on a failure in execution process. 
 * <p>Basically if a predicate instance execution results
 * in some effects (ie asserting something in prolog datebase)
 * the implementation should keep track of these effects and response to 
 * to an 'undo' command given by the engine on a backtracking.
 *  
 */ 
public interface Undo {
	/**
	 * Undoes all effects of execution this/current instance of uf engine. 
	 */
	public void undo(ExecutionState es);

	
}
