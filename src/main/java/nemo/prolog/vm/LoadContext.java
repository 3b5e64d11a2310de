package nemo.prolog.vm;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import nemo.prolog.module.AbstractPredicate;
import nemo.prolog.module.DiscontiguousList;
import nemo.prolog.module.DiscontiguousPredicate;
import nemo.prolog.module.Module;
import nemo.prolog.term.Term;
import nemo.prolog.term.tfs.TfsSystem;
import nemo.prolog.util.StringUtils;
import nemo.prolog.vm.io.ConsoleOutput;
import nemo.prolog.vm.io.IOutput;

public class LoadContext {
	/**
	 * Single lock shared by every LoadContext, so only one load runs at a time. loadRootFile holds
	 * it while calling processFile, and Java monitors are re-entrant, so that nested entry does
	 * not block.
	 */
	public static Boolean moduleLoadLock = new Boolean(true);
	
	protected Environment env;
	protected Module currentModule = null;	
	protected IOutput output = new ConsoleOutput(); // regular text output
	protected IOutput log = new ConsoleOutput(System.err); // log output
	protected IOutput err = new ConsoleOutput(System.err); 
	protected String encoding = null; // use default encoding 
	/**
	 * Copy-on-write list: add and remove install a fresh clone, so the fire methods walk the
	 * current Vector without locking while listeners change.
	 */
	private transient Vector codeTextLoaderListeners;
	protected LoaderFactory factory;
	protected DiscontiguousList discontiguous;
	
	private File rootFile = null;
	private HashMap registeredTypeSystems; // string -> tfs system
	
	
	public LoadContext(Environment env) {
		this.env = env;
		factory = new LoaderFactory(this); 
		discontiguous = new DiscontiguousList();
		
		
		// The environment is handed this context here, and again in setEnv.
		env.setLoadContext(this);		
		registeredTypeSystems = new HashMap();
	}

	public IOutput getErr() {
		return err;
	}

	public void setErr(IOutput errors) {
		err = errors;
	}
	
	public IOutput getOutput() {
		return output;
	}
	public void setOutput(IOutput o) {
		output = o;
	}
	public IOutput getLog() {
		return log;
	}
	public void setLog(IOutput o) {
		log = o;
	}
	
	public Environment getEnv() {
		return env;
	}
	public void setEnv(Environment env) {
		// Only a different environment resets state. Discontiguous declarations and type systems
		// collected for the old one are dropped; passing the same environment keeps them.
		if (this.env != env) {
			this.env = env;
			this.env.setLoadContext(this);
			clearDiscontigous();
			clearTypeSystems();
		}
	}
	public LoaderFactory getFactory() {
		return factory;
	}

	private void clearDiscontigous() {
		discontiguous.clear();
	}
	
	
	private void clearTypeSystems() {
		registeredTypeSystems.clear();
	}
	
	/**
	 * Return a type system by name (creates if neccessary)
	 */
	public TfsSystem getTypeSystemFor(String name) {
		// Created on first request and cached per name, so all callers using one name share one
		// TfsSystem until setEnv clears the table.
		TfsSystem ts = (TfsSystem) registeredTypeSystems.get(name);
		if (ts == null) {
			ts = new TfsSystem();
			registeredTypeSystems.put(name,ts);
		}
		return ts;
	}
	
	/**
	 * Return names of currently defined type systems
	 */
	public String[] getTypeSystemNames() {
		// Order follows HashMap iteration and is unspecified. A name appears only after
		// getTypeSystemFor has been called with it, and that includes "default".
		String[] names = new String[registeredTypeSystems.size()];
		registeredTypeSystems.keySet().toArray(names);
		return names;
	}

	/**
	 * Return the type system named 'default'
	 */
	public TfsSystem getDefaultTypeSystem() {
		return getTypeSystemFor("default");
	}

