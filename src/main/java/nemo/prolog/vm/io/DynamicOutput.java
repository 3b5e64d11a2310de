package nemo.prolog.vm.io;

import java.util.Vector;

/**
 * Passes every piece of text to its OutputEventListeners as it is written.
 */
public class DynamicOutput implements IOutput {
    /**
     * Copy on write, so a fire loop works on the snapshot it read.
     */
    private transient Vector listeners;

    public synchronized void addOutputEventListener(OutputEventListener l) {
        Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            listeners = v;
        }
    }

    public IOutput addLine(String s) {
        fireNextOut(s + "\n");
        return this;
    }

    public IOutput addString(String s) {
        fireNextOut(s);
        return this;
    }

    public IOutput nl() {
        fireNextOut("\n");
        return this;
    }

    public IOutput flush() {
        return this;
    }

    protected void fireNextOut(String s) {
        if (listeners != null) {
            Vector l = listeners;
            OutputEvent e = new OutputEvent(this, s);
            int count = l.size();
            for (int i = 0; i < count; i++)
                ((OutputEventListener) l.elementAt(i)).nextOut(e);
        }
    }
}
