// Stands in for the maker's WordNet library: the part of speech of a synset (n, v, a, b...).
package org.nemo.wn.generic.data;

public class PosRef {
	
	String key;
	
	PosRef(String key) {
		this.key=key;
	}
	
	public String getKey() {
		return key;
	}
	
}
