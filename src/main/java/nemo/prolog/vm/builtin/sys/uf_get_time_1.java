/*
 * Builtin get_time/1 binds its argument to the current wall-clock time as a LongTerm holding
 * milliseconds since the epoch.
 */
package nemo.prolog.vm.builtin.sys;

import java.util.Date;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.LongTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public class uf_get_time_1 extends uf_builtin {
	
	public static final CompoundTermTag tag = 
		CompoundTermTag.get("get_time",1);
	
	public CompoundTermTag getTag() {
		return tag;
	}
	
	public boolean execute(ExecutionState state) {
		// The argument must dereference to a variable, because any other term makes this cast
		// throw ClassCastException.
		VariableTerm v = (VariableTerm) args[0].dereference();
		long val = new Date().getTime();
		v.setValue(state, new LongTerm(val));
		return true;
	}
}
