/*
 * Builds the unfolder that runs a goal term. getUnfolder resolves the goal's tag and arguments,
 * has the parent clone the arguments, and asks the tag to create the unfolder. getUnfolder0 does
 * the same for a tag and arguments the caller has already resolved and cloned. Both log the cloned
 * call first when debug info is enabled.
 */
package nemo.prolog.vm.builtin;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.Unfolder;

/**
 *  Unfolder builder.
 */
public class UnfolderFactory{


/** builtin predicate 'call' */
public final static CompoundTermTag callTag = CompoundTermTag.get("call",1);

/** get new unfolder. */
public final static Unfolder getUnfolder(ExecutionState state, Unfolder parent, Term call) {
  CompoundTermTag tag=call.getResolvedTag();
  // Cloning goes through the parent, and uf_builtin.clone throws, so the parent here cannot be a
  // builtin unfolder.
  Term[] preparedArgs=parent.clone(call.getResolvedArgs());
  if (state.isDebugInfoEnabled) state.debugInfo(parent,"  cloned call: "+(new CompoundTerm(tag,preparedArgs)).toString());
  return tag.createUnfolder(state,parent,preparedArgs);
}

/**
 *  Get unfolder for already prepared (cloned and resolved) call.
 */
public final static Unfolder getUnfolder0(ExecutionState state, Unfolder parent, CompoundTermTag tag, Term[] preparedArgs) {
  if (state.isDebugInfoEnabled) state.debugInfo(parent,"  cloned call: "+(new CompoundTerm(tag,preparedArgs)).toString());
  return tag.createUnfolder(state,parent,preparedArgs);
}



}
