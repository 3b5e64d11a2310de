/*
 * Writes each trace event as one log line, indented by the Unfolder's depth; goal events also
 * append the Unfolder's own text.
 */
package nemo.prolog.vm.debug;

import nemo.prolog.vm.Unfolder;
import nemo.prolog.vm.io.IOutput;

/**
 * Writes the trace as lines to a log, indented by call depth.
 */
public class LogDebugInfoDriver implements DebugInfoDriver {
    IOutput log;

    public LogDebugInfoDriver(IOutput log) {
        this.log = log;
    }

    public void debugInfo(Unfolder uf, String text) {
        log.addLine(indent(uf) + text);
    }

    public void debugInfoGoal(Unfolder uf, String text) {
        log.addLine(indent(uf) + text + " " + uf);
    }

    private String indent(Unfolder uf) {
        StringBuffer buf = new StringBuffer();
        // Two spaces per ancestor: a goal whose parent has a parent gets four spaces, a top goal
        // none.
        for (Unfolder u = uf.getParent(); u != null; u = u.getParent())
            buf.append("  ");
        return buf.toString();
    }
}