	public DiscontiguousList getDiscontiguous() {
		return discontiguous;
	}

	
	public void setCurrentModule(Module m) {
		currentModule = m;
	}
	public Module getCurrentModule() {
		return currentModule;
	}
	
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public File getRootFile() {
		return rootFile;
	}

	public Module getRootModule() {
		// Null until loadRootFile has set the root file.
		if (rootFile!=null)
			return Module.getModule(rootFile);
		return null;
	
	}
	
	/**
	 * Loading of a prolog code is being triggered but this method.
	 * 
	 * It loads the root file and then  
	 * checks discontiguous statements,   
	 * 
	 * <p> While loading a file the loaded module and clause being read
	 * are advertized as CodeTextLoader events.
	 *
	 */
	public void loadRootFile(File f) {
		rootFile = f;
		synchronized(moduleLoadLock) {	
			processFile(f);
			// Listeners get allDone before the discontiguous check, so its warnings follow that
			// event.
			fireAllDone();
			Module root = getRootModule();
			// check discontiguous predicates
			Iterator it = getDiscontiguous().iterator();
			IOutput err = getErr();
			while (it.hasNext()) {
				DiscontiguousPredicate pred = (DiscontiguousPredicate) it.next();
				// Entries resolved on an earlier load are skipped, so only new declarations are
				// looked up.
				if (pred.getRef() != null) continue; // already checked
				// Resolved recursively from the root module. If nothing is found, only a warning
				// is written and loading still ends normally.
				AbstractPredicate dp = root.getRecursivePredicate(pred.getResolvedTag());
				
				if (dp != null) {
					pred.setRef(dp);
				} else
				err.addLine("warning: discontiguous '"
					+ pred.getResolvedTag()
					+ "'predicate defined in "
					+ pred.getModule().getName());
			}			
		}
	
	}
	
	
	
	/**
	 * Loads a module represented by a given file.  
	 * If the file is already loaded and unchanged it does nothing, otherwise
	 * it creates a new Module instance and lets the loader for the
	 * file type load its content.
	 * 
	 */
	public Module processFile(File file) {
		synchronized(moduleLoadLock) {
			// Modules are cached per file. Any change in modification time, earlier or later,
			// forces a full reload of that file.
			Module m = Module.getModule(file);
			if (m!=null)
				if (file.lastModified() != m.lastModified()) {
					Module.unregisterModule(m);
					env.removeModule(m); // remove the old module
					m = null;
				}
			
			
			if (m == null) {
				 m = new Module(file);
				// Marked as loading and registered before its content is read. A recursive request
				// for the same file therefore finds it, gets the partly loaded module back and
				// reports a recurrent request instead of looping.
				m.setOnLoading(true);
				Module.registerModule(m);			
				env.addModule(m); 
				 // each module requires an access to some base predicates, 
				 // to stop recursive load loop 
				 // we add it to the list straight away
				m.addRequeredModule(Environment.systemModule);
				 
				// The file extension picks the loader; an extension unknown to LoaderFactory
				// throws IllegalStateException.
				String type = StringUtils.getFileExt(file);			
				try {
					fireStartModuleProcessing(m);
					GenericLoader loader = factory.getLoader(type);
					loader.startLoading(m);
					loader.load(m);
					loader.doneLoading(m);			
					fireDoneModuleProcessing(m);
				} catch (RuntimeException ex) {
					// A failed load leaves no module behind, so the next request loads the file anew.
					Module.unregisterModule(m);
					env.removeModule(m);
					throw ex;
				}
				m.setOnLoading(false);
				 
			 
			 } else {
				 if (m.onLoading()) {
					 err.addLine("Reccurent module '" + m.getName() +  "' request.");
				 }
			 }
			return m;
		}
	}


	// Event
	
