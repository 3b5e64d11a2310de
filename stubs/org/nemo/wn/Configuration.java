// Stands in for the maker's WordNet library: a wordnet read from an XML file, kept per file path.
package org.nemo.wn;

import java.util.HashMap;

import org.nemo.wn.generic.factory.DataFactory;

public class Configuration {
	
	static HashMap configurations=new HashMap(); // file path -> Configuration
	
	DataFactory dataFactory;
	
	Configuration(DataFactory df) {
		dataFactory=df;
	}
	
	/**
	 * Reads the wordnet file at path name on the first call; later calls with the same name
	 * return the same configuration.
	 */
	public static Configuration getConfiguration(String name) {
		Configuration conf=(Configuration)configurations.get(name);
		if (conf==null) {
			conf=new Configuration(new DataFactory(name));
			configurations.put(name,conf);
		}
		return conf;
	}
	
	public DataFactory getDataFactory() {
		return dataFactory;
	}
	
}
