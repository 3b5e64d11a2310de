/*
 * Runs Prolog queries typed as text on a background thread and reports the outcome to the
 * context's output and to registered WorkerListener objects. processDefault chooses the action:
 * while a search thread is alive it interrupts it; if the same query is resubmitted after a
 * success it asks for the next solution; otherwise it parses a new query. The worker thread stores
 * the Boolean or Throwable result with setValue, clears threadVar, then posts
 * finishedToFindSolution to the Swing event thread, which prints bindings and "Success." or
 * "Fail." and fires canDoNext or finish. The ExecutionState built for each fresh query is reused
 * by next-solution calls and also receives later changes to the debug flag, log, stack trace
 * writer and debug driver.
 */
package nemo.prolog.gui;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.SwingUtilities;

import nemo.prolog.io3.TermReader;
import nemo.prolog.term.Term;
import nemo.prolog.util.StringUtils;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.MacroProcessor;
import nemo.prolog.vm.builtin.uf_goal;
import nemo.prolog.vm.debug.DebugInfoDriver;
import nemo.prolog.vm.io.ConsoleOutput;
import nemo.prolog.vm.io.IOutput;

public class PrologWorker {
    private LoadContext context;
    private MacroProcessor macroProcessor;
    private Object value;
    private ExecutionState state = null;

    /**
     * One ConsoleOutput serves as both log and output until setLog or setOutput replaces them; the
     * macro processor is bound to the same context.
     */
    public PrologWorker() {
        context = new LoadContext(Environment.createDefault());
        ConsoleOutput out = new ConsoleOutput();
        context.setLog(out);
        context.setOutput(out);
        macroProcessor = new MacroProcessor(context);
    }

    /**
     * A null argument is ignored and the current output is kept.
     */
    public void setOutput(IOutput output){
        if(output != null)
            context.setOutput(output);
    }
    public LoadContext getContext() {
        return context;
    }
    public MacroProcessor getMacroProcessor() {
        return macroProcessor;
    }
    public Environment getEnvironment() {
        return context.getEnv();
    }
    public IOutput getOutput() {
        return context.getOutput();
    }

    /**
     * Holds the search thread behind synchronized accessors, so clear() on the worker thread and
     * get() on other threads see each other's writes; a null thread means no search is running.
     */
    private static class ThreadVar {
        private Thread thread;
        ThreadVar(Thread t) {
            thread = t;
        }
        synchronized Thread get() {
            return thread;
        }
        synchronized void clear() {
            thread = null;
        }
    }
    /**
     * value holds the Boolean or Throwable of the last search; it is written on the worker thread
     * and read on the event thread, hence the locking.
     */
    private synchronized void setValue(Object result) {
        value = result;
    }
    protected synchronized Object getValue() {
        return value;
    }

    /**
     * Echoes the query after "?-", parses it with the environment's operator set, expands macros,
     * then builds a fresh ExecutionState that copies the current output, debug flag, log, debug
     * driver and stack trace writer. Returns the Boolean of the first solution, or the caught
     * Throwable after printing its trace to the output, so it never throws.
     */
    public Object findSolution() {
        try {
            getOutput().addLine("?-" + getCurrentQuery());
            TermReader r = new TermReader(new
						  StringReader(getCurrentQuery()));

            Term t = r.readTerm(getEnvironment().getOperatorSet());
            t = getMacroProcessor().processMacros(t);
            // Replacing state here is what ties later findNextSolution and printBindings calls to
            // this query.
            state = new ExecutionState(getEnvironment());
            state.setOutput(getOutput());
            state.isDebugInfoEnabled = isEnableDebugLogging();
            state.setLog(getLog());
            state.setDebugInfo(getDebugInfoDriver());
            if (getStackTraceWriter() != null)
                state.printStackTrace(getStackTraceWriter());
            uf_goal goal = state.prepareCall(t);
            return new Boolean(state.findSolution(goal));
        }
        catch (Throwable e) {
            getOutput().addString(StringUtils.stackTrace2String(e));
            return e;
        }
    }

