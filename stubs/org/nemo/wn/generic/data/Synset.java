// Stands in for the maker's WordNet library: one SYNSET element of the wordnet XML.
package org.nemo.wn.generic.data;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Synset {
	
	String key;
	PosRef pos;
	ArrayList synonyms=new ArrayList();
	ArrayList pointers=new ArrayList();
	
	public Synset(Element e) {
		key=child(e,"ID").getTextContent().trim();
		pos=new PosRef(child(e,"POS").getTextContent().trim());
		NodeList literals=e.getElementsByTagName("LITERAL");
		for (int i=0;i<literals.getLength();i++) synonyms.add(new Synonym((Element)literals.item(i)));
		NodeList ilrs=e.getElementsByTagName("ILR");
		for (int i=0;i<ilrs.getLength();i++) pointers.add(new Pointer((Element)ilrs.item(i)));
	}
	
	public String getKey() {
		return key;
	}
	
	public PosRef getPosRef() {
		return pos;
	}
	
	public int getSynonymCount() {
		return synonyms.size();
	}
	
	public Synonym getSynonymAt(int ix) {
		return (Synonym)synonyms.get(ix);
	}
	
	public int getPointerCount() {
		return pointers.size();
	}
	
	public Pointer getPointerAt(int ix) {
		return (Pointer)pointers.get(ix);
	}
	
	public String toString() {
		return key;
	}
	
	/** The first element called name inside e, or null. */
	static Element child(Element e,String name) {
		NodeList list=e.getElementsByTagName(name);
		return (list.getLength()==0 ? null : (Element)list.item(0));
	}
	
	/** The element's own text, without the text of its child elements (LITERAL and ILR mix both). */
	static String ownText(Element e) {
		StringBuffer sb=new StringBuffer();
		for (Node n=e.getFirstChild();n!=null;n=n.getNextSibling()) {
			if (n.getNodeType()==Node.TEXT_NODE || n.getNodeType()==Node.CDATA_SECTION_NODE) sb.append(n.getNodeValue());
		}
		return sb.toString().trim();
	}
	
}
