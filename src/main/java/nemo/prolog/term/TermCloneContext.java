package nemo.prolog.term;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps original terms to their copies during one clone, so shared variables stay shared.
 */
public class TermCloneContext {
	HashMap map = new HashMap();

	public Term getTerm(Term key) {
		return (Term) map.get(key);
	}

	public void putTerm(Term key, Term value) {
		map.put(key, value);
	}

	/**
	 * Returns the original whose copy is t, or null.
	 */
	public Term findKey(Term t) {
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() == t)
				return (Term) e.getKey();
		}
		return null;
	}
}