	public synchronized void removeCodeTextLoaderListener(
		CodeTextLoaderListener l) {
		if (codeTextLoaderListeners != null
			&& codeTextLoaderListeners.contains(l)) {
			// The list is replaced by a modified clone rather than edited, so a fire loop already
			// running keeps its own snapshot.
			Vector v = (Vector) codeTextLoaderListeners.clone();
			v.removeElement(l);
			codeTextLoaderListeners = v;
		}
	}

	
	public synchronized void addCodeTextLoaderListener(CodeTextLoaderListener l) {
		Vector v =
			(codeTextLoaderListeners == null)
				? new Vector(2)
				: (Vector) codeTextLoaderListeners.clone();
		// Duplicates are ignored, so adding the same listener twice keeps one registration.
		if (!v.contains(l)) {
			v.addElement(l);
			codeTextLoaderListeners = v;
		}
	}
	
	
	public void fireStartModuleProcessing(Module m) {
		CodeTextLoaderEvent e = new CodeTextLoaderEvent(this,m,null);
		if (codeTextLoaderListeners != null) {
			// Snapshot of the reference: listeners added or removed during dispatch take effect
			// from the next event.
			Vector listeners = codeTextLoaderListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((CodeTextLoaderListener) listeners.elementAt(i)).startModuleProcessing(e);
		}		
	}

	public void fireDoneModuleProcessing(Module m) {
		CodeTextLoaderEvent e = new CodeTextLoaderEvent(this,m,null);
		if (codeTextLoaderListeners != null) {
			Vector listeners = codeTextLoaderListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((CodeTextLoaderListener) listeners.elementAt(i)).doneModuleProcessing(e);
		}		
	}
	
	public void fireStartClauseProcessing(Module m,Term clause) {
		CodeTextLoaderEvent e = new CodeTextLoaderEvent(this,m,clause);
		if (codeTextLoaderListeners != null) {
			Vector listeners = codeTextLoaderListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((CodeTextLoaderListener) listeners.elementAt(i)).startClauseProcessing(e);
		}		
	}
	
	public void fireDoneClauseProcessing(Module m,Term clause) {
		CodeTextLoaderEvent e = new CodeTextLoaderEvent(this,m,clause);
		if (codeTextLoaderListeners != null) {
			Vector listeners = codeTextLoaderListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((CodeTextLoaderListener) listeners.elementAt(i)).doneClauseProcessing(e);
		}		
	}
	
	public void fireAllDone() {
		// Module and clause are both null for this event.
		CodeTextLoaderEvent e = new CodeTextLoaderEvent(this,null,null);
		if (codeTextLoaderListeners != null) {
			Vector listeners = codeTextLoaderListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((CodeTextLoaderListener) listeners.elementAt(i)).allDone(e);
		}		
	}

	
	
	/**
		Use the same sources as ISO 'reconsult' to 
		locate and load file - 'recunsult' would fail if the module is already
		loaded. 
		<p>Returns loaded module.
	*/ 
	public Module ensureLoaded(String filename) {
		// An already loaded, unchanged file returns its existing module. A name not found on the
		// source path throws IllegalArgumentException.
		File file = Module.getFileInSourcePath(filename);
		if (file != null)
			return processFile(file);
		throw new IllegalArgumentException("Module not found:" + filename);				
	}
	
	
	/**
		Use the same sources as ISO 'reconsult' to 
		locate and load file - 'recunsult' would fail if the module is already
		loaded. 
		<p>Once a file is found it is opened with a specified enconding
		<p> If the module is already loaded no error is generated.
		<p>Returns loaded module.
	*/ 
	public Module ensureLoaded(String filename,String encoding) {
		File file = Module.getFileInSourcePath(filename);
		if (file != null) {
			// The encoding is swapped only for this load and put back afterwards. Any processFile
			// call made during it sees the given encoding through getEncoding.
			String prevEnc = getEncoding();
			setEncoding(encoding);
			try {
				return processFile(file);
			} finally {
				setEncoding(prevEnc);
			}
		}
		throw new IllegalArgumentException("Module not found:" + filename);				
	}	
	
}
