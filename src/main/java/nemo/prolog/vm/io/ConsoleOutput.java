/*
 * Sends interpreter text to a PrintStream, standard output unless another is given; each method
 * returns this so calls can chain, and flush passes through to the stream.
 */
package nemo.prolog.vm.io;

import java.io.PrintStream;

public class ConsoleOutput implements IOutput {
    PrintStream out;

    public ConsoleOutput() {
        this(System.out);
    }

    public ConsoleOutput(PrintStream out) {
        this.out = out;
    }

    public IOutput addLine(String s) {
        out.println(s);
        return this;
    }

    public IOutput addString(String s) {
        out.print(s);
        return this;
    }

    public IOutput nl() {
        out.println();
        return this;
    }

    public IOutput flush() {
        out.flush();
        return this;
    }
}
