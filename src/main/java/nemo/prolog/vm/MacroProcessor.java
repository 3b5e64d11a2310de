package nemo.prolog.vm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermCloneContext;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.basic.PseudoVariableTerm;
import nemo.prolog.term.tfs.TfsGeneric;
import nemo.prolog.term.tfs.TfsStruct;
import nemo.prolog.term.tfs.TfsTerm;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.util.StringUtils;
import nemo.prolog.vm.builtin.uf_goal;

/**
 * 
 * 
 * All external @preds are collected and a clone of the result is given to allow the instance oriented hirerchical 
 * list of variables
 *
 */


public class MacroProcessor {
	
	
	/**
	 * Pseudo variables are named "$MX" plus a counter that is never reset, so names stay distinct
	 * across all processMacros calls on one processor.
	 */
	public static final String PSEUDO_NAME = "$MX";
	public static final CompoundTermTag macros = CompoundTermTag.get("@",1);
	public static final CompoundTermTag errortag = CompoundTermTag.get("error_macro_processing",2);
	
	static final class Entry {
		PseudoVariableTerm pseudo;
		Term macroCall;
		public Entry(PseudoVariableTerm pseudo,Term macroCall) {
			this.pseudo = pseudo;
			this.macroCall = macroCall;
		}
	}
	
	LoadContext context;
	int pvcounter = 0;
	
	public MacroProcessor(LoadContext context) {
		this.context = context;
	}
	
	public Term processMacros(Term t)  {
		
		ArrayList list = new ArrayList();
		HashSet vs = new HashSet();
		TermUtils.getVariableSet(t,vs);
		
		Term finaltemplate = prepareMacrosList(list,t);
		
		TermCloneContext cc = new TermCloneContext();
		
		// Translate each '@xxx' into a '$MX<counter>' variable
		// and execute xxx and attach the result to conversion context
		// so any occurance of '$MX<counter>' will be replaced by the result
		processMacroCalls(cc,list);
		
		// clone final template with '$MX<counter>' replacements inverted with result
		
		Term t0 = finaltemplate.clone(cc);
		
		HashMap rac = new HashMap(); // reassemble conversion table
		Term r = reassemble(cc,vs,rac,t0);
		return r;
	}

 
	/**
	 * Replace each '@' call functor with pseudo variable
	 */
	private Term prepareMacrosList(ArrayList list,Term t) {
		if (t instanceof CompoundTerm) {
			CompoundTerm ct = (CompoundTerm) t;
			if (ct.tag == macros)
				return prepareMacroCall(list,ct.args[0]);
			// Besides @/1, any functor whose name starts with '@' is a macro call. Its name is
			// kept, so @f(a) runs as @f(a, $MXn).
			if (ct.tag.functor.value.charAt(0) == '@')
				return prepareMacroCall(list,ct);		
			// recursively with a new array
			CompoundTerm newct = new CompoundTerm(ct.tag);
			for (int i=0;i<ct.args.length;i++)
				newct.args[i] = prepareMacrosList(list,ct.args[i]);
			return newct;		
		}
		return t;
	}
	
	

	private Term prepareMacroCall(ArrayList list,Term t) {
		// The outer pseudo variable is numbered first, but its entry is added after its arguments.
		// Inner macros therefore run before the calls that use their results. Example: @(f(@(g)))
		// gives template $MX0 and list [g($MX1), f($MX1, $MX0)].
		PseudoVariableTerm pseudo = new PseudoVariableTerm(PSEUDO_NAME+(pvcounter++));

		// Anything but an atom or a compound runs as @/1, which fails into the error result.
		CompoundTerm mc = new CompoundTerm(macros, new Term[] {t});

		// prepare complete call	
		if (t instanceof AtomTerm)
			mc = new CompoundTerm((AtomTerm) t, new Term[] {pseudo});
		if (t instanceof CompoundTerm) {
			CompoundTerm tt = (CompoundTerm) t;
			mc = new CompoundTerm(tt.tag.functor,new Term[tt.args.length+1]);
			
			for (int i=0;i<tt.args.length;i++)
				mc.args[i] = prepareMacrosList(list,tt.args[i]);
			mc.args[tt.args.length] = pseudo;
		}
		list.add(new Entry(pseudo,mc));

		return pseudo;
	}

