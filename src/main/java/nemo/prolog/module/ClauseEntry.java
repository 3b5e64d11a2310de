/*
 * Stores one clause as head arguments plus a body. In the body, each goal's tag is replaced by the
 * predicate object it resolves to in the module. The Module/DiscontiguousList constructor splits a
 * clause term into head and body. assembleBody walks conjunctions, disjunctions and if parts and
 * sends every leaf goal to compile. compile looks the predicate up, or registers a discontiguous
 * placeholder, so that goals defined later still link. equals compares entries as variants, so
 * clauses that differ only in variable names count as equal.
 */
package nemo.prolog.module;

import java.util.HashMap;

import nemo.prolog.term.CommonTags;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.TermUtils;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.PseudoVariableTerm;

public class ClauseEntry
{
 public Term[] params;
 public Term body;
 HashMap varset=new HashMap();
 public int varcount;

 public ClauseEntry(Term[] params, Term body, int varcount)
  {
   this.params=params;
   this.body=body;
   this.varcount=varcount;
  }

 public ClauseEntry(Module module,DiscontiguousList dl,Term clause)
  {
   clause=clause.dereference();
   CompoundTermTag tag=clause.getResolvedTag();
   if (tag==null)
    throw new IllegalArgumentException(
     "Clause cannot be converted to predication (clause: "+clause.toString()+")."
    );
   // A term tagged CommonTags.clause is split into head and body; any other term with a tag is
   // stored as a fact with a null body.
   if (tag==CommonTags.clause)
    {
     Term[] cargs=clause.getResolvedArgs();
     Term head=cargs[0].dereference();
     Term newbody=cargs[1].dereference();
     tag=head.getResolvedTag();
     if (tag==null)
      throw new IllegalArgumentException(
     "Head cannot be converted to predication (head: "+head.toString()+")."
       );
     params=prepareArgs(head.getResolvedArgs());
     body=assembleBody(module,dl,newbody);
    }
   else
    {
     params=prepareArgs(clause.getResolvedArgs());
     body=null;
    }
   varcount=varset.size();
   varset=null;
  }
 public final CompoundTerm getHead(CompoundTermTag tag)
  { return new CompoundTerm(tag,params); }
 public final Term getClause(CompoundTermTag tag)
  {
   Term h=getHead(tag);
   if (body==null) return h;
   return new CompoundTerm(CommonTags.clause,h,body);
  }
 public boolean equals(Object obj)
  {
   if (this==obj) return true;
   ClauseEntry e=(ClauseEntry)obj;
   if (TermUtils.isVariant(e.params,params))
    {
     // Two facts, both with null bodies, are equal when their heads are variants; a fact never
     // equals a rule.
     if (e.body==body) return true;
     if ((e.body!=null)&&(body!=null))
      return TermUtils.isVariant(e.body,body);
    }
   return false;
  }
 public ClauseEntry cloneEntry()
  {
   return new ClauseEntry(params,body,varcount);
  }
 public Term assembleBody(Module module,DiscontiguousList dl,Term body)
  {
   // A variable body becomes call(Body), so the actual goal is chosen only when it runs.
   if (
       (body instanceof VariableTerm)
     ||(body instanceof PseudoVariableTerm)
      )
    return compile(module, dl, CommonTags.call,new Term[]{body});
   CompoundTermTag tag=body.getResolvedTag();
   if (tag==null)
    throw new IllegalArgumentException("body cannot be converted to goal:"+body.toString());
   Term[] args=body.getResolvedArgs();
   // Conjunction keeps its plain tag: only its two sides are resolved. Disjunction and if also
   // have their tag resolved to a predicate object below.
   if (tag==CommonTags.conjunction)
    return new CompoundTerm(
     tag,
     assembleBody(module, dl, args[0].dereference()),
     assembleBody(module, dl, args[1].dereference())
    );
   if ((tag==CommonTags.disjunction)||(tag==CommonTags.ifTag))
    return compile(
     module,
     dl,
     tag,
     new Term[]
      {
       assembleBody(module, dl, args[0].dereference()),
       assembleBody(module, dl, args[1].dereference())
      }
    );
   return compile(module, dl, tag, args);
  }
 private Term compile(Module module,DiscontiguousList dl, CompoundTermTag tag,Term[] args)
  {
   // Uses the local definition first, then the required modules. A missing predicate gets a
   // placeholder that updateRefFor points at the real one once it is registered. A placeholder
   // that already has a target is skipped in favour of that target.
   AbstractPredicate pred=module.getRecursivePredicate(tag);
   if (pred==null)
    {
     pred=module.createDiscontiguousPredicate(tag, dl);
     System.out.println("WARN: Future defined predicate '"+tag+"'");
     }
    else
   if (pred instanceof DiscontiguousPredicate)
    {
     AbstractPredicate ref=((DiscontiguousPredicate)pred).getRef();
     if (ref!=null)
      pred=ref;
    }
   // This works because AbstractPredicate extends CompoundTermTag, so the predicate object itself
   // serves as the term's tag.
   return new CompoundTerm(pred,prepareArgs(args));
  }
 private final Term[] prepareArgs(Term[] args)
  {
   return args;
  }
 public int getVariablesCount()
  { return varcount; }
}
