package nemo.prolog.vm.io;

/**
 * Line input of a running program.
 */
public interface IInput {

    /**
     * Waits for the next line.
     */
    public String get();

    /**
     * Waits up to ms milliseconds for a line.
     */
    public boolean isAvailable(long ms);
}
