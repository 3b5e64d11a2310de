/*
 * Compiles one AGFL grammar rule, given as parsed terms, into a Prolog-style clause that threads
 * input positions and builds a transduction result. processHead must run first: it registers the
 * head parameters and fixes the start, end and result variables. Body parts are then compiled one
 * by one through processProductionPart, which chains each call's output position into the next
 * call's input through inpCurrent. Each transduction closes the current alternative: it binds the
 * head's result variable and resets the per-alternative state, while params keeps its entries so
 * head parameters stay shared by every alternative.
 */
package nemo.agfl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nemo.agfl.parser.gen.GrammarParser;
import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.FrozenVariable;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.PseudoVariableTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.term.tfs.TfsSystem;
import nemo.prolog.term.tfs.TfsTerm;
import nemo.prolog.term.tfs.TfsType;
import nemo.prolog.vm.ExecutionState;

public final class RuleProcessor {
	// AGFL native calls
	public static final CompoundTermTag T_OR_LIST =		CompoundTermTag.get("agfl_or_list", 2);
	public static final CompoundTermTag T_AGFL_POSTFIX =	CompoundTermTag.get("agfl_postfix", 4);
	public static final CompoundTermTag T_AGFL_PREFIX =	CompoundTermTag.get("agfl_prefix", 4);
	public static final CompoundTermTag T_AGFL_STRING =	CompoundTermTag.get("agfl_string", 4);
	public static final CompoundTermTag T_AGFL_OPT_CALL =	CompoundTermTag.get("agfl_opt_call", 4);
	// Tokens
	public static final CompoundTermTag T_OR =		CompoundTermTag.get("|", 2);
	public static final CompoundTermTag T_TRANSDUCT = 	CompoundTermTag.get("/", 2);
	public static final CompoundTermTag T_MARKED_OPT = 	CompoundTermTag.get("$opt$", 1);
	public static final CompoundTermTag T_PRINT_1 =		CompoundTermTag.get("print",1);
	public static final CompoundTermTag T_PROLOG_CALL =	CompoundTermTag.get("@",1);
	public static final CompoundTermTag T_TFS =		CompoundTermTag.get("@tfs", 2);
	public static final AtomTerm A_EMPTY =			AtomTerm.get("$empty$");
	
	AGFLCodeLoader loader;
	/**
	 * Maps a parameter name (an atom, or the original parameter term) to the term it compiled to,
	 * so repeated uses of one name within the rule share one term.
	 */
	HashMap params = new HashMap();
	/**
	 * Maps a name to the variable or term holding that call's transduction output; a transduction
	 * refers to these names, and the map is rebuilt after each alternative.
	 */
	HashMap generatedTransducts = new HashMap();
	
	/**
	 * inp0 and inpN are the rule's start and end positions; inpCurrent is the position the next
	 * body call reads from.
	 */
	Term inp0, inpN, inpCurrent;
	/**
	 * Counts up for the whole rule and is never reset, so every intermediate position gets a
	 * distinct name ($X1, $X2, ...).
	 */
	int inpcount = 1;
	
	private VariableTerm trResult;

	/**
	 * Transduct variables registered with common=false; an empty transduction returns exactly
	 * these, in call order.
	 */
	private ArrayList defaultTransductionList = new ArrayList();

	private CompoundTerm compiledHead = null;
	private TfsSystem agflTs;
	
	private AtomTerm headTagName;
	
	
	public RuleProcessor(AGFLCodeLoader loader) {
		this.loader = loader;
		this.agflTs = loader.getAGFLTypeSystem();
		inp0 = new PseudoVariableTerm("$X0");
		inpN = new PseudoVariableTerm("$XN");
		inpCurrent = inp0;
	}
	
	/**
	 * Makes the next intermediate position and also makes it current, so the following body call
	 * reads where this one ends.
	 */
	public Term getNextInp() {
		inpCurrent = new PseudoVariableTerm("$X"+(inpcount++));
		return inpCurrent;
	}
	
