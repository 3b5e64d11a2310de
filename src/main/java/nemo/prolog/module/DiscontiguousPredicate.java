/*
 * Forwarding predicate that stands for a tag until its real definition is known. While ref is
 * unset, a call prints a warning and runs a uf_false unfolder with no arguments, so the goal
 * fails. Once ref is set, calls go to the target, and dereference follows chains of references to
 * the final predicate.
 */
package nemo.prolog.module;

import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;
import nemo.prolog.vm.builtin.uf_false;

public class DiscontiguousPredicate extends AbstractPredicate
{
 AbstractPredicate ref=null;
 public DiscontiguousPredicate(Module module, CompoundTermTag tag)
  {
   super(module,tag);
   }
 public Unfolder createUnfolder(ExecutionState state, Unfolder parent, Term[] preparedArgs)
  {
   if (ref==null)
    {
     System.err.println("Undefined discontiguous predicate:"+getResolvedTag());
     Unfolder ufFalse=new uf_false();
     ufFalse.setParent(parent);
     ufFalse.setArgs(Term.emptyArgs);
     ufFalse.init(state);
     return ufFalse;
    }
   return ref.createUnfolder(state, parent, preparedArgs);
  }
 public AbstractPredicate getRef()
  { return ref; }
 public void setRef(AbstractPredicate ref)
  {
   this.ref=ref;
  }
 public AbstractPredicate dereference()
  {
   if (ref!=null) return ref.dereference();
   // Returning null makes Module lookups treat this placeholder as undefined and keep searching
   // required modules.
   return null;
  }
}