    /**
     * Resumes the state left by the last findSolution, so a fresh query must have run first.
     */
    public Object findNextSolution() {
        try {
            return new Boolean(state.nextSolution());
        }
	catch (Throwable e) {
            getOutput().addString(StringUtils.stackTrace2String(e));
            return e;
        }
    }

    /**
     * Runs on the event thread after the worker has stored its value and cleared threadVar.
     * Bindings are printed only on success.
     */
    public void finishedToFindSolution() {
        if (getResult()) {
            StringWriter o = new StringWriter();
            state.printBindings(o);
            String str = o.toString();
            getOutput().addString(str);
        }
        getOutput().addLine(getResult() ? "Success." : "Fail.");
        getOutput().flush();
        if (canContinue())
            fireCanDoNext();
        else
            fireFinish();
    }
    public void finishedToFindNextSolution() {
        finishedToFindSolution();
    }
    public boolean isFinished() {
        return threadVar.get() == null;
    }
    /**
     * A next solution is offered only when no search is running and the last result was true.
     */
    public boolean canContinue() {
        return isFinished() & getResult();
    }
    /**
     * Blocks the caller until no search thread is left: it joins the current thread and loops to
     * recheck. Once idle, a Boolean value is returned as is, a Throwable has its trace printed and
     * gives false, and anything else, such as null before the first query, gives false.
     */
    public boolean getResult() {
        while (true) {
            Thread t = threadVar.get();
            if (t == null) {
                if (getValue() instanceof Boolean)
                    return ((Boolean)getValue()).booleanValue();
                else if (getValue() instanceof Throwable) {
                    ((Throwable)getValue()).printStackTrace();
                    return false;
                }
                else
                    return false;
            }
            try {
                t.join();
            }
            catch (InterruptedException e) {
                // Restoring the flag keeps the interrupt visible to the caller, which gets false
                // instead of a result.
                Thread.currentThread().interrupt(); // restore interrupt flag and return false
                return false;
            }
        }
    }


    /**
     * Listeners hear working before the thread starts.
     */
    protected void startFindSolution() {
        fireWorking();

        final Runnable doFinishedToFindSolution = new Runnable() {
            public void run() {
                finishedToFindSolution();
            }
        };

        Runnable doFindSolution = new Runnable() {
            public void run() {
                try {
                    // setValue runs before clear, so a getResult waiter that sees a null thread
                    // also sees the value; clear is in finally so it happens even when the call
                    // throws.
                    setValue(findSolution());
                }
                finally {
                    threadVar.clear();
                }
                // Posted after clear, so finishedToFindSolution sees isFinished true and
                // canContinue can report a pending next solution.
                SwingUtilities.invokeLater(doFinishedToFindSolution);
            }
        };

        Thread tr = new Thread(doFindSolution, "SolutionFinder");
        tr.setPriority(Thread.NORM_PRIORITY);
        // Assigned before start, so isFinished reports false for the whole search.
        threadVar = new ThreadVar(tr);
        tr.start();

    }
    /**
     * Same pattern as startFindSolution, but the unnamed thread runs one priority step above
     * normal.
     */
    protected void startFindNextSolution() {
        fireWorking();

        final Runnable doFinished = new Runnable() {
            public void run() {
                finishedToFindNextSolution();
            }
        };
        final Runnable doFindNextSolution = new Runnable() {
            public void run() {
                try {
                    setValue(findNextSolution());
                }
                finally {
                    threadVar.clear();
                }
                // invoke in AWT queque:
                SwingUtilities.invokeLater(doFinished);
            }
        };

        Thread tr = new Thread(doFindNextSolution);
        tr.setPriority(Thread.NORM_PRIORITY+1);
        threadVar = new ThreadVar(tr);

        tr.start();
    }

