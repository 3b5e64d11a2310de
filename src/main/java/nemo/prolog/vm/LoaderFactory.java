/*
 * Maps a source file extension to a loader built once per load context: "pl" uses the Prolog code
 * loader, while "gra" and "dat" share one AGFL loader instance.
 */
package nemo.prolog.vm;

import java.util.HashMap;

import nemo.agfl.AGFLCodeLoader;

/**
 * Allocates loaders for differt types of soureces
 *
 */

public class LoaderFactory {

	private HashMap loaders ;
	
	public LoaderFactory(LoadContext context) {
		loaders = new HashMap();
		// pl -> prolog
		GenericLoader ct = new CodeTextLoader();
		ct.init(context);
		loaders.put("pl", ct);
		
		// gra, dat -> Agfl 
		ct = new AGFLCodeLoader();
		ct.init(context);
		loaders.put("gra", ct);
		loaders.put("dat", ct);
		
	}

	public GenericLoader getLoader(String type) {
		GenericLoader l = (GenericLoader) loaders.get(type);
		// Lookup is case-sensitive, so "PL" or a null type is rejected here.
		if (l==null) throw new IllegalStateException("Unknown file type '" + type +"'");
		return l;
	}
	
}
