/*
 * Runs the WordNet built-ins against a small dog wordnet file and compares every solution of each
 * goal with a list of strings. Each goal first calls init_wn_engine on that file and then combines
 * lookups by lemma, id, part of speech, pointer and synonym. The solutions helper backtracks
 * through all answers and renders the chosen variables. The last test checks that unknown lemmas,
 * unbound keys and non-synsets give no solution rather than an error.
 */
package nemo.wn.builtin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import nemo.prolog.io3.TermReader;
import nemo.prolog.term.Term;
import nemo.prolog.term.basic.PseudoVariableTerm;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.builtin.uf_goal;

import org.junit.jupiter.api.Test;

class WnBuiltinsTest {

	/**
	 * The path is relative, so the tests depend on running from the project root.
	 */
	static final String WN="init_wn_engine('src/test/resources/wn/dog-wn.xml'), ";

	/** Every solution of the goal, each as the values of vars joined by '/'. */
	static List solutions(String goal,String[] vars) throws Exception {
		Environment env=Environment.createDefault();
		new LoadContext(env);
		Term t=new TermReader(new StringReader(goal+" .")).readTerm(env.getOperatorSet());
		ExecutionState state=new ExecutionState(env);
		uf_goal g=state.prepareCall(t);
		ArrayList out=new ArrayList();
		// findSolution gives the first answer and nextSolution each later one. The loop stops at
		// the first false, so an empty list means the goal failed outright.
		for (boolean ok=state.findSolution(g);ok;ok=state.nextSolution()) {
			String s="";
			for (int i=0;i<vars.length;i++) {
				// Variables are matched by name among the keys of the state's varset. A name that
				// matches no key adds nothing to s.
				for (Iterator it=state.getVarset().iterator();it.hasNext();) {
					Object key=it.next();
					if (key instanceof PseudoVariableTerm && ((PseudoVariableTerm)key).name.value.equals(vars[i])) {
						// Each value is read through the goal's context and dereferenced; for L,
						// Sense, Note bound to 'Canis familiaris', 1, latin this builds Canis
						// familiaris/1/latin.
						s+=(i>0 ? "/" : "")+g.getContext().getTerm((Term)key).dereference();
					}
				}
			}
			out.add(s);
		}
		return out;
	}

	@Test
	void lemmaGivesEachLiteralOfItsSynsets() throws Exception {
		// An absent LNOTE shows as nothing after the last slash, as in dog/1/.
		assertEquals(Arrays.asList(new String[] {"dog/1/","domestic_dog/1/","Canis familiaris/1/latin",
				"frump/1/","dog/2/informal","chase/1/","dog/1/"}),
			solutions(WN+"synset_getByLemma(dog, S), synset_getSynonym(S, L, Sense, Note)",new String[] {"L","Sense","Note"}));
	}

	@Test
	void hypernymsAndIdPosAgree() throws Exception {
		// only the first dog synset has hypernyms; the hyponym link of canine is not followed
		assertEquals(Arrays.asList(new String[] {"ENG20-02084071-n/n/canine","ENG20-02084071-n/n/canid",
				"ENG20-02084071-n/n/domestic_animal"}),
			solutions(WN+"synset_getByLemma(dog, S), synset_getId(S, Id), synset_getPos(S, P), synset_getById(Id, S),"
				+" synset_getPointer(S, hypernym, H), synset_getSynonym(H, L, _, _)",new String[] {"Id","P","L"}));
		// getById on a quoted id finds the verb synset, and getPos and getId read back v and the
		// same id.
		assertEquals(Arrays.asList(new String[] {"v/ENG20-02001223-v"}),
			solutions(WN+"synset_getById('ENG20-02001223-v', V), synset_getPos(V, P), synset_getId(V, Id)",new String[] {"P","Id"}));
	}

	@Test
	void unknownLemmaOrNonSynsetFails() throws Exception {
		assertEquals(new ArrayList(),solutions(WN+"synset_getByLemma(cat, S)",new String[] {"S"}));
		// An unbound lemma, like the unbound id below, gives no solution instead of listing every
		// synset.
		assertEquals(new ArrayList(),solutions(WN+"synset_getByLemma(X, S)",new String[] {"S"}));
		assertEquals(new ArrayList(),solutions(WN+"synset_getSynonym(notasynset, L, S, N)",new String[] {"L"}));
		assertEquals(new ArrayList(),solutions(WN+"synset_getById(K, S)",new String[] {"S"}));
	}

}
