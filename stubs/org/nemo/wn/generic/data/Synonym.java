// Stands in for the maker's WordNet library: one LITERAL of a synset, with its SENSE and LNOTE.
package org.nemo.wn.generic.data;

import org.w3c.dom.Element;

public class Synonym {
	
	String literal;
	int sense;
	String lnote;
	
	Synonym(Element e) {
		literal=Synset.ownText(e);
		sense=Integer.parseInt(Synset.child(e,"SENSE").getTextContent().trim());
		Element note=Synset.child(e,"LNOTE");
		lnote=(note==null ? "" : note.getTextContent().trim()); // LNOTE is optional
	}
	
	public String getLiteral() {
		return literal;
	}
	
	public int getSense() {
		return sense;
	}
	
	public String getLnote() {
		return lnote;
	}
	
}
