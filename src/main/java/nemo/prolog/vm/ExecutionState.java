/*
 * Runs a goal as a tree of Unfolder frames. prepareCall builds the root uf_goal, and findSolution
 * loops: a frame that succeeds moves on to its continuation or to a parent's continuation, while a
 * failing frame is undone and replaced by its alternation or by a frame popped from the unfolders
 * stack. The trail records Undo objects that restoreTrail replays newest-first. Pending
 * constraints run as an extra goal after the next success. After a solution, nextSolution
 * backtracks into the saved stack, and unconditionalStopExecution can end the loop from another
 * thread through a volatile flag.
 */
package nemo.prolog.vm;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import nemo.prolog.io3.TermWriter;
import nemo.prolog.io3.WriteOptions;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.PseudoVariableTerm;
import nemo.prolog.term.tfs.TfsSystem;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.vm.builtin.uf_goal;
import nemo.prolog.vm.builtin.uf_goal_zero;
import nemo.prolog.vm.debug.DebugInfoDriver;
import nemo.prolog.vm.debug.LogDebugInfoDriver;
import nemo.prolog.vm.io.ConsoleOutput;
import nemo.prolog.vm.io.DynamicInput;
import nemo.prolog.vm.io.IInput;
import nemo.prolog.vm.io.IOutput;

/**
 * Execution state of a goal.
 * 
 * supports next executions:
 * next alternative: execute code from fail label
 * next continuation: execute code from success label
 * 
 */
public class ExecutionState {

    public static final AtomTerm codeLoader = AtomTerm.get("codeloader");

    /**
     * Fixed-capacity array stack; top is the index of the last element and -1 when empty, so push
     * past capacity, or pop and peek on an empty stack, throw ArrayIndexOutOfBoundsException.
     */
    final static class ESStack {
        Object[] data;
        int top;

        public ESStack(int capacity) {
            data = new Object[capacity];
            top = -1;
        }

        public final void push(Object obj) {
            top++;
            data[top] = obj;
        }

        public final boolean isEmpty() {
            return top == -1;
        }

        public final Object pop() {
            Object obj = data[top];
            data[top] = null;
            top--;
            return obj;
        }

        public final Object peek() {
            return data[top];
        }

        /**
         * Every slot is nulled, so cleared entries hold no references.
         */
        public void clear() {
            top = -1;
            Arrays.fill(data, null);
        }
        
        public int size() {
            return top + 1;
        }
        
        public Object get(int i) {
            return data[i];
        }
        
        /**
         * Shifts later elements down by one; with top 4, remove(1) copies slots 2 to 4 into 1 to 3
         * and sets top to 3.
         */
        public void remove(int ix) {
            int numMoved = top-ix;
            if (numMoved>0)
                System.arraycopy(data, ix+1, data, ix, numMoved);
            top--;
        }
        
    }

    /**
     * Undo records in the order they were added; getTrailPos values serve as marks for
     * restoreTrail.
     */
    AdoptedList trail = new AdoptedList(4096);

    /**
     * Stack of frames kept for backtracking and continuation; the last element is the top.
     */
    AdoptedList unfolders = new AdoptedList(2048);

    Environment env;
    IOutput output = new ConsoleOutput();
    IOutput log = new ConsoleOutput();
    IInput input;
    DebugInfoDriver debuginfo = null;
    uf_goal goal;
    /**
     * Variables of the last query prepared with prepareCall(Term), read by printBindings.
     */
    HashSet varset = new HashSet();
    ArrayList currentConstraints=null;// :ArrayList[Term] of constraints items to guard current continuation point.
    // if true executon must stop right now.
    private volatile boolean unconditionalStop = false;

    /**
     * Enables the debug info calls.
     */
    public boolean isDebugInfoEnabled = false;

    public ExecutionState(Environment env) {
        this.env = env;
    }

    /**
     * Climbs parents from top, and the first parent that returns a continuation wins; reaching the
     * root returns null, which findSolution treats as a solved goal.
     */
    public final Unfolder getNextContinuation(Unfolder top) {
        Unfolder uf = null;

        while (uf == null) {
            if (isDebugInfoEnabled) {
                debugInfoGoal(top, "Success:");
            }
            top = top.getParent();
            if (top == null)
                return null;
            uf = top.getContinuation(this);
        }
        return uf;
    }

