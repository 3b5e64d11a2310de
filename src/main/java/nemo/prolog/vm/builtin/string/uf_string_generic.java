/*
 * Shared helpers for the string builtins: processParameter reads a term as text and setVariable
 * writes a result back, both handling atoms or strings and wrapped feature-structure terms.
 */
package nemo.prolog.vm.builtin.string;

import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.AtomicTerm;
import nemo.prolog.term.basic.StringTerm;
import nemo.prolog.term.tfs.TfsSystem;
import nemo.prolog.term.tfs.TfsTerm;
import nemo.prolog.term.tfs.TfsType;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.builtin.uf_builtin;

public abstract class uf_string_generic extends uf_builtin {
  /**
   * Returns the text of an atom or string term, or of an atomic term held inside a compatible
   * feature structure; null tells callers the value is unknown, as for an unbound variable.
   */
  protected String processParameter(Term arg) {
    if (arg instanceof AtomTerm) {
      return ((AtomTerm)arg).value;
    } else if (arg instanceof StringTerm) {
      return ((StringTerm)arg).value;
    } else if (arg instanceof TfsTerm) {
      // a feature structure compatible with the wrap type may carry an atomic value
      TfsTerm tfs = (TfsTerm)arg;
      TfsSystem ts = tfs.getTypeSystem();
      TfsType type = tfs.getType();
      // The wrapped value is read only when the wrap type's getLeastUpperBound with this term's
      // type is not null.
      TfsType newtype = ts.getWrapType().getLeastUpperBound(type);
      if (newtype != null) {
        Object obj = tfs.getObject();
        if (obj != null && obj instanceof Term) {
          Term t = ((Term)obj).dereference();
          if (t instanceof AtomicTerm) {
            // A wrapped atomic term is turned into text by toString, so a wrapped number counts as
            // a string too.
            return t.toString();
          }
        }
      }
    }
    return null;
  }
  /**
   * Binds a variable to val as a StringTerm, or stores it in a compatible feature structure; any
   * other target returns false.
   */
  protected static boolean setVariable(ExecutionState state, Term varterm, String val) {
    StringTerm value = new StringTerm(val);
    if (varterm instanceof VariableTerm) {
      VariableTerm var = (VariableTerm)varterm;
      // The result of setValue is returned, so a failed binding fails the builtin.
      return var.setValue(state, value);
    } else if (varterm instanceof TfsTerm) {
      TfsTerm tfs = (TfsTerm)varterm;
      TfsSystem ts = tfs.getTypeSystem();
      TfsType type = tfs.getType();
      TfsType newtype = ts.getWrapType().getLeastUpperBound(type);
      if (newtype != null) {
        // Storing into the feature structure reports success once the type check passes.
        tfs.setObject(state, value);
        return true;
      }
    }
    return false;
  }
}
