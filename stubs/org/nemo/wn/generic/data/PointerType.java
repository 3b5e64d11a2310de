// Stands in for the maker's WordNet library: the TYPE of an ILR (hypernym, holo_part...).
package org.nemo.wn.generic.data;

public class PointerType {
	
	String label;
	
	PointerType(String label) {
		this.label=label;
	}
	
	public String getLabel() {
		return label;
	}
	
}
