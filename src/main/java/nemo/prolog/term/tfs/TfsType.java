/*
 * Models one node of a type hierarchy held by a TfsSystem, which it joins on construction. Each
 * type carries a lub table indexed by other types' lubIndex, giving the type two types unify to,
 * and a lubIndex-sorted list of struct types that decides how a TfsTerm lays out its slots.
 * processLUB1 and processLUB2 fill these tables across supertypes, then prepareStructuresList
 * prunes featureless struct types and builds type2struct for slot lookup. Feature names resolve to
 * TfsPath objects by searching the struct types' feature descriptors.
 */
package nemo.prolog.term.tfs;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.util.AdoptedList;
import nemo.prolog.util.StringUtils;

public final class TfsType {

	TfsSystem			typeSystem;

	AtomTerm			name;

	/**
	 * Column of this type in every type's lub table and index into type2struct; TypeComparator
	 * orders by it.
	 */
	int					lubIndex;

	ArrayList			superTypes	= new ArrayList();

	/**
	 * Indexed by another type's lubIndex; the entry is what getLeastUpperBound returns for that
	 * pair, null meaning none.
	 */
	AdoptedList			lub			= new AdoptedList();

	/**
	 * Types whose structures a term of this type carries, sorted by lubIndex; filled by
	 * processLUB1 and pruned by prepareStructuresList.
	 */
	AdoptedList			structTypes	= new AdoptedList();
	
	ArrayList			features	= new ArrayList();
	
	/**
	 * Maps a lubIndex to a slot in structTypes, -1 for none; null until prepareStructuresList
	 * runs, which getStructureIndexFor needs.
	 */
	int[] 				type2struct = null;

	/**
	 * Calls addType with lubIndex still 0.
	 */
	public TfsType(TfsSystem ts, AtomTerm name) {
		this.name = name;
		typeSystem = ts;
		lubIndex = 0;
		typeSystem.addType(this);

	}

	public TfsType(TfsSystem ts, String name) {
		this(ts, AtomTerm.get(name));
	}

	/**
	 * prepareFor runs only after the supertype is attached.
	 */
	public TfsType(TfsSystem ts, AtomTerm name, TfsType super1) {
		this(ts, name);
		addSuperType(super1);
		ts.prepareFor(this);
	}

	public TfsType(TfsSystem ts, String name, TfsType super1) {
		this(ts, AtomTerm.get(name), super1);
	}

	public TfsType(TfsSystem ts, String name, TfsType super1, TfsType super2) {
		this(ts, name);
		addSuperType(super1);
		addSuperType(super2);
		ts.prepareFor(this);
	}

	public final TfsSystem getTypeSystem() {
		return this.typeSystem;
	}

	/**
	 * Types and supertypes are matched in daughter by name through checkExists; prepareFor runs
	 * after supertypes are set and before features are copied. Lub tables are not copied.
	 */
	public TfsType cloneTo(TfsSystem daughter) {

		TfsType newtype = daughter.checkExists(name);

		// set super types

		for (int i = 0; i < superTypes.size(); i++) {
			TfsType supertype = (TfsType) superTypes.get(i);
			newtype.addSuperType(daughter.checkExists(supertype.name));
		}

		// prepare
		daughter.prepareFor(newtype);

		// set features
		for (int j = 0; j < features.size(); j++) {
			TfsFeatureDescriptor d = getFeatureAt(j);
			newtype.features.add(d.cloneTo(daughter));
		}
		return newtype;
	}

	
	public TfsType addSuperType(TfsType type) {
		superTypes.add(type);
		return this;
	}

	/**
	 * Makes sub the entry for the pair (this, sub) in both tables, adds this to sub's struct
	 * types, and repeats for every ancestor, so sub ends up listing each type above it.
	 */
	public void processLUB1(TfsType sub) {
		int ix = sub.lubIndex;
		ensureLubCapacity(ix);
		lub.set(ix,sub);
		
		 sub.ensureLubCapacity(lubIndex);
		 sub.lub.set(lubIndex,sub);
		 if (!sub.structTypes.contains(this))
			 sub.structTypes.addSorted(this,typeComparator);
			
		for (int i = 0; i < superTypes.size(); i++) {
			TfsType tt = (TfsType) superTypes.get(i);
			tt.processLUB1(sub);
		}
	}