	static Pattern digitPattern = Pattern.compile("([0-9])+");
	
	/**
	 * The type is taken from the name up to its first digit, so "NUM2" and "NUM" share type NUM,
	 * and "a1b" gives type "a". A name already registered as a transduct is returned as it is and
	 * is not added to params.
	 */
	public Term getVar(AtomTerm name) {
		Term t = (Term)params.get(name);
		if (t == null) {
			// the type name is the parameter name up to its first digit
			String workname = name.value;
			Matcher m = digitPattern.matcher(workname);
			String typename;
			if ( m.find() ) {
				int ix1 = m.start();
				typename = workname.substring(0, ix1);
			}
			else {
				typename = workname;
			}
			t = checkGeneratedTransduct(name);
			if (t == null) {
				AtomTerm tn = AtomTerm.get(typename);
				TfsType ty = agflTs.checkExists(tn);
				t = new TfsTerm(ty);
				params.put(name, t);
				// Registered as common, so a parameter never appears in the default transduction
				// list.
				addGeneratedTransductMember(name, t, true);
			}
		}
		return t;
	}

	/**
	 * A clashing name gets the loop counter appended to the original name: if "np" is taken, "np0"
	 * is tried, then "np1", with a warning printed for each clash.
	 */
	public VariableTerm getTransductVar(Term name, boolean common) {
		int i = 0;
		Term name0 = name;
		while (generatedTransducts.containsKey(name)) {
			name = AtomTerm.get(name0.toString()+i++);
			System.out.println("[AGFL compiler] warning: Duplicated name '"+name+'\'');
		} 
		VariableTerm pv = new VariableTerm();
		addGeneratedTransductMember(name, pv, common);
		return pv;
	}
	
	public Term getTransductVar(Term name) {
		return getTransductVar(name, false);
	}
	
	public Term checkGeneratedTransduct(Term name) {
		return (Term)generatedTransducts.get(name);
	}
	
	public Term getGeneratedTransductMember(Term name) {
		Term t = (Term)generatedTransducts.get(name);
		if (t == null) throw new IllegalStateException("No generated text for '"+name+"' name.");
		return t;
	}
	
	public void addGeneratedTransductMember(Term name, Term var, boolean common) {
		generatedTransducts.put(name, var);
		if ( !common ) {
			defaultTransductionList.add(var);
		}
	}

	///////////////////////////////////
	//  Constraints caching functions
	///////////////////////////////////
	
	HashMap cachedAffixConstraints = new HashMap();
	
