/*
 * Extends freeze/2 so that the first argument may be a tree of ','/2 and ';'/2 terms. Plain and
 * frozen variables are handled as in freeze/2. For other terms, prepareLazyEval builds a matching
 * tree of lazy-evaluation nodes whose variable leaves become frozen variables carrying the goal.
 * When the root can be evaluated, it is marked in process, an undo entry is put on the trail, and
 * the goal goes to the state's constraints.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.FrozenVariable;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.lazyeval.AbstractLazyEvalContainer;
import nemo.prolog.term.lazyeval.LazyEval;
import nemo.prolog.term.lazyeval.LazyEvalAndContainer;
import nemo.prolog.term.lazyeval.LazyEvalOrContainer;
import nemo.prolog.term.lazyeval.LazyEvalTrue;
import nemo.prolog.term.lazyeval.LazyEvalVar;
import nemo.prolog.vm.ExecutionState;

/** builtin predicate 'freeze'.
*/
public class uf_freeze_list_2 extends uf_builtin {

/** tag of predicate */
public final static CompoundTermTag tag=CompoundTermTag.get("freeze",2);

public final static CompoundTermTag ortag=CompoundTermTag.get(";",2);

public final static CompoundTermTag andtag=CompoundTermTag.get(",",2);

public uf_freeze_list_2(){
   // execute calls getContainer on whatever prepareLazyEval returns, which can be this shared
   // leaf, so the leaf is made its own container.
   TRUE_LAZY_EVAL.setContainer(TRUE_LAZY_EVAL);
}

public boolean execute(ExecutionState state) {
  Term a1=args[0].dereference();
  Term a2=args[1].dereference();
  if(a1 instanceof VariableTerm){
    VariableTerm vt=(VariableTerm)a1;
    return vt.setValue(state,new FrozenVariable(a2));
  }else{
    if(a1 instanceof FrozenVariable){
      FrozenVariable fvt=(FrozenVariable)a1;
      fvt.addConstraint(state,a2);
    }else{
      LazyEval le=prepareLazyEval(state, a1, a2);
      LazyEval container=le.getContainer();
      if(container.isEvaluable()){
        container.setInProcess(true);
        state.addTrail(new FrozenVariable.LazyEvalUndo(container));
        state.addConstraints(a2);
      }
    }
  }
  return true;
}

public CompoundTermTag getTag(){
  return tag;
}

public static final LazyEvalTrue TRUE_LAZY_EVAL=new LazyEvalTrue(null);

/**
 * Builds the root node. Only ';'/2 and ','/2 terms get an or or and container; any other term
 * yields the shared true leaf. Children are built by the overload below, with this container as
 * their root.
 */
protected LazyEval prepareLazyEval(ExecutionState state, Term a, Term constraint) {
  if(a instanceof VariableTerm){
    return TRUE_LAZY_EVAL;
  }else if(a instanceof CompoundTerm){
    CompoundTerm ct=(CompoundTerm)a;
    AbstractLazyEvalContainer container;
    if((ct.tag==ortag)){
      container=new LazyEvalOrContainer(null);
    }else if((ct.tag==andtag)){
      container=new LazyEvalAndContainer(null);
    }else{
      return TRUE_LAZY_EVAL;
    }
    // The root is created with no container, so it is made its own, and execute's getContainer
    // then returns the root itself.
    container.setContainer(container);
    container.setLeft(prepareLazyEval(state, container, ct.args[0].dereference(), constraint));
    container.setRight(prepareLazyEval(state, container, ct.args[1].dereference(), constraint));
    return container;
  }
  return TRUE_LAZY_EVAL;
}

/**
 * Builds a node below root. A frozen variable that already has a lazy evaluation reuses it. An
 * unbound variable is bound to a new frozen variable with a variable leaf. Nested ';' or ',' terms
 * become containers, and anything else becomes a true leaf. Example: (X;Y) with both unbound
 * yields an or root with two variable leaves, each freezing the same goal.
 */
private LazyEval prepareLazyEval(ExecutionState state, AbstractLazyEvalContainer root, Term a, Term constraint) {
  if(a instanceof FrozenVariable){
    FrozenVariable fvt=(FrozenVariable)a;
    LazyEval le=fvt.getLazyEval();
    if(le!=null){
      return le;
    }
  }
  if(a instanceof VariableTerm){
    VariableTerm vt=(VariableTerm)a;
    FrozenVariable fvt=new FrozenVariable(constraint);
    fvt.setLazyEval(new LazyEvalVar(root,fvt));
    vt.setValue(state,fvt);
    return fvt.getLazyEval();
  }else if(a instanceof CompoundTerm){
    CompoundTerm ct=(CompoundTerm)a;
    AbstractLazyEvalContainer container;
    if((ct.tag==ortag)){
      container=new LazyEvalOrContainer(root);
    }else if((ct.tag==andtag)){
      container=new LazyEvalAndContainer(root);
    }else{
      return new LazyEvalTrue(root);
    }
    container.setLeft(prepareLazyEval(state, root, ct.args[0].dereference(), constraint));
    container.setRight(prepareLazyEval(state, root, ct.args[1].dereference(), constraint));
    return container;
  }
  return new LazyEvalTrue(root);
}

}
