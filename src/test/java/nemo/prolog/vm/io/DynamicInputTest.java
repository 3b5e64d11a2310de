/*
 * Tests DynamicInput as a Prolog script sees it. An ExecutionThread reads from a shared
 * DynamicInput and prints through a DynamicOutput whose listener appends to a StringBuffer. One
 * test puts a line while the script waits and checks what it printed. The other stops a script
 * blocked in get_input and checks that the same input still hands a later put to a new reader.
 */
package nemo.prolog.vm.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.StringReader;

import nemo.prolog.io3.TermReader;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.ExecutionThread;
import nemo.prolog.vm.LoadContext;

import org.junit.jupiter.api.Test;

class DynamicInputTest {

    /**
     * Each test has its own fields, and the test thread and the script thread share them.
     */
    StringBuffer text = new StringBuffer();
    DynamicInput in = new DynamicInput();

    /** A script thread the way ScriptFrame sets it up. */
    ExecutionThread script(String goal) throws Exception {
        Environment env = Environment.createDefault();
        // Built only for its effect on env; nothing is loaded through it.
        new LoadContext(env);
        ExecutionState state = new ExecutionState(env);
        DynamicOutput out = new DynamicOutput();
        out.addOutputEventListener(new OutputEventListener() {
            public void nextOut(OutputEvent e) {
                text.append(e.getOut());
            }
        });
        state.setOutput(out);
        state.setInput(in);
        // A " ." is appended because the reader needs a closing full stop.
        return new ExecutionThread(state,
            new TermReader(new StringReader(goal + " .")).readTerm(env.getOperatorSet()));
    }

    @Test
    void scriptReadsAPutLineAndWritesThroughOutput() throws Exception {
        ExecutionThread t = script("is_input_available(5000), get_input(X), println(X)");
        t.start();
        in.put("hello world");
        t.join(10000);
        // The line arrives as the word list [hello,world]. The goal does not print end..., so it
        // comes through the same output after the run.
        assertEquals("[hello,world]\nend...\n", text.toString());
    }

    @Test
    void stopReleasesAWaitingReader() throws Exception {
        ExecutionThread t = script("get_input(X), println(got(X))");
        t.start();
        // Polling until WAITING makes sure the script is blocked on input, not still starting,
        // when it is stopped.
        while (t.getState() != Thread.State.WAITING)
            Thread.sleep(10);
        t.stopExecution();
        // Checked right after stopExecution, so stopping has to end the thread before it returns.
        assertFalse(t.isAlive());

        // the drop does not stick: a restarted script waits for its next line again
        final String[] got = new String[1];
        Thread reader = new Thread() {
            public void run() {
                got[0] = in.get();
            }
        };
        reader.start();
        // The line must reach the reader whether or not get has started waiting yet.
        in.put("again");
        reader.join(5000);
        assertEquals("again", got[0]);
    }
}
