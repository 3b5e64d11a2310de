/*
 * Shared tags for conjunction, disjunction, if-then, clauses, list cells, '=' and call/1, plus the
 * atom true. CompoundTermTag.get returns one tag per functor and arity, so code can compare a
 * term's tag with these fields using ==.
 */
package nemo.prolog.term;

import nemo.prolog.term.basic.AtomTerm;

/**
 * Tags the interpreter itself compiles and tests for.
 */
public class CommonTags {
	public static final CompoundTermTag conjunction = CompoundTermTag.get(",", 2);
	public static final CompoundTermTag disjunction = CompoundTermTag.get(";", 2);
	public static final CompoundTermTag ifTag = CompoundTermTag.get("->", 2);
	public static final CompoundTermTag clause = CompoundTermTag.get(":-", 2);
	public static final CompoundTermTag list = CompoundTermTag.get(".", 2);
	public static final CompoundTermTag equal = CompoundTermTag.get("=", 2);
	public static final CompoundTermTag call = CompoundTermTag.get("call", 1);
	public static final AtomTerm trueAtom = AtomTerm.get("true");
}
