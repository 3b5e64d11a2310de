package nemo.prolog.vm.io;

import java.util.EventObject;

/**
 * A piece of text written to a DynamicOutput.
 */
public class OutputEvent extends EventObject {
    private String out;

    public OutputEvent(Object source, String out) {
        super(source);
        this.out = out;
    }

    public String getOut() {
        return out;
    }
}
