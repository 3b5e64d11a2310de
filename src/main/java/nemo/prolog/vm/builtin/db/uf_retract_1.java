package nemo.prolog.vm.builtin.db;

import nemo.prolog.module.AbstractPredicate;
import nemo.prolog.module.ClauseEntry;
import nemo.prolog.module.DynamicPredicate;
import nemo.prolog.module.UserPredicate;
import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;
import nemo.prolog.vm.builtin.uf_builtin;

/**
 * retract/1
 *
 */
public class uf_retract_1 extends uf_builtin {
	/**
	 * Fields below keep their values between the first call and retries, so each retry resumes the
	 * scan instead of starting over.
	 */
	public final static CompoundTermTag retractTag=CompoundTermTag.get("retract",1);
	/**
	 * head and body of the clause to retract;
	 * body stays null when only a head is given
	 */
	Term head=null,body=null;
	UserPredicate predicate;
	int predicateIx=0;
	
	/**
	 * executes the unfolder
	 */
	public boolean execute(ExecutionState state) {
		Term arg0=args[0].dereference();
		// The pattern is split and the predicate looked up only on the first call; retries reuse
		// them.
		if (predicate==null) {
			CompoundTermTag tag=null;
			if (arg0 instanceof CompoundTerm) {
				CompoundTerm ct=(CompoundTerm)arg0;
				// A clause term carries head and body as its two arguments; any other compound is
				// taken as a head alone.
				if (ct.tag==CommonTags.clause) {
					head=ct.args[0].dereference();
					body=ct.args[1].dereference();
				}
				else {
					head=ct;
				}
			}	
			else {
				head=arg0;
			}
			if (head instanceof AtomTerm) {
				AtomTerm at=(AtomTerm)head;
				// An atom head names the arity-0 predicate of that name.
				tag=CompoundTermTag.get(at,0);
			}
			else if (head instanceof CompoundTerm) {
				CompoundTerm ct=(CompoundTerm)head;
				tag=ct.tag;
			}
			AbstractPredicate p=state.getEnvironment().getPredicate(tag);
			// Clauses that assertz adds to a dynamic predicate live in the environment's proxy.
			if (p instanceof DynamicPredicate)
				p=state.getEnvironment().getDynPredicate(((DynamicPredicate)p).getIndex());
			predicate=(UserPredicate)p;
		}
	
		// An unknown predicate makes retract fail rather than raise an error.
		if (predicate==null) {
			return false;
		}
		while (predicateIx<predicate.getClauseCount()) {
			ClauseEntry entry=predicate.getClauseEntryAt(predicateIx);
			// Unifies against a fresh copy of the stored head so the stored clause's variables
			// stay unbound.
			Term newhead=entry.getHead(predicate.getResolvedTag()).clone(state.getCloneContext());
			if (head.unify(state,newhead)) {
				// With no body given, only facts (null body) match; with a body given, it has to
				// unify with the stored body.
				if (body==null && entry.body==null || body!=null&&body.unify(state,entry.body)) {
					predicate.removeClause(predicateIx);
					// The removal shifts later clauses down one slot; stepping back lets the
					// increment in getAlternation land on the clause that moved into the freed
					// slot.
					predicateIx--;
					return true;
				}
			}
			// Takes back the bindings of the failed match before the next clause is tried.
			undo(state);
			predicateIx++;
		}
		return false;
	}

	public Unfolder getAlternation(ExecutionState state) {
		// Advances past the current clause; after a removal this returns to the same slot, now
		// holding the next clause.
		predicateIx++;
		if (predicate!=null && predicateIx<predicate.getClauseCount()) {
			return this;
		}
		return null;
	}

	/**
	 * Always claims a retry; getAlternation returns null once the clauses run out.
	 */
	public boolean hasAlternation() {
		return true;
	}

	public CompoundTermTag getTag() {
		return retractTag;
	}
}
