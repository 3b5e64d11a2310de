/*
 * Names one feature of a typed feature structure together with the type its value must have.
 * generate makes a fresh TfsTerm of that type, and cloneTo rebinds the type by name inside another
 * type system.
 */
package nemo.prolog.term.tfs;

import nemo.prolog.term.basic.AtomTerm;

public class TfsFeatureDescriptor {

	AtomTerm name ;
	TfsType type ;
	
	public TfsFeatureDescriptor(AtomTerm name,TfsType type) {
		this.name = name;
		this.type = type;
	}

	public TfsFeatureDescriptor(String string, TfsType type) {
		this(AtomTerm.get(string),type);
	}
	
	public TfsFeatureDescriptor cloneTo(TfsSystem system) {
		// checkExists creates the type in the target system when the name is missing there, so
		// cloning does not depend on the type already existing.
		return new TfsFeatureDescriptor(name, system.checkExists(type.name));
	}

	public TfsGeneric generate() {
		return new TfsTerm(type);
	}

	public final AtomTerm getFeatureName() {
		return name;
	}

}