    /**
     * Popping undoes each frame before its alternation is asked for, so the alternation starts
     * from restored bindings.
     */
    public final Unfolder getNextAlternative() {
        // Precondition: the unfolder stack is not empty. nextSolution and findSolution check this
        // before calling.
        Unfolder top = popUnfolder();
        do {
            top = top.getAlternation(this);
            if (top != null) {
                return top;
            }
            if (isUnfoldersEmpty()) {
                return null;
            }
            top = popUnfolder();
        } while (true);
    }

    /**
     * prepare call without optimize
     */
    public uf_goal prepareCall(Term call) {
        // The previous query's variables are dropped before this query's variables are collected.
        varset.clear();
        TermUtils.getVariableSet(call, varset);
        goal = new uf_goal();
        goal.setParent(null);
        goal.setArgs(Term.emptyArgs);
        goal.setBody(call);
        goal.init(this);
        return goal;
    }

    /**
     * This overload leaves varset unchanged and hands the clone context to init.
     */
    public uf_goal prepareCall(
        TermCloneContext c,
        Term call) {
        goal = new uf_goal();
        goal.setParent(null);
        goal.setArgs(Term.emptyArgs);
        goal.setBody(call);
        goal.init(this, c);
        return goal;
    }

    /**
     * Both lists are emptied without running any undo, so bindings made so far stay as they are.
     */
    public void clearState() {
        unfolders.clear();
        trail.clear();
    }

    /**
     * Undrerlying vm code should call this
     */
    public boolean findSolution(Unfolder uf) {
        // Returns true when the continuation chain runs out, meaning the goal is solved, and false
        // when failure empties the stack or a stop is requested; the flag is reset on entry, so a
        // stop only affects a run already in progress.
        unconditionalStop = false;
        while (!unconditionalStop) {
            if (uf == null)
                return true;
            // Execute method in the logic machine closure Uses only execution state
            if (uf.execute(this)) {
                if (isDebugInfoEnabled)
                    debugInfoGoal(uf, "Unify success:");
                // The succeeding frame is pushed and the constraint goal runs as its child; when
                // that goal succeeds, getNextContinuation climbs back to this frame and asks for
                // its continuation.
                if (currentConstraints!=null) { // constraints, conitute additional insrtuction
                    Unfolder cont = prepareConstraints(uf);
                    if (cont!=null) {
                        pushUnfolder(uf);
                        uf = cont;
                        continue;
                    }
                }
                Unfolder cont = uf.getContinuation(this);
                if (cont == null) {
                    // A finished frame stays on the stack only if it can still yield alternatives;
                    // frames that have a continuation are always pushed.
                    if (uf.hasAlternation())
                        pushUnfolder(uf);
                    uf = getNextContinuation(uf);
                } else {
                    pushUnfolder(uf);
                    uf = cont;
                }
            } else { // fail
                if (isDebugInfoEnabled)
                    debugInfo(uf, "Fail.");
                // A failing frame first undoes its own bindings and tries its next alternative at
                // the same level, before any stacked frame is popped.
                uf.undo(this);
                uf = uf.getAlternation(this);
                if (uf != null) { // try next closure on same level
                    if (isDebugInfoEnabled)
                        debugInfo(uf, "try next closure...");
                    continue;
                }
                if (isUnfoldersEmpty())
                    return false;
                uf = getNextAlternative();
                if (uf == null) {
                    return false;
                }
                if (isDebugInfoEnabled)
                    debugInfoGoal(uf, "backtrack to ");
            }
        }
        return false;
    }

    /**
     * After a successful findSolution, the stack holds the frames left to backtrack into; this
     * resumes from the newest of them.
     */
    public boolean nextSolution() {
        if (isUnfoldersEmpty()) {
            return false;
        }
        if (isDebugInfoEnabled)
            debugInfoGoal(peekUnfolder(), "Try next solution:");
        Unfolder uf = getNextAlternative();
        if (uf == null)
            return false;
        return findSolution(uf);
    }

