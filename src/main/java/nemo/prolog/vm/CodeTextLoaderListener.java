/*
 * Callbacks for the start and end of processing each module and each clause, plus allDone, each
 * receiving an event with the module and term.
 */
package nemo.prolog.vm;

import java.util.EventListener;

public interface CodeTextLoaderListener extends EventListener {
    public void startModuleProcessing(CodeTextLoaderEvent event);
    public void doneModuleProcessing(CodeTextLoaderEvent event);
    public void startClauseProcessing(CodeTextLoaderEvent event);
    public void doneClauseProcessing(CodeTextLoaderEvent event);
    public void allDone(CodeTextLoaderEvent event);
}