	/**
	 * Fills empty entries for typeToCheck and its ancestors with typeToAdd, in this type and in
	 * its ancestors other than typeToCheck.
	 */
	public void processLUB2(TfsType typeToAdd, TfsType typeToCheck) {
		processLUB2SuperTypes(typeToAdd, typeToCheck);
		for (int i = 0; i < superTypes.size(); i++) {
			TfsType tt = (TfsType) superTypes.get(i);
			if (tt != typeToCheck)
				tt.processLUB2(typeToAdd, typeToCheck);
		}
	}

	protected void processLUB2SuperTypes(TfsType typeToAdd, TfsType typeToCheck) {
		int ix = typeToCheck.lubIndex;
		ensureLubCapacity(ix);
		// Only empty entries are filled, so the first call to reach an entry decides it.
		if (lub.get(ix) == null) 
			  lub.set(ix, typeToAdd);

		for (int j = 0; j < typeToCheck.superTypes.size(); j++) {
			TfsType tt = (TfsType) typeToCheck.superTypes.get(j);
			// bot is skipped along with typeToCheck itself.
			if ((tt != typeSystem.bot) && (tt != typeToCheck))
				processLUB2SuperTypes(typeToAdd, tt);
		}
	}
	
	
	/**
	 * Example: remaining struct types with lubIndex 2 and 5 give type2struct of length 6, with
	 * slot 0 at index 2, slot 1 at index 5 and -1 elsewhere; the last entry has the largest
	 * lubIndex because the list is sorted.
	 */
	public void prepareStructuresList() {
		Iterator it = structTypes.iterator();
		while(it.hasNext()) {
			TfsType ty = (TfsType)it.next();
			if (ty.getFeatureCount()==0)
				it.remove();
		}
		
		// assign indexes
		if (structTypes.size()>0) {
			// find last type
			TfsType ty = (TfsType)structTypes.get(structTypes.size()-1);
			type2struct = new int[ty.lubIndex+1];
			Arrays.fill(type2struct,-1);
			for (int i=0; i<structTypes.size(); i++) {
				TfsType t = (TfsType)structTypes.get(i);
				type2struct[t.lubIndex] = i;
			}
		}
		else {
			// With no struct types a single -1 entry makes lookups answer -1.
			type2struct = new int[1];
			type2struct[0]=-1;
		}
		
		
	}

	// internal structure

	final protected void ensureLubCapacity(int ix) {
			lub.ensureSize(ix+1);
	}

	// type attributes;

	public final AtomTerm getName() {
		return name;
	}

	public final boolean isBot() {
		return typeSystem.bot == this;
	}

	public final boolean isWrap() {
		return typeSystem.wrapType == this;
	}

	/**
	 * Null when type's column lies past this table or its entry is empty.
	 */
	public TfsType getLeastUpperBound(TfsType type) {
		int lix = type.lubIndex;
		if (lix < lub.size()) {
			return (TfsType) lub.get(lix);
		}
		return null;
	}
	
	public final int getFeatureCount() {
		return features.size();
	}

	public TfsFeatureDescriptor getFeatureAt(int i) {
		return (TfsFeatureDescriptor)features.get(i);
	}
	
	/**
	 * Expects a compound with a name atom and a type atom; the type is found or created through
	 * checkExists, and non-compound terms are ignored.
	 */
	public void addFeature(Term feature) {
		if (isWrap())
			throw new IllegalStateException("Can't add any features to '_wrap' type");
		if (feature instanceof CompoundTerm) {
			CompoundTerm ct = (CompoundTerm)feature;
			TfsFeatureDescriptor d = new TfsFeatureDescriptor((AtomTerm)ct.args[0],typeSystem.checkExists((AtomTerm)ct.args[1]));
			features.add(d);
		}
	}

