/*
 * Keeps the predicates of every loaded module in one map keyed by resolved tag, together with an
 * operator set merged from those modules, a property map, the current load context and a
 * per-environment table of dynamic predicate proxies. addModule pulls in required modules
 * recursively, registers each predicate and subscribes to the module, so later predicateAdded and
 * predicateRemoved events keep the map in step. createDefault builds the shared static system
 * module once, through checkInit, and then adds it like any other module. If two modules define
 * the same resolved tag, registration throws IllegalStateException.
 */
package nemo.prolog.vm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nemo.prolog.io3.OperatorSet;
import nemo.prolog.module.AbstractPredicate;
import nemo.prolog.module.BuiltInPredicate;
import nemo.prolog.module.DiscontiguousList;
import nemo.prolog.module.DynamicPredicate;
import nemo.prolog.module.Module;
import nemo.prolog.module.PredicateListener;
import nemo.prolog.module.PredicateUpdatedEvent;
import nemo.prolog.module.UserPredicate;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.util.AdoptedList;

/**
 * Prolog VM enviroment.
 * Map of the currently loaded modules and predicates.
 * It is an interface for the client doing VM calls.
 */
public class Environment implements PredicateListener {
    /**
     * Holds at most one predicate per resolved tag across all added modules; registerPredicate
     * refuses a second one.
     */
    HashMap predicates = new HashMap(); // : CompoundTermTag -> Predicate
    ArrayList modules = new ArrayList(); // Module
    // default module where we loading predicates from user interface
    Module homeModule = new Module(null);
    OperatorSet operatorSet;
    // Environment properties, loaded from prolog modules
    HashMap props = new HashMap();
    LoadContext loadContext = null;
    public static Module systemModule = null;
    /**
     * The monitor is static, so one lock guards the lazy build of systemModule for every
     * environment in the process.
     */
    private static Boolean systemModuleMonitor = new Boolean(true);
    // Map of all dynamic predicate
    private AdoptedList dynPredicates = new AdoptedList(10);

    /**
     * Create empty enviroment.
     * If you want use this Environment as root execution enviroment
     * call createDefault() instead.
     */
    protected Environment() {
        addModule(homeModule);
        operatorSet = new OperatorSet(true);
    }

    /**
     * Create an environment with the system module loaded.
     */
    public static Environment createDefault() {
        // The system module is built at most once per process; each environment then registers its
        // predicates through addModule.
        Environment env = new Environment();
        // load default predicates
        checkInit();
        env.addModule(systemModule);
        return env;
    }

    /**
     * Both predicate removal and the listener detach happen before the new empty home module is
     * added, so a fresh workspace can define tags the old one used.
     */
    public void clearWorkspace() {
        removeModulePredicates(homeModule);
        removeModule(homeModule);
        homeModule = new Module(null);
        addModule(homeModule);
    }

    /**
     * The module goes into the list before its required modules are visited, which ends cycles: if
     * A requires B and B requires A, adding A visits B, and B's visit to A stops at the contains
     * check.
     */
    public void addModule(Module m) {
        if (!modules.contains(m)) {
            modules.add(m);
            m.addPredicateListener(this);
            List mlist = m.getRequeredModules();
            for (int i = 0; i < mlist.size(); i++) {
                addModule((Module) mlist.get(i));
            }
            OperatorSet os = m.getOperators();
            if (os != null) {
                operatorSet.merge(os);
            }
            // Required modules are registered before this module's own predicates, so a clash is
            // reported against the module registered first.
            for (Iterator it = m.getPredicates(); it.hasNext();) {
                AbstractPredicate p = (AbstractPredicate) it.next();
                registerPredicate(p);
            }
        }
    }

