package nemo.prolog.vm.io;

/**
 * Text output of the interpreter: program output, log or errors.
 */
public interface IOutput {

    public void addLine(String s);

    public void addString(String s);

    public void nl();

    public void flush();
}
