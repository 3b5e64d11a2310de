package nemo.prolog.vm;

import nemo.prolog.term.Term;
import nemo.prolog.vm.builtin.uf_goal;

/** 
 * Allow execute prolog goal in a separate thread.
 * 
 * Create
 * Start
 * if all fine call stopExecution()
 */
public class ExecutionThread extends Thread {

    ExecutionState state;
    Term call;

    // root thread group
    protected static final ThreadGroup group = new ThreadGroup("ExecutionGroup");

    public ExecutionThread(
        ExecutionState state,
        Term call) {
        super(group, call.toString());
        this.state = state;
        this.call = call;
    }

    public void run() {
        try {
            uf_goal goal = state.prepareCall(call);
            state.findSolution(goal);
        } catch (Throwable e) {
            state.getLog().addLine("Thread '" + this.getName() + "' error:" + e);
            StackTraceElement[] ses = e.getStackTrace();
            if (ses.length>0) {
                state.getLog().addLine(" at " + ses[0].getClassName() + "." + ses[0].getMethodName());
            }
            e.printStackTrace(System.err);
        }
        state.getOutput().addLine("end...");
    }

    /**
     * Stop the execution and wait up to two seconds for the thread to end.
     */
    public void stopExecution() {
        state.unconditionalStopExecution();
        if (isAlive()) {
            try {
                // Waits at most 2000 ms, so the thread may still be running when this returns.
                this.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace(System.err);
                Thread.currentThread().interrupt();
            }
        }
    }
}
