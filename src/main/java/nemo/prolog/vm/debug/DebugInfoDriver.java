package nemo.prolog.vm.debug;

import nemo.prolog.vm.Unfolder;

/**
 * Receives the trace of an ExecutionState while its debug info is enabled.
 */
public interface DebugInfoDriver {

    public void debugInfo(Unfolder uf, String text);

    /**
     * Reports an event of the goal uf itself.
     */
    public void debugInfoGoal(Unfolder uf, String text);
}
