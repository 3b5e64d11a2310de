/*
 * Carries the module and term that a loader event refers to. getModuleFileName gives the absolute
 * path of the module's source file, or null when there is no module.
 */
package nemo.prolog.vm;

import java.util.EventObject;

import nemo.prolog.module.Module;
import nemo.prolog.term.Term;

public class CodeTextLoaderEvent extends EventObject {
    Module module;
    Term clause;
    public CodeTextLoaderEvent(Object source,Module module, Term clause) {
        super(source);
        this.module=module;
        this.clause=clause;
    }

    public Module getModule() {
        return module;
    }

    public String getModuleFileName() {
        if (module!=null)
        	return module.getSourceFile().getAbsolutePath();
        else
        	return null;
    }

    public Term getClause() {
        return clause;
    }
}
