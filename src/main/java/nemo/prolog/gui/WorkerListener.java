/*
 * Callbacks a PrologWorker fires as a query starts, pauses or ends.
 */
package nemo.prolog.gui;

public interface WorkerListener{
    void finish();
    void canDoNext();
    void working();
}
