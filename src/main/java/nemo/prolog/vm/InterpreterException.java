package nemo.prolog.vm;

/**
 * Error of a built-in while it runs, such as arithmetic on an unbound term.
 */
public class InterpreterException extends Exception {

    public InterpreterException(String message) {
        super(message);
    }
}
