/*
 * Loads a module's source file term by term. Each term is read with the current operator set and
 * macro-expanded. It is then handed to the module's operator preprocessor goal, run as a
 * directive, or stored as a clause. While the file loads, the context's current module is switched
 * to it and switched back afterwards. init must run before load. The operator set built by the
 * first load is kept across later loads until close. Problems are reported per term and reading
 * goes on; an Error stops it.
 */
package nemo.prolog.vm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import nemo.prolog.io3.OperatorSet;
import nemo.prolog.io3.ParseException;
import nemo.prolog.io3.TermReader;
import nemo.prolog.module.Module;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.builtin.uf_goal;
import nemo.prolog.vm.io.IOutput;

public class CodeTextLoader implements GenericLoader {
	/**
	 * load builds this from the system module's operators, and addOperator expects that to have
	 * happened already.
	 */
	OperatorSet loadHierarchyOs = null;
	public static final CompoundTermTag clause = CompoundTermTag.get(":-", 2);
	public static final CompoundTermTag directive = CompoundTermTag.get(":-", 1);
	public static final AtomTerm codeLoaderKey = AtomTerm.get("codeloader");
	MacroProcessor mp;
	LoadContext context;

	public void init(LoadContext context) {
		this.context = context;
		mp = new MacroProcessor(context);
	}

	public void startLoading(Module m) {
	}

	public void doneLoading(Module m) {
	}

	/**
	 * A new operator goes into three sets: the load-time parse set, the current module's own set
	 * (created when absent) and the environment's set. Later terms in the file are therefore
	 * parsed with it.
	 */
	public void addOperator(int priority, int specifier, String name) {
		loadHierarchyOs.add(priority, specifier, name);
		Module currentModule = context.getCurrentModule();
		if (currentModule.getOperators() == null)
			currentModule.setOperators(new OperatorSet(false));
		currentModule.getOperators().add(priority, specifier, name);
		context.getEnv().getOperatorSet().add(priority, specifier, name);

	}

	public void load(Module m) {
		if (loadHierarchyOs == null) {
			loadHierarchyOs = new OperatorSet(false);
			loadHierarchyOs.merge(Environment.systemModule.getOperators());
		}
		File file = m.getSourceFile();
		IOutput output=context.getOutput(),err=context.getErr();
		String encoding=context.getEncoding();
		Module previousModule=context.getCurrentModule();
		context.setCurrentModule(m);
		try {
			output.addLine(file.getName()+": start compiling file");
			FileInputStream fi=new FileInputStream(file);
			InputStreamReader isr;
			if (encoding==null) 
				isr=new InputStreamReader(fi);
			else
				try {
					isr=new InputStreamReader(fi,encoding);
				} catch(IOException ex) {
					// Closing before rethrowing keeps the stream from staying open when the
					// encoding is rejected; the outer IOException handler then reports the
					// problem.
					fi.close();
					throw ex;
				}
			TermReader tr=new TermReader(isr);
			m.updateLastModified();
			while(true) {
				try {
					Term t=tr.readTerm(loadHierarchyOs);
					// null marks end of input.
					if (t==null)
						break;
					context.fireStartClauseProcessing(m,t);
					t=mp.processMacros(t);
					if (t instanceof CompoundTerm) {
						CompoundTerm ct=(CompoundTerm)t;
						CompoundTermTag preprocessor=m.getOperatorPreprocessor(ct.tag);
						// Preprocessed terms and directives bypass processClause and the
						// done-clause event.
						if (preprocessor!=null) {
							preprocessClause(preprocessor,ct);
							continue;
						}
						
						if (ct.tag==directive) {
							processDirective(m,ct);
							continue;
						}							
					}
					processClause(m,t);
					context.fireDoneClauseProcessing(m,t);
				} catch(ParseException ex) {
					err.addLine("["+file.getName()+"]Parse error at line:"+ex.getLine()+" col:"+ex.getColumn()+" "+ex.toString());
				} catch(Exception ex) {
					err.addLine("["+file.getName()+"]Unconditional error'"+ex.toString()+"' at line:"+tr.getCurrentLine()+" column:"+tr.getCurrentColumn());
				} catch(Error ex) {
					err.addLine("["+file.getName()+"]"+ex.toString());
					ex.printStackTrace(System.err);
					break;
				} 
			}				
			tr.close();
			isr.close();
			fi.close();
			output.addLine(file.getName()+": done.");
		} catch(FileNotFoundException ex) {
			err.addLine("File not found:"+file.getName());				
		} catch(IOException ex) {
			err.addLine(ex.toString());				
		}
		// This also runs after the IOException handlers, so a missing file does not leave m as the
		// current module.
		context.setCurrentModule(previousModule);			
	}

	/**
	 * Calls the preprocessor tag with the whole term as its argument, in a fresh ExecutionState
	 * over the shared environment. Only the existence of a first solution is checked, and a
	 * failure is reported only as a warning.
	 */
	private void preprocessClause(CompoundTermTag preprocessor, CompoundTerm ct) {
		CompoundTerm newcall=new CompoundTerm(preprocessor,ct);
		IOutput output=context.getOutput(),err=context.getErr(),log=context.getLog();
		Environment env=context.getEnv();
		try {
			ExecutionState es=new ExecutionState(env);
			es.setOutput(output);
			es.setLog(log);
			uf_goal goal=es.prepareCall(newcall);
			if (!es.findSolution(goal)) 
				err.addLine("Warning: processing '"+ct+"' with operator preprocessor '"+preprocessor+"' returns false");
		} catch(Exception ex) {
			err.addLine("operator preprocessor problem:"+ex);
			ex.printStackTrace(System.err);
		}

	}

	private void processDirective(Module module, CompoundTerm ct) {
		Term t=ct.args[0];
		IOutput output=context.getOutput(),err=context.getErr(),log=context.getLog();
		Environment env=context.getEnv();
		try {
			ExecutionState es=new ExecutionState(env);
			es.setOutput(output);
			es.setLog(log);
			uf_goal goal=es.prepareCall(t);
			if (!es.findSolution(goal)) {
				err.addLine("Warning: directive "+ct+" returns false");
			}
			// The directive is recorded for initialization even when its goal failed, but not when
			// it threw.
			module.addInitialization(ct);
		} catch(Exception ex) {
			err.addLine("directive "+ct+" problem:(Internal: "+ex+")");
			ex.printStackTrace(System.err);
		}

	}

	private void processClause(Module module, Term t) {
		module.addClause(t,false,context.getDiscontiguous()); 
	}

	public void close() {
		// The next load rebuilds the set from the system module, which drops any operators added
		// through addOperator.
		loadHierarchyOs=null;
	}
}