	/**
	 * Linear scan that returns the value of the first cached key that is a variant of t (same
	 * shape up to variable renaming), or null.
	 */
	public Term findCachedConstraint(Term t) {
		for (Iterator it=cachedAffixConstraints.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry)it.next();
			Term key = (Term)entry.getKey();
			if (TermUtils.isVariant(key, t)) return (Term)entry.getValue();
		}
		return null;
	}
	
	///////////////////////////////////
	//  Parameters processing functions
	///////////////////////////////////
	
	public Term processParams(Term t) {
		Term pt;
		if (t instanceof AtomTerm) { // actual atom parameter
			pt = getVar((AtomTerm)t);
		}
		else if (t instanceof StringTerm) { // actual string parameter
			pt = t;
		}
		else {
			// A compound parameter (an alternatives list) is wrapped in a fresh frozen variable
			// whose constraint agfl_or_list holds that variable and the preprocessed alternatives.
			pt = (Term)params.get(t);
			if (pt == null) {
				pt = new FrozenVariable(null);
				CompoundTerm ct = new CompoundTerm(T_OR_LIST, pt, preprocessOrList(t));
				((FrozenVariable)pt).setConstraint(ct);
			}
		}
		return pt;
	}
	
	/**
	 * Folds a right-nested '|' chain into nested disjunctions: a|b|c becomes ;(a', ;(b', c')). The
	 * last alternative must be an atom, and any other term throws.
	 */
	private Term preprocessOrList(Term t) {
		if (t instanceof CompoundTerm) {
			CompoundTermTag tag = t.getResolvedTag();
			Term[]				args = t.getResolvedArgs();
			if (tag == T_OR) {
				return new CompoundTerm(CommonTags.disjunction, processParams(args[0]), preprocessOrList(args[1]));
			}
		}
		else if (t instanceof AtomTerm) {
			return getVar((AtomTerm)t);
		}
		throw new IllegalStateException("Unexpected term:"+t.toString());
	}

	/////////////////////
	// HEAD processors
	/////////////////////
	
	static AtomTerm terminalPreposition = AtomTerm.get("terminal_preposition");
	
	public Term processHead(Term t) {
		CompoundTermTag tag = t.getResolvedTag();
		if (tag.functor == terminalPreposition) {
			System.out.println("break point");
		}
		Term[] args = t.getResolvedArgs();
		
		headTagName = tag.functor;
		
		// Head arguments are the compiled parameters followed by the start position, the end
		// position and the transduction result variable, in that order; processProductionPart
		// relies on these three being last.
		Term[] fargs = new Term[args.length+3];
		int i;
		for (i=0; i<args.length; i++) {
			fargs[i] = processParams(args[i]);
		}
		fargs[i] = inp0;
		fargs[i+1] = inpN;
		// Registered as common so the result variable is never part of the default transduction
		// list.
		fargs[i+2] = trResult = getTransductVar(headTagName, true);

		// Each rule starts reading at the start position.
		inpCurrent = inp0;
		
		return compiledHead = new CompoundTerm(headTagName, fargs);
	}
	
	Term lastCompiledCall = null;
	int trailingVarIndex = 0;
	CompoundTerm lastCompiledOptCall = null;
	
	/**
	 * Makes the last compiled call end at the rule's end position $XN instead of its fresh
	 * intermediate, by writing into the array from getResolvedArgs at trailingVarIndex. If that
	 * call is wrapped in an agfl_opt_call, the wrapper's trailing argument is changed as well.
	 * Clearing both references keeps a later call from rewriting a call that has already been
	 * closed.
	 */
	public void updateTrailingVar() {
		if (lastCompiledCall != null) {
			Term[] args = lastCompiledCall.getResolvedArgs();
			args[trailingVarIndex] = inpN;
			if ( lastCompiledOptCall != null && lastCompiledOptCall.args[0] == lastCompiledCall ) {
				lastCompiledOptCall.args[2] = inpN;
			}
			lastCompiledCall = null;
			lastCompiledOptCall = null;
		}
	}
	
	///////////////////
	// BODY processor
	///////////////////
	
	public Term processBodyCall(Term t) {
		if (t instanceof CompoundTerm) {
			CompoundTermTag tag = t.getResolvedTag();
			Term[] args = t.getResolvedArgs();
			int l = args.length;
			// An optional call compiles its inner call, then copies that call's last three
			// arguments (input, trailing, transduct) into agfl_opt_call(Call, In, Out, Tr).
			if ( tag == T_MARKED_OPT ) {
				CompoundTerm t0 = (CompoundTerm)processBodyCall(args[0]);
				Term[] fargs = new Term[4];
				int l0 = t0.args.length;
				fargs[0] = t0;
				fargs[1] = t0.args[l0-3]; // input var
				fargs[2] = t0.args[l0-2]; // trailing var
				fargs[3] = t0.args[l0-1]; // transduct var
				return lastCompiledOptCall = new CompoundTerm(T_AGFL_OPT_CALL, fargs);
			}
			else if (tag == T_PROLOG_CALL) {
				// An embedded Prolog goal only gets its parameters compiled; it takes no input
				// positions and leaves inpCurrent unchanged.
				return preparePrologCall(args);
			}
			AtomTerm tagname = tag.functor;
			Term[] fargs = new Term[l+3];
			int i;
			for (i=0; i<l; i++) {
				fargs[i] = processParams(args[i]);
			}
			fargs[i] = inpCurrent;
			// Example: the first call np(A) in a rule becomes np(A', $X0, $X1, V) and records
			// index 2 as the trailing slot.
			fargs[trailingVarIndex=i+1] = getNextInp();
			fargs[i+2] = getTransductVar(tagname);
			return lastCompiledCall = new CompoundTerm(tagname, fargs);
		}
		else {
			// Terminals become native calls with arguments (Text, In, Out, Tr). A lone "-" is a
			// plain string, "-ing" a postfix "ing" named "psf-ing", "un-" a prefix "un" named
			// "prf-un", and anything else a plain string named "string-" plus the text.
			String s = t.toString();
			Term[] args = new Term[4];
			args[1] = inpCurrent;
			args[2] = getNextInp();
			trailingVarIndex = 2;
			StringTerm vn;
			if (s.equals("-")) {
				args[0] = new StringTerm(s);
				vn = new StringTerm("string-"+s);
				args[3] = getTransductVar( vn );
				return lastCompiledCall = new CompoundTerm(T_AGFL_STRING, args);
			}
			else if (s.startsWith("-")) {
				args[0] = new StringTerm(s.substring(1));
				vn = new StringTerm("psf"+s);
				args[3] = getTransductVar( vn );
				return lastCompiledCall = new CompoundTerm(T_AGFL_POSTFIX, args);
			}
			else if (s.endsWith("-")) {
				String prefix = s.substring(0, s.length()-1);
				args[0] = new StringTerm(prefix);
				vn = new StringTerm("prf-"+prefix);
				args[3] = getTransductVar( vn );
				return lastCompiledCall = new CompoundTerm(T_AGFL_PREFIX, args);
			}
			else {
				args[0] = new StringTerm(s);
				vn = new StringTerm("string-"+s);
				args[3] = getTransductVar( vn );
				return lastCompiledCall = new CompoundTerm(T_AGFL_STRING, args);
			}
		}
	}
	
	private Term preparePrologCall(Term[] args) {
		Term pc = args[0];
		CompoundTermTag pctag = pc.getResolvedTag();
		Term[] pcargs = pc.getResolvedArgs();
		Term[] newpcargs = new Term[pcargs.length];
		for (int i=0; i<newpcargs.length; i++) {
			newpcargs[i] = processParams( pcargs[i] );
		}
		return new CompoundTerm(pctag, newpcargs);
	}
	
	/////////////////////////////
	// Production parts handler
	/////////////////////////////
	
	public Term processProductionPart(Term prod) {
		// The empty production compiles to End = Start, using the head's third-last and
		// second-last arguments.
		if (prod == CommonTags.trueAtom) {
			Term[] chargs = compiledHead.args;
			return new CompoundTerm(
				CommonTags.equal, 
				chargs[chargs.length-2],
				chargs[chargs.length-3]
			);
		}
		CompoundTermTag tag = prod.getResolvedTag();
		Term[]				args = prod.getResolvedArgs();
		if (tag == CommonTags.conjunction) {
			return TermUtils.getConjunction(processProductionPart(args[0]), processProductionPart(args[1]));
		}
		else if (tag == CommonTags.disjunction) {
			return TermUtils.getDisjunction(processProductionPart(args[0]), processProductionPart(args[1]));
		}
		else if (tag == T_TRANSDUCT) {
			// The left side is compiled first, so its transduct names exist when the transduction
			// looks them up.
			return TermUtils.getFlattenConjunction(processProductionPart(args[0]), processTransduction(args[1]));
		}
		else {
			return processBodyCall(prod);
		}	
	}
	
	private Term processTransduction(Term tr) {
		// Closes the alternative: the last call is tied to the end position, and the next
		// alternative starts again at the start position.
		updateTrailingVar();
		inpCurrent = inp0;
		
		Term lr;
		List conjuncts = new ArrayList();
		List transductMembers;
		// With an empty transduction the result is built from the default list of call outputs.
		if (tr == A_EMPTY) {
			transductMembers = defaultTransductionList;
		}
		else {
			transductMembers = new ArrayList();
			prepareTransduct(transductMembers, conjuncts, tr);
		}
		// More than one member gives a list, exactly one gives the member alone, and none gives
		// the empty list.
		int sz = transductMembers.size();
		if (sz > 1) {
			lr = TermUtils.getList(transductMembers);
		}
		else if (sz == 1) {
			lr = (Term)transductMembers.get(0);
		}
		else {
			lr = AtomTerm.emptyList; 
		}
		defaultTransductionList.clear();

		// The result binding comes first in the conjunction, ahead of any Prolog goals taken from
		// the transduction.
		Term cc = new CompoundTerm(CommonTags.equal, trResult, lr); 
		if (conjuncts.size() > 0) {
			conjuncts.add(0, cc);
		}
		else {
			conjuncts.add(cc);
		}
		// Transduct names are valid only within one alternative; only the head's own name is
		// re-registered, pointing to the result variable.
		generatedTransducts.clear();
		generatedTransducts.put(headTagName, trResult);
		return TermUtils.getList(conjuncts, CommonTags.conjunction);
	}

	/**
	 * Walks the transduction in left-to-right order, so members keep their written order. Strings
	 * are literals, and atoms must name a registered transduct or getGeneratedTransductMember
	 * throws. Prolog calls go to conjuncts rather than members.
	 */
	private void prepareTransduct(List transductMembers, List conjuncts, Term tr) {
		Term pitem;
		if (tr instanceof StringTerm) {
			pitem = tr;
			transductMembers.add(pitem);
		}
		else if (tr instanceof AtomTerm) {
			pitem = getGeneratedTransductMember(tr);
			transductMembers.add(pitem);
		}
		else {
			CompoundTermTag tag = tr.getResolvedTag();
			Term[] args = tr.getResolvedArgs();
			if (tag == CommonTags.conjunction) {
				prepareTransduct(transductMembers, conjuncts, args[0]);
				prepareTransduct(transductMembers, conjuncts, args[1]);
			}
			else if (tag == T_PROLOG_CALL) {
				conjuncts.add(preparePrologCall(args));
			}
			else if (tag == T_TFS) {
				// A typed feature structure is created from the named type and filled from its
				// attributes, whose parameter atoms are replaced with their compiled terms.
				AtomTerm tname = (AtomTerm)args[0];
				Term attrs = args[1]; 
				TfsType type = agflTs.checkExists(tname);
				TfsTerm newtfs = new TfsTerm(type);
				// special processing of variable constraints
				ExecutionState state = new ExecutionState(loader.getContext().getEnv());
				newtfs.prepareTfsAttribs(state, prepareAttribs(attrs));
				transductMembers.add(newtfs);
			}
			else {
				throw new IllegalStateException("Unexpected term in transduction:"+tr.toString());
			}
		}
	}
	
	/**
	 * Copies the attribute structure, recursing through name:value pairs and list cells. The empty
	 * list is kept as it is, and every other atom leaf is treated as a parameter name and resolved
	 * through getVar.
	 */
	private Term prepareAttribs(Term t) {
		CompoundTermTag tag = t.getResolvedTag();
		Term[] args = t.getResolvedArgs();
		if (tag == GrammarParser.T_COLON) {
			return new CompoundTerm(tag, args[0], prepareAttribs(args[1]));
		}
		else if (tag == CommonTags.list) {
			return new CompoundTerm(tag, prepareAttribs(args[0]), prepareAttribs(args[1]));
		}
		else if (t == AtomTerm.emptyList) {
			return t;
		}
		else if (t instanceof AtomTerm) { // parameter
			return getVar((AtomTerm)t);
		}
		throw new IllegalStateException("Unexpected term in features list:"+t.toString());
	}
	
}
