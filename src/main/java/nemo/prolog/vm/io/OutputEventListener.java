package nemo.prolog.vm.io;

import java.util.EventListener;

/**
 * Called on the writing thread for each piece of text.
 */
public interface OutputEventListener extends EventListener {
    public void nextOut(OutputEvent e);
}
