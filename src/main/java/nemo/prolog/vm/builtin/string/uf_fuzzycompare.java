package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.FloatTerm;
import nemo.prolog.term.basic.NumberTerm;
import nemo.prolog.util.FuzzyCompare;
import nemo.prolog.vm.ExecutionState;

public class uf_fuzzycompare extends uf_string_generic {
  public static final CompoundTermTag tag = 
    CompoundTermTag.get("fuzzycompare", 3);
  /**
   * Public default. execute replaces it with the caller's FloatTerm before any comparison.
   */
  public static final float default_threshold = (float)0.6;
  public boolean execute(ExecutionState state) {
    String str1 = processParameter(args[0].dereference());
    String str2 = processParameter(args[1].dereference());
    // Similarity stays 0 when either text is unreadable, so such a call matches only a threshold
    // of 0 or below.
    float cr = 0;
    if (str1 != null && str2 != null) {
      cr = FuzzyCompare.compare(str1,str2);
    }
    float threshold = default_threshold;
    Term term = args[2].dereference();
    // an unbound third argument receives the similarity, otherwise it is the threshold
    if (term instanceof VariableTerm) {
      ((VariableTerm)term).setValue(state, new FloatTerm(cr));
      return true;
    } else {
      // The third argument must then be a number. Similarity at or above it succeeds, e.g. 0.7
      // against 0.6.
      threshold = (float)((NumberTerm)term).floatValue();
      if (cr >= threshold) return true;
      else return false;
    }
  }
  public CompoundTermTag getTag() {
    return tag;
  }
}