    /**
     * A tag already present makes the exception name both modules; the map is left unchanged for
     * that predicate.
     */
    private final void registerPredicate(AbstractPredicate pred) {
        CompoundTermTag tag = pred.getResolvedTag();
        AbstractPredicate existing = getPredicate(tag);
        if (existing != null)
            throw new IllegalStateException(
                "Predicate for tag '"
                    + pred.getModule().getName()
                    + ':'
                    + tag.toString()
                    + "' already exists in module "
                    + existing.getModule().getName());
        predicates.put(tag, pred);
        // Each environment gets its own proxy from dp.create(), stored at the predicate's index,
        // so clauses added here do not reach other environments.
        if (pred instanceof DynamicPredicate) {
            DynamicPredicate dp = (DynamicPredicate) pred;
            setDynPredicate(dp.getIndex(), dp.create());
        }
    }

    /**
     * Dynamic slots are set to null, so getDynPredicate returns null for them afterwards.
     */
    public void removeModulePredicates(Module m) {
        for (Iterator it = m.getPredicates(); it.hasNext();) {
            AbstractPredicate p = (AbstractPredicate) it.next();
            predicates.remove(p.getResolvedTag());
            if (p instanceof DynamicPredicate) {
                DynamicPredicate dp = (DynamicPredicate) p;
                // remove dynamic predicate.
                setDynPredicate(dp.getIndex(), null);
            }
        }
    }

    public void removeModule(Module m) {
        // Detaching first means no predicate events from this module arrive while its predicates
        // are being removed.
        m.removePredicateListener(this);
        // remove all predicates
        removeModulePredicates(m);
        modules.remove(m);
    }

    public Iterator getModules() {
        return modules.iterator();
    }

    /** Add new clause to an existing dynamic predicate
     * 
     * @param t
     * @param first
     */
    public void addClause(Term t, boolean first) {
        // The clause tag selects the predicate; the clause is added to this environment's proxy,
        // not to the module's predicate, and first decides whether it goes before or after the
        // existing clauses.
        CompoundTermTag tag = UserPredicate.getClauseTag(t);
        UserPredicate p = (UserPredicate) predicates.get(tag);
        if (p == null)
            throw new IllegalStateException("Predicate for tag '" + tag + "' is not defined.");
        if (p instanceof DynamicPredicate) {
            DynamicPredicate dp = (DynamicPredicate) p;
            UserPredicate up = getDynPredicate(dp.getIndex());
            //:TODO Check all clauses from same source
            up.addClause(t, first, new DiscontiguousList());
        } else {
            throw new IllegalArgumentException(tag.toString() + " is not dynamic predicate.");
        }
    }

    public AbstractPredicate getPredicate(CompoundTermTag tag) {
        return (AbstractPredicate) predicates.get(tag);
    }

    public Iterator getPredicates() {
        return predicates.values().iterator();
    }

    /**
     * An index past the end of the table returns null instead of failing, as does a cleared slot.
     */
    public DynamicPredicate.DynamicPredicateProxy getDynPredicate(int index) {
        if (index >= dynPredicates.size())
            return null;
        return (DynamicPredicate.DynamicPredicateProxy) dynPredicates.get(index);
    }

    public void setDynPredicate(int index, DynamicPredicate.DynamicPredicateProxy pred) {
        // The table is grown to hold index+1 entries before writing; for example index 12 in a
        // table of size 10 grows it to 13, then slot 12 is set.
        dynPredicates.ensureSize(index + 1);
        dynPredicates.set(index, pred);
    }

    public OperatorSet getOperatorSet() {
        return operatorSet;
    }

    public void addProp(AtomTerm key, Term value) {
        props.put(key, value);
    }

    /**
     * Returns null for a key that was never added.
     */
    public Term getProp(AtomTerm key) {
        return (Term) props.get(key);
    }

    /**
     * Set current codeloader technique.
     */
    public void setLoadContext(LoadContext loadContext) {
        this.loadContext = loadContext;
    }

    /**
     * Get current loader techniques. Basically it is common interface to codeloader internals
     * for reseting state and loading new modules.
     */
    public LoadContext getLoadContext() {
        return loadContext;
    }

    // EVENTS
    public void predicateAdded(PredicateUpdatedEvent ev) {
        AbstractPredicate p = ev.getPredicate();
        registerPredicate(p);
    }