    /**
     * Starts with an empty holder, so isFinished is true before any query.
     */
    private ThreadVar threadVar = new ThreadVar(null);
    /**
     * Example: submitting "member(X,[1,2])." starts a new search; after "Success." the same string
     * asks for the next solution, while a different string starts a new query; submitting anything
     * while a search runs only interrupts it.
     */
    public synchronized void processDefault(String call) {
        if (!(threadVar.get() == null || isFinished())){
            getOutput().addLine("Interrupt current query.");
            interrupt();
        }
        else {
            if (call.equals(getCurrentQuery()) && canContinue())
                startFindNextSolution();
            else {
                setCurrentQuery(call);
                startFindSolution();
            }
        }
    }

    /**
     * Affects only a running search thread; does nothing when idle.
     */
    public void setPriority(int priority) {
        Thread t = threadVar.get();
        if (t != null)
            t.setPriority(priority);
    }

    /**
     * Stops the execution state first, then interrupts the thread and clears the holder, so
     * isFinished becomes true at once even if the thread is still unwinding.
     */
    public synchronized void interrupt() {
        state.unconditionalStopExecution();
        Thread t = threadVar.get();
        if (t != null)
            t.interrupt();
        threadVar.clear();
    }

    private String currentQuery = null;
    public void setCurrentQuery(String currentQuery) {
        this.currentQuery = currentQuery;
    }
    public String getCurrentQuery() {
        return currentQuery;
    }

    /**
     * The setters below store a value for the next fresh ExecutionState and also push it into the
     * current state when one exists.
     */
    private boolean enableDebugLogging = false;
    public void setEnableDebugLogging(boolean enableDebugLogging) {
        this.enableDebugLogging = enableDebugLogging;
        if (state != null)
            state.isDebugInfoEnabled = enableDebugLogging;
    }
    public boolean isEnableDebugLogging() {
        return enableDebugLogging;
    }

    private Writer stackTraceWriter = null;
    public void setStackTraceWriter(Writer stackTraceWriter) {
        this.stackTraceWriter = stackTraceWriter;
        if (state != null)
            state.printStackTrace(this.stackTraceWriter);
    }
    public Writer getStackTraceWriter() {
        return stackTraceWriter;
    }
    public void setLog(IOutput log) {
        context.setLog(log);
        if (state != null)
            state.setLog(log);
    }
    public IOutput getLog() {
        return context.getLog();
    }
    
    private DebugInfoDriver debugInfoDriver = null;
    public void setDebugInfoDriver(DebugInfoDriver d) {
        this.debugInfoDriver = d;
        if (state != null)
            state.setDebugInfo(this.debugInfoDriver);
    }
    public DebugInfoDriver getDebugInfoDriver() {
        return debugInfoDriver;
    }

    /**
     * Copy-on-write list: add and remove swap in a modified clone, so the fire methods can iterate
     * their snapshot without locking; adding a listener already present does nothing.
     */
    private transient Vector listeners;
    public synchronized void addListener(WorkerListener l) {
        Vector v = listeners == null ? new Vector(2) : (Vector)listeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            listeners = v;
        }
    }
    public synchronized void removeListener(WorkerListener l) {
        if (listeners != null && listeners.contains(l)) {
            Vector v = (Vector)listeners.clone();
            v.removeElement(l);
            listeners = v;
        }
    }
    /**
     * fireWorking runs on the thread that starts a search, while finish and canDoNext run on the
     * event thread from finishedToFindSolution.
     */
    protected void fireFinish() {
        if (listeners != null) {
            Vector l = listeners;
            int count = l.size();
            for (int i = 0; i < count; i++) {
                ((WorkerListener)l.elementAt(i)).finish();
            }
        }
    }

    protected void fireCanDoNext() {
        if (listeners != null) {
            Vector l = listeners;
            int count = l.size();
            for (int i = 0; i < count; i++) {
                ((WorkerListener)l.elementAt(i)).canDoNext();
            }
        }
    }
    protected void fireWorking() {
        if (listeners != null) {
            Vector l = listeners;
            int count = l.size();
            for (int i = 0; i < count; i++) {
                ((WorkerListener)l.elementAt(i)).working();
            }
        }
    }
}
