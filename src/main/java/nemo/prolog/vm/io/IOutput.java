package nemo.prolog.vm.io;

/**
 * Text output of the interpreter: program output, log or errors.
 */
public interface IOutput {

    public IOutput addLine(String s);

    public IOutput addString(String s);

    public IOutput nl();

    public IOutput flush();
}
