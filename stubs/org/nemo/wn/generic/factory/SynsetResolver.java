// Stands in for the maker's WordNet library: finds synsets by id.
package org.nemo.wn.generic.factory;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

public class SynsetResolver {
	
	HashMap synsets=new HashMap(); // id -> Synset
	
	/**
	 * The synset with that id as a one-element enumeration, or an empty one.
	 */
	public Enumeration getEnumeration(String key) {
		Object ss=synsets.get(key);
		if (ss==null) return Collections.emptyEnumeration();
		return Collections.enumeration(Collections.singletonList(ss));
	}
	
}
