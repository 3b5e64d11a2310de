/*
 * A linked chain of feature steps, each naming a struct type and the index of one of its features;
 * TfsStruct walks it from head to tail through next.
 */
package nemo.prolog.term.tfs;

import nemo.prolog.term.basic.AtomTerm;

public class TfsPath {

	TfsPath next ;
	TfsType structType ;
	/**
	 * Stays -1 until set; the name-based constructor stores whatever getFeatureIxFor returns for
	 * the name.
	 */
	int featureIndex = -1;
	
	
	
	public TfsPath(TfsType structType,AtomTerm featurename,TfsPath next) {
		this.next = next;
		this.structType = structType;		
		this.featureIndex = structType.getFeatureIxFor(featurename);
	}
	
	public TfsPath(TfsType structType,int featureIndex,TfsPath next) {		
		this.next = next;
		this.structType = structType;
		this.featureIndex = featureIndex;
	}
	
	public TfsPath(TfsType structType,int featureIndex) {
		this(structType,featureIndex,null);
	}

	/**
	 * Looks up, through the struct type, the declared type of the feature at this step.
	 */
	public TfsType getFeatureType() {
		return structType.getFeatureAt(featureIndex).type; 
	}
}
