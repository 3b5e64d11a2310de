/*
 * Registry of the types of one typed-feature-structure hierarchy. Construction creates four
 * elementary types: bot at the root, wrap under it, and TEXT and INT under wrap. addType gives
 * each added type the next lub index and indexes it by name. Before use, compileTypes runs
 * prepareFor on each non-elementary type in registration order to fill least-upper-bound tables
 * and struct lists, and the print methods dump those tables. A system can be seeded from another,
 * which copies the other's non-elementary types.
 */
package nemo.prolog.term.tfs;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.util.StringUtils;

public class TfsSystem {

	public static final AtomTerm A_BOT = AtomTerm.get("bot");
	public static final AtomTerm A_WRAP = AtomTerm.get("wrap");
	public static final AtomTerm A_TEXT = AtomTerm.get("TEXT");
	public static final AtomTerm A_INT = AtomTerm.get("INT");   
	
	/**
	 * types keeps registration order, which is also lub-index order because addType assigns both
	 * together; typesmap finds a type by its name atom.
	 */
	ArrayList types = new ArrayList();
	HashMap typesmap = new HashMap();
	TfsType bot = null;
	TfsType wrapType = null;
	TfsType textType = null;
	TfsType intType = null;
	TfsSystem parent = null;
	/**
	 * Next lub index to hand out; it starts at 0 and grows by one per added type.
	 */
	int lubIndexCounter = 0;
	
	public TfsSystem() {
		 bot = new TfsType(this, A_BOT);
		// bot's least upper bound with itself is seeded here as bot, because compileTypes skips
		// elementary types.
		bot.ensureLubCapacity(bot.lubIndex);
		bot.lub.set(bot.lubIndex, bot);
		bot.type2struct = new int[1];
		bot.type2struct[0] = -1;

		wrapType = new TfsType(this,A_WRAP,bot);
		
		
		textType = new TfsType(this, A_TEXT,wrapType);
		intType = new TfsType(this, A_INT,wrapType);
		
	}
	public TfsSystem(TfsSystem mother) {
		// The fresh elementary types are built first, so cloneTo skips the mother's elementary
		// types and copies only the others into this system.
		this();
		mother.cloneTo(this);
	}
	public void cloneTo(TfsSystem daughter) {
		// The daughter receives this system's own parent link, not a link to this system.
		daughter.parent = parent;
		for (int i = 0; i < types.size(); i++) {
			TfsType t2c = (TfsType) types.get(i);
			if(isElementaryType(t2c))
				continue;
			else
				t2c.cloneTo(daughter);
		}
		
	}
	public boolean isElementaryType(TfsType t) {
		return t==bot || t==wrapType || t==textType || t==intType;
	}
	public boolean canDerivedFrom(TfsType t) {
		// Every type except wrap may be derived from, including bot, TEXT and INT.
		if(t!=wrapType)
			return true;
		else
			return false;
	}
	
	void addType(TfsType ty) {
		ty.lubIndex = this.generateLubIndex();
		this.types.add(ty);
		this.typesmap.put(ty.getName(), ty);
	}
	private final int generateLubIndex() {
		return lubIndexCounter++;
	}

	public TfsType getBot() {
		return bot;
	}

	public TfsType getWrapType() {
		return wrapType;
	}

	public TfsType getTextType() {
		return textType;
	}

	public TfsType getIntType() {
		return intType;
	}

	public final TfsType getType(AtomTerm typename) {
		return (TfsType) typesmap.get(typename);
	}

