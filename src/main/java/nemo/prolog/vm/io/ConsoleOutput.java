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

    public void addLine(String s) {
        out.println(s);
    }

    public void addString(String s) {
        out.print(s);
    }

    public void nl() {
        out.println();
    }

    public void flush() {
        out.flush();
    }
}
