/*
 * Implements show_script_window/1 by passing the environment and the dereferenced argument term to
 * ScriptFrame.showScriptFrame. The goal succeeds whatever the window then does.
 */
package nemo.prolog.vm.builtin.io;

import nemo.prolog.gui.ScriptFrame;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_show_script_window extends uf_builtin {
	public final static CompoundTermTag tag=CompoundTermTag.get("show_script_window",1);

	public boolean execute(ExecutionState state) {
		
		Term call=args[0].dereference();
		
		ScriptFrame.showScriptFrame(state.getEnvironment(),call);
		
		return true;
	}
	
	public CompoundTermTag getTag() {
		return tag;
	}

}