	public TfsType checkExists(AtomTerm typename) {
		TfsType t = getType(typename);
		// An unknown name yields a new type that is given bot as a super type.
		if (t == null) {
			t = new TfsType(this, typename);
			t.addSuperType(bot);
		}
		return t;
	}
	public void compileTypes() {
		// The count is re-read on every pass, so types added while compiling are processed too.
		for(int i = 0 ;i <this.getTypeCount() ; i++) {
			TfsType type = getTypeAt(i);
			if(isElementaryType(type))
				continue;
			prepareFor(type);
		
		}
	}

	
	/**
	 * Fills ty's table by setting slot 0 to ty, processing ty against itself, and then, for every
	 * ordered pair of distinct direct super types, asking the first to process ty with the second;
	 * finally it builds the struct list. E.g. with super types A and B, the calls are
	 * A.processLUB2(ty,B) and B.processLUB2(ty,A).
	 */
	public void prepareFor(TfsType ty) {
		ty.ensureLubCapacity(ty.lubIndex);
		ty.lub.set(0, ty);
		ty.processLUB1(ty);
		for(int i=0;i<ty.superTypes.size();i++) {
			TfsType tt1 = (TfsType) ty.superTypes.get(i);
			for(int j=0;j<ty.superTypes.size();j++) {
				TfsType tt2 = (TfsType) ty.superTypes.get(j);
				if(tt1!=tt2)
					tt1.processLUB2(ty, tt2);
			}
			
			
		}
		
		ty.prepareStructuresList();
	}

	
	/**
	 * Prints a header row of type names each padded to padsz, then one row per type through
	 * printLub, framed by a dashed rule with one segment per type plus one for the label column,
	 * so two types give three segments.
	 */
	public void printLubTable(PrintStream out,int padsz) {
		
		out.print(StringUtils.pad(padsz, ' '));
		out.print("|");
		StringBuffer sum = new StringBuffer();
		String delimiter = new StringBuffer().append(StringUtils.pad(padsz, '-')).append('+').toString();
		sum.append(delimiter);
		for(int j = 0; j <  types.size(); j++) {
			TfsType t = (TfsType) types.get(j);
			out.print(StringUtils.pad(t.name.value,padsz));
			out.print("|");
			
			sum.append(delimiter);
		}
		out.println();
		out.println(sum.toString());
		for(int i = 0; i <  types.size(); i++) {
			TfsType t  = (TfsType) types.get(i);
			t.printLub(out,padsz);
		}
		out.println(sum.toString());
	}
	/**
	 * Length of the longest type name, usable as padsz for the print methods; 0 when no types are
	 * registered.
	 */
	public int calcNameMaxLen() {
		int padsz = 0 ;
		for(int i = 0; i <  types.size(); i++) {
			TfsType type = (TfsType) types.get(i);
			padsz = Math.max(padsz, type.name.value.length());			
		}
		return padsz;
	}
	/**
	 * For each type, prints its struct types as name:featureCount pairs plus the sum of those
	 * counts in columns 30 and 14 wide; e.g. struct types A with 2 features and B with 3 print
	 * "A:2, B:3" and a total of 5.
	 */
	public void printStructuresTable(PrintStream out,int padsz) {
		
		StringBuffer sum = new StringBuffer();
		out.print(StringUtils.pad(" ", padsz));
		out.print("|");
		sum.append(StringUtils.pad(padsz, '-')).append('+');
		 out.print(StringUtils.pad("struct list",30));
		 out.print("|");
		 sum.append(StringUtils.pad(30, '-')).append('+');
		 out.print(StringUtils.pad("total features",14));
		out.println("|");
		sum.append(StringUtils.pad(14, '-')).append('+');
		out.println(sum.toString());
		for(int i = 0; i <  types.size(); i++) {
			TfsType type = (TfsType) types.get(i);
			out.print(StringUtils.pad(type.name.value,padsz));
			out.print('|');
			int fcount = 0 ;
			StringBuffer b= new StringBuffer();
			for(int j = 0; j < type.structTypes.size(); j++) {
				if(j!=0) {
					b.append(", ");
				}
				TfsType subty = (TfsType) type.structTypes.get(j);
				int fc = subty.features.size();				
				b.append(subty.name.value);
				b.append(':');
				b.append(Integer.toString(fc));
				
				fcount +=fc;
			}
			out.print(StringUtils.pad(b.toString(),30));
			out.print('|');
			out.print(StringUtils.pad(Integer.toString(fcount), 14));
			out.println('|');
			
		}

	}
	
	public final int getTypeCount() {
	
		return types.size();
	}
	public final TfsType getTypeAt(int ix) {
		
		return (TfsType) types.get(ix);
	}

}
