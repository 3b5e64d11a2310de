/*
 * Orders types by ascending lubIndex, keeping each type's struct-type list sorted for lookups.
 */
package nemo.prolog.term.tfs;

import java.util.Comparator;

class TypeComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		TfsType t1 = (TfsType)o1;
		TfsType t2 = (TfsType)o2;
		if (t1 == t2)
			return  0;
		if (t1.lubIndex<t2.lubIndex)
			return -1;
		else
			return 1;
	}
}
