package nemo.prolog;

import java.io.File;

import javax.swing.SwingUtilities;

import nemo.prolog.gui.PrologWorker;
import nemo.prolog.vm.io.IOutput;

/**
 * A console without a window: files load through the worker's LoadContext and each query runs
 * through PrologWorker.processDefault, as the console's goal field sends it.
 */
public class PrologSession {
    public final PrologWorker worker = new PrologWorker();
    public final StringBuffer out = new StringBuffer();

    public PrologSession() {
        IOutput o = new IOutput() {
            public IOutput addLine(String s) { out.append(s).append('\n'); return this; }
            public IOutput addString(String s) { out.append(s); return this; }
            public IOutput nl() { out.append('\n'); return this; }
            public IOutput flush() { return this; }
        };
        worker.setOutput(o);
        worker.setLog(o);
        worker.getContext().setErr(o);
    }

    public String consult(String path) {
        out.setLength(0);
        worker.getContext().loadRootFile(new File(path));
        return out.toString();
    }

    /**
     * Sends the goal and waits until the console would show Success. or Fail.; returns what was
     * written meanwhile.
     */
    public String ask(String goal) throws Exception {
        out.setLength(0);
        worker.processDefault(goal);
        long end = System.currentTimeMillis() + 20000;
        while (out.indexOf("Success.") < 0 && out.indexOf("Fail.") < 0) {
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("no answer to " + goal + ": " + out);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
            Thread.sleep(5);
        }
        return out.toString();
    }
}