    /** 
     * Pop the top level frame and call undo for it.
     */
    final Unfolder popUnfolder() {
        Unfolder unfolder = (Unfolder) unfolders.removeLast();
        unfolder.undo(this);
        return unfolder;
    }
    
    final Unfolder peekUnfolder() {
        return (Unfolder) unfolders.getLast();
    }

    final void pushUnfolder(Unfolder uf) {
        unfolders.add(uf);
    }

    final boolean isUnfoldersEmpty() {
        return unfolders.isEmpty();
    }

    /******************************************************************************
     *
     * trail managment. Local variables must be created only by push a Undo record
     * to stack. Unfolder knows how push such objects
     *
     */
    public int getTrailPos() {
        // The current trail size, used as a mark for restoreTrail.
        return trail.size();
    }

    public final void addTrail(Undo rp) {
        trail.add(rp);
    }

    public void restoreTrail(int trailMark) {
        // Entries are undone newest-first, then dropped; with size 7 and mark 4, entries 6, 5 and
        // 4 are undone and the size becomes 4.
        for (int i = trail.size() - 1; i >= trailMark; i--) {
            Undo rp = (Undo) trail.get(i);
            rp.undo(this);
        }
        trail.removeRange(trailMark, trail.size());
    }

    public HashSet getVarset() {
        return varset;
    }

    /**
     * Needs a prior prepareCall so goal holds the context that maps each query variable to its
     * current value; an error on one variable is written out and the loop goes on with the next.
     */
    public void printBindings(Writer w) {
        TermCloneContext context = goal.getContext();
        Iterator it = varset.iterator();
        try {
            w.write("\n\r");
        } catch (IOException e) {
            // ignore
        }
        TermWriter tw = new TermWriter(w);
        WriteOptions rootOpt = new WriteOptions();
        rootOpt.printInplaceVariables = false;
        while (it.hasNext()) {
            try {
                Term key = (Term) it.next();
                Term v = context.getTerm(key);
                if (key instanceof PseudoVariableTerm) {
                    PseudoVariableTerm pv = (PseudoVariableTerm) key;
                    tw.write(pv.toString());
                    tw.write(" = ");
                    WriteOptions wopt = new WriteOptions();
                    wopt.printInplaceVariables = false;
                    tw.print(wopt, v);
                    tw.write('\n');
                } else if (key instanceof VariableTerm) {
                    VariableTerm pv = (VariableTerm) key;
                    tw.print(rootOpt, pv);
                    tw.write(" = ");
                    WriteOptions wopt = new WriteOptions();
                    wopt.printInplaceVariables = false;
                    tw.print(wopt, v);
                    tw.write('\n');
                }
            } catch (Exception e) {
                tw.write("Error printing:" + e);
            }
        }
    }

    public final Environment getEnvironment() {
        return env;
    }

    /**
     * Shortcut for some builtins.
     */
    public final TfsSystem getDefaultTypeSystem () {
        return env.getLoadContext().getDefaultTypeSystem();
    }

    /**
     * Each call returns a new, unshared context.
     */
    public TermCloneContext getCloneContext() {
        return new TermCloneContext();
    }

    /**
     * Return true if we can to unify all argumens
     */
    public final boolean unify(Term[] callargs, Term[] calleeargs) {
        Term calleeArg;
        Term callArg;
        for (int i = 0; i < callargs.length; i++) {
            callArg = callargs[i].dereference();
            calleeArg = calleeargs[i].dereference();
            if (callArg != calleeArg) {
                if (!callArg.unify(this, calleeArg))
                    return false;
            }
        }
        return true;
    }

    public void setOutput(IOutput o) {
        output = o;
    }

    public IOutput getOutput() {
        return output;
    }

    public IInput getInput() {
        return input;
    }

    public void setInput(IInput input) {
        this.input = input;
    }

    public IOutput getLog() {
        return log;
    }

    /**
     * A log-based debug driver is created only if none is set, so a driver from setDebugInfo is
     * kept.
     */
    public void setLog(IOutput o) {
        log = o;
        if (debuginfo == null)
            debuginfo = new LogDebugInfoDriver(o);
    }

    public void setDebugInfo(DebugInfoDriver driver) {
        debuginfo = driver;
    }