	public final List getStructTypes() {
		return structTypes;
	}

	public final TfsType getStructTypeAt(int i) {
		return (TfsType) structTypes.get(i);
	}

	public final int getStructTypeCount() {
		return structTypes.size();
	}
	
	/**
	 * Types whose lubIndex lies past the array get -1.
	 */
	public int getStructureIndexFor(TfsType ty) {
		if (ty.lubIndex<type2struct.length)
			return type2struct[ty.lubIndex];
			
		return -1;
	}
	
	
	
	// generate structures 
	
	public TfsStruct	generateStruct() {
		if (isWrap())
			throw new IllegalStateException("Can't generate structs for '_wrap' type");
		return new TfsStruct(this);
	}
	
	public TfsGeneric generateStructure() {
		return new TfsTerm(this);
	}
	
	public TfsGeneric	generateFeature(int ix) {
		if (isWrap())
			throw new IllegalStateException("Can't generate any features to '_wrap' type");
		
		TfsFeatureDescriptor fd = getFeatureAt(ix);
		if (fd!=null)
			return fd.generate();
		return null;
	}
	
	/**
	 * Names are compared by reference.
	 */
	public int getFeatureIxFor(AtomTerm featurename) {
		for (int i=0; i<getFeatureCount(); i++) {
			TfsFeatureDescriptor d = getFeatureAt(i);
			
			if (featurename == d.getFeatureName()) {
				return i;
			}
		}
		return -1;
	}
	
	public int getStructIxFor(AtomTerm featurename) {
		for (int i=0; i<structTypes.size(); i++) {
			TfsType ty = (TfsType)structTypes.get(i);
			
			int ix = ty.getFeatureIxFor(featurename);
			if (ix!=-1)
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns the first struct type, in lubIndex order, that declares the feature.
	 */
	public TfsPath	getPath(AtomTerm	featurename) {
		for (int i=0; i<structTypes.size(); i++) {
			TfsType ty = (TfsType)structTypes.get(i);
			
			int ix = ty.getFeatureIxFor(featurename);
			if (ix!=-1)
				return new TfsPath(ty,ix);
		}
		return null;
	}
	
	/**
	 * Resolves each name in the type of the previous feature, linking paths through next and
	 * returning the head; an empty list or any unknown name gives null.
	 */
	public TfsPath getPath(List path) {
		if (path.size()<=0)
			return null;
		
		TfsPath currentpath = getPath((AtomTerm) path.get(0));
		if (currentpath == null)
			return null;
		
		TfsType currenttype = currentpath.getFeatureType();
		TfsPath toReturn = currentpath;
		
		for (int k = 1 ; k < path.size(); k++) {
			AtomTerm fname = (AtomTerm) path.get(k);
			TfsPath p = currenttype.getPath(fname);
			if (p == null)
				return null;
			else {
				currentpath.next = p;
				currenttype = p.getFeatureType();
				currentpath = p;
			}
		}
		
		return toReturn;
	}

	// debug methods.

	public void printLub(PrintStream out, int padsz) {
		// Prints one row: the name, then one padded column per entry, blank for empty entries.
		out.print(StringUtils.pad(name.value,padsz));
		out.print('|');
		for (int i = 0; i < lub.size(); i++) {
			TfsType tt = (TfsType) lub.get(i);
			if (tt == null)
				out.print(StringUtils.pad(" ",padsz));
			else
				out.print(StringUtils.pad(tt.name.value,padsz));
			out.print("|");
		}
		out.println();
	}

	public String toString() {
		return name.value;
	}

	public final int getLubSize() {
		return lub.size();
	}

	public TfsType getLubTypeAt(int i) {
		if (i >= lub.size())
			return null;
		return (TfsType) lub.get(i);
	}

	/**
	 * Used by processLUB1 to keep struct types sorted.
	 */
	public static Comparator	typeComparator	= new TypeComparator();

}