	private void processMacroCalls(
		TermCloneContext cc,
		ArrayList list) {
			
		for (int i = 0; i < list.size(); i++) {
			Entry entry = (Entry) list.get(i);
			Term macroCall = entry.macroCall;
			
			// Cloning the pseudo through the shared context yields the variable that stands for it
			// in every later clone. Binding it here puts the result into the template and into
			// later macro calls.
			VariableTerm result = (VariableTerm) entry.pseudo .clone(cc);
			
			try {			
				//Execute
				
				ExecutionState es = new ExecutionState(context.getEnv());
				uf_goal goal = es.prepareCall(cc,macroCall);
				// Success with a bound result keeps that result. An unbound result, a failure or
				// an exception binds error_macro_processing(Call, 'exec problem') instead; plain
				// failure writes no message.
				if (es.findSolution(goal)) {
					Term exp = result.getValue();
					if (exp != null)
						continue;
					context.getErr().addLine("Unexpected error: macro '"
						+ macroCall.toString()
						+ "' expand result undefined.");

				}
			} catch (Exception ex) {
				context.getErr().addLine("Macro '"
					+ macroCall.toString()
					+ "' expand problem: "
					+ StringUtils.stackTrace2String(ex));
			}
			// exec problem...
			result.setValue(new CompoundTerm(errortag,new Term[]{macroCall,AtomTerm.get("exec problem")}));
		}			
	}

	public Term reassemble(TermCloneContext cc,HashSet vs,HashMap rac,Term t) {
		//get original value
		t = t.dereference();
		//it is atomic so we pretty safe .. no copy needed
		if (t instanceof AtomicTerm) {
			return t;
		}
		

		// it is a standard term so the way to resolve it is to look it up
		// in the table (just amek a copy if not found)
		Term ract = (Term)rac.get(t);
		if (ract != null) return ract;		

		if (t instanceof CompoundTerm) {
			CompoundTerm ct = (CompoundTerm) t;
			CompoundTerm newct = new CompoundTerm(ct.tag,new Term[ct.args.length]);
			// Registered before the arguments are copied, so a term that reaches itself again gets
			// the copy in progress instead of recursing without end.
			rac.put(t,newct);
			for (int i=0;i<ct.args.length;i++)
				newct.args[i] =  reassemble(cc,vs,rac,ct.args[i]); 
			return newct;
		}
		if (t instanceof TfsTerm) {
			TfsTerm tfs = (TfsTerm)t;
			TfsTerm newtfs = new TfsTerm(tfs.getType());
			Object obj = tfs.getObject();
			if (obj == null)
				newtfs.setObject(null);
			else
			if (obj instanceof AdoptedList) {
				// Structs and features are copied by index; null entries are left unset.
				for (int i=0;i<tfs.getStructCount();i++) {
					TfsStruct st = tfs.getStructAt(i);
					if (st!=null) {
						TfsStruct newst = new TfsStruct(st.getType());
						for (int j=0;j<st.getFeatureCount();j++) {
								TfsGeneric f = st.getFeatureAt(j);								
								if (f!=null) {
									newst.setFeatureAt(j,(TfsGeneric) reassemble(cc,vs,rac,f));
								}
						}	
						newtfs.setStruct(i,newst);
					}
				}
			} else
			if (obj instanceof Term) {
				newtfs.setObject(reassemble(cc,vs,rac,(Term) obj));			
			} 
			rac.put(t,newtfs);
			return newtfs;
		}
		
		// it is something other (+ not a direct original term). 
		// first try to get is as a clone
		Term t0 = cc.findKey(t);
		if (t0!=null) return t0; // yeah .. we have a clone
		return t;
	}	
	
	
}