    /**
     * Frame 0 is the bottom of the stack, the oldest frame.
     */
    public void printStackTrace(Writer out) {
        PrintWriter pw = new PrintWriter(out, true);
        pw.println();
        for (int i = 0; i < unfolders.size(); i++) {
            Unfolder se = (Unfolder) unfolders.get(i);
            pw.println("Stackframe #" + i);
            pw.println(se.fullInfo2String());
        }
    }

    /**
     * Stop to parent. used for cut
     */
    public void stopTo(Unfolder parent) {
        // Frames above parent are stopped and removed without undo, so their bindings remain;
        // parent is stopped but kept. With stack g, p, a, b and parent p, the result is g, p. If
        // parent is absent, the whole stack is emptied.
        while (true) {
            int ix = unfolders.size() - 1;
            if (ix == -1)
                return;
            Unfolder unfolder = (Unfolder) unfolders.get(ix);
            unfolder.stop();
            if (unfolder == parent) {
                return;
            }
            unfolders.remove(ix);
        }
    }

    /**
     * The flag is read on each findSolution iteration; a DynamicInput is asked to drop its waits,
     * so a goal blocked on input can reach that check.
     */
    public synchronized void unconditionalStopExecution() {
        unconditionalStop = true;
        if (input != null && input instanceof DynamicInput) {
            ((DynamicInput) input).forceDropWaits();
        }
    }

    /**
     *
     *
     * Constraints manipulation
     *
     */

    class ConstraintUndo implements Undo {
        /**
         * On backtracking, the list reference that was current before the add is put back.
         */
        ArrayList oldConstraints;
        public ConstraintUndo(ArrayList oldConstraints) {
            this.oldConstraints = oldConstraints;
        }
        public void undo(ExecutionState state) {
            currentConstraints = oldConstraints;
        }
    }
    
    /**
     * Add constraints
     */
    public void addConstraints(Term constraint) {
        // The trail record comes first; with [c1] current, adding c2 records [c1] and makes a new
        // [c1, c2], so undo restores [c1].
        addTrail(new ConstraintUndo(currentConstraints));
        // A new list each time, so the recorded one is not changed by the add.
        currentConstraints = currentConstraints==null ? new ArrayList() : new ArrayList(currentConstraints);
        currentConstraints.add(constraint);
    }

    /**
     * Changes the current list in place and adds no trail record.
     */
    public void removeConstraints(Term constraint) {
        if (currentConstraints!=null) {
            this.currentConstraints.remove(constraint);
        }
    }

    /**
     * Convert list of constraits to uf_goal.
     */
    public final Unfolder prepareConstraints(Unfolder current) {
        // Requires non-null currentConstraints; the constraints become one conjunction goal under
        // current, and the field is cleared so they run once.
        uf_goal constraintgoal = new uf_goal_zero();
        constraintgoal.setParent(current);
        constraintgoal.setArgs(new Term[0]);
        constraintgoal.setBody(TermUtils.processConjunction(currentConstraints.iterator()));
        constraintgoal.init(this);
        currentConstraints=null;
        return constraintgoal;
    }
    
    /**
     * Find the default load context of the environment.
     * Returns null and logs an error if there is none.
     */
    public LoadContext getDefaultLoadContext() {
        // Same value as the environment's load context, but a missing one is also logged.
        LoadContext ctl = getEnvironment().getLoadContext();
        if (ctl == null) {
            getLog().addLine("Error: default codeloader not found.");
        }
        return ctl;
    }

    private String indent(Unfolder u) {
        StringBuffer buf = new StringBuffer();
        indent(u, buf);
        return buf.toString();
    }

    /**
     * Two spaces per ancestor; a frame with two ancestors gets four spaces.
     */
    private final void indent(Unfolder u, StringBuffer buf) {
        for (; u.parent != null; u = u.parent)
            buf.append("  ");
    }
    
    public void debugInfo(Unfolder uf, String text) {
    
        // Debug output goes nowhere until a driver is set, either directly or through setLog.
        if (debuginfo != null)
            debuginfo.debugInfo(uf, text);
    }

    public void debugInfoGoal(Unfolder uf, String text) {
        if (debuginfo != null)
            debuginfo.debugInfoGoal(uf, text);
    }

}
