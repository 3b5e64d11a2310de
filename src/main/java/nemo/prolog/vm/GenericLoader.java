package nemo.prolog.vm;

import nemo.prolog.module.Module;

/**
 * All Logic loaders are implements this interface.
 * 
 */
public interface GenericLoader {

    /**
     * Gives the loader the LoadContext it loads into.
     */
    public void init(LoadContext context);

    public void startLoading(Module m);

    public void load(Module m);

    public void doneLoading(Module m);
}