    public void predicateClauseAdded(PredicateUpdatedEvent ev) {
        // Clauses read into the template after registration reach this environment's proxy too.
        if (ev.getPredicate() instanceof DynamicPredicate)
            getDynPredicate(((DynamicPredicate) ev.getPredicate()).getIndex()).addClauseEntry(ev.getClause());
    }

    public void predicateClauseRemoved(PredicateUpdatedEvent ev) {
    }

    /**
     * Only the tag map entry is removed; the dynamic proxy slot is left as it is.
     */
    public void predicateRemoved(PredicateUpdatedEvent ev) {
        AbstractPredicate p = ev.getPredicate();
        predicates.remove(p.getResolvedTag());
    }

    /** Delayed initialization of global predicates */
    private static void checkInit() {
        // systemModule is assigned before the nested createDefault call below; that call re-enters
        // this monitor on the same thread, sees a non-null module and skips the build, so there is
        // no endless recursion.
        synchronized (systemModuleMonitor) {
            if (systemModule == null) {
                // The path is relative to the working directory: ./config/system.pl.
                File root = new File(".");
                File config = new File(root, "config");
                File systemModuleFile = new File(config, "system.pl");
                try {
                    // The canonical path is only printed, so an IOException here is ignored and
                    // loading goes on.
                    System.out.println("System config path:" + systemModuleFile.getCanonicalPath());
                } catch (IOException e) {
                    // ignore
                }
                systemModule = new Module(systemModuleFile);
                systemModule.setOperators(new OperatorSet(true));
                Module.registerModule(systemModule);
                // set default enviroment for system module
                LoadContext context = new LoadContext(Environment.createDefault());
                DiscontiguousList dl = context.getDiscontiguous();

                // These built-ins are registered before system.pl is read, so the loaded text can
                // already use them; each maps a tag to the Java class that runs it.
                BuiltInPredicate p = systemModule.createBuiltInPredicate(CompoundTermTag.get("built_in", 2), dl);
                p.setJavaClassName("nemo.prolog.vm.builtin.uf_def_builtin_2");

                p = systemModule.createBuiltInPredicate(CompoundTermTag.get("built_in", 1), dl);
                p.setJavaClassName("nemo.prolog.vm.builtin.uf_def_builtin_1");

                p = systemModule.createBuiltInPredicate(CompoundTermTag.get("call", 1), dl);
                p.setJavaClassName("nemo.prolog.vm.builtin.uf_call_1");
                
                p = systemModule.createBuiltInPredicate(CompoundTermTag.get("true", 0), dl);
                p.setJavaClassName("nemo.prolog.vm.builtin.uf_true");

                p = systemModule.createBuiltInPredicate(CompoundTermTag.get("fail", 0), dl);
                p.setJavaClassName("nemo.prolog.vm.builtin.uf_false");

                p = systemModule.createBuiltInPredicate(CompoundTermTag.get("!", 0), dl);
                p.setJavaClassName("nemo.prolog.vm.builtin.uf_cut");

                p = systemModule.createBuiltInPredicate(CompoundTermTag.get("is", 2), dl);
                p.setJavaClassName("nemo.prolog.vm.builtin.uf_is");
                
                p = systemModule.createBuiltInPredicate(CompoundTermTag.get("var", 1), dl);
                p.setJavaClassName("nemo.prolog.vm.builtin.struct.uf_var");
                
                p = systemModule.createBuiltInPredicate(CompoundTermTag.get("novar", 1), dl);
                p.setJavaClassName("nemo.prolog.vm.builtin.struct.uf_novar");

                LoaderFactory lf = context.getFactory();
                CodeTextLoader loader = (CodeTextLoader) lf.getLoader("pl");
                // The loader gets a fresh operator set before loading, then is closed once the
                // module has been read.
                loader.loadHierarchyOs = new OperatorSet(true);
                loader.load(systemModule);
                loader.close();
            }
        }
    }

}
