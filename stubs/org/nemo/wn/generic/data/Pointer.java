// Stands in for the maker's WordNet library: one ILR of a synset, a typed link to another synset.
package org.nemo.wn.generic.data;

import org.nemo.wn.generic.factory.DataFactory;
import org.w3c.dom.Element;

public class Pointer {
	
	String target; // id of the synset pointed to
	PointerType type;
	
	Pointer(Element e) {
		target=Synset.ownText(e);
		type=new PointerType(Synset.child(e,"TYPE").getTextContent().trim());
	}
	
	public PointerType getType(DataFactory df) {
		return type;
	}
	
	/**
	 * Resolves the target id in df; a target that df does not hold throws NoSuchElementException.
	 */
	public Synset getSynset(DataFactory df) {
		return (Synset)df.getSynsetResolver().getEnumeration(target).nextElement();
	}
	
}
