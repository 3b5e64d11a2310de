// Stands in for the maker's WordNet library: holds the synsets of one wordnet XML file.
package org.nemo.wn.generic.factory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.nemo.wn.generic.data.Synonym;
import org.nemo.wn.generic.data.Synset;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataFactory {
	
	HashMap byLiteral=new HashMap(); // literal -> ArrayList of Synset, in file order
	SynsetResolver resolver=new SynsetResolver();
	
	/**
	 * Parses every SYNSET element of the file, whatever the root element is called.
	 */
	public DataFactory(String path) {
		Document doc;
		try {
			doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		} catch (Exception e) {
			throw new RuntimeException("cannot read wordnet file "+path+": "+e.getMessage(),e);
		}
		NodeList nodes=doc.getElementsByTagName("SYNSET");
		for (int i=0;i<nodes.getLength();i++) {
			Synset ss=new Synset((Element)nodes.item(i));
			resolver.synsets.put(ss.getKey(),ss);
			for (int j=0;j<ss.getSynonymCount();j++) {
				String literal=ss.getSynonymAt(j).getLiteral();
				ArrayList list=(ArrayList)byLiteral.get(literal);
				if (list==null) {
					list=new ArrayList();
					byLiteral.put(literal,list);
				}
				// a synset listing the same literal twice is given once
				if (!list.contains(ss)) list.add(ss);
			}
		}
	}
	
	/**
	 * The synsets that have lemma as a literal; empty when there are none.
	 */
	public Enumeration getSynsetsFor(String lemma) {
		ArrayList list=(ArrayList)byLiteral.get(lemma);
		if (list==null) return Collections.emptyEnumeration();
		return Collections.enumeration(list);
	}
	
	public SynsetResolver getSynsetResolver() {
		return resolver;
	}
	
}
