package nemo.prolog.vm;

import java.io.StringWriter;

import nemo.prolog.io3.TermWriter;
import nemo.prolog.io3.WriteOptions;
import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;

/** 
 * <p>Iterface for procerures defined by Java and handled in 'built_ins'
 * <p>'Unfolders' are responsible for keeping a track of their own arguments and keeping an
 * <p>additional data 
 * <p> 'Unfolders' are responsible for keeping a track of their own arguments and cloning
 * <p> those as needed.
 * <p>
 * <p> Since 'uf' and 'unfolders' keep a reference to a parent uf (clause contibuting a body)
 * <p> and parent uf will be instantiated before its children
 *
 */
 
public abstract class Unfolder {
	/**
	 * The Unfolder whose clause body contributed this one.
	 */
	protected Unfolder parent;
	protected Term[] args;
	
	public final Unfolder getParent() {
		return parent;
	}

	public final void setParent(Unfolder parent) {
		this.parent = parent; 	
	}


	/**
	 * Returns a reference to arguments 
	 */	
	public final Term[] getArgs() {
		// The live array, not a copy; changes to it are seen by this Unfolder.
		return args;
	}

	public final void setArgs(Term[] args) {
		this.args = args;
	}
	
	/**
	 * Clones and returns arguments potentially allocating new 
	 * args that over/under the current fixed number as needed. 
	 */
	public abstract Term[] clone(Term[] targs);
	
	/**
	 * If args is not compound term the it is assumed there are no pargs at all.
	 */
	public final void setArgs(Term call) {
		if (call instanceof CompoundTerm) {
			CompoundTerm ct = (CompoundTerm) call;
			// Shares the call's argument array; no copy is made.
			args = ct.args;
		} else
			args = new Term[] {};
	}
	
	public abstract boolean execute(ExecutionState es);
	
 	
	
	/**
	 * Related to 'execute' and  instructs vm what to execute if execution of 'this's  isuccessful.
	 */
	public abstract Unfolder getContinuation(ExecutionState es);

	/**
	 *  Related to 'undo()' and instructs vm what to execute on 'this's backtracking.
	 */
	public abstract Unfolder getAlternation(ExecutionState es);
	
	
	

	/**
	 * Indicates if this undulaor exists i.e. its parent1 has multiply solutions
	 */
	public abstract boolean hasAlternation();
	
 
	/**
	 * Undoes all effects of execution this/current instance of uf engine. 
	 */
	public abstract void undo(ExecutionState es);
	
	
	/**
	 * Returns this uf's tag
	 * 
	 */
	public abstract CompoundTermTag getTag(); 
	public abstract void init(ExecutionState es);
	public abstract void stop();
	
	public String toString() {
		StringWriter sout = new StringWriter();
		TermWriter out = new TermWriter(sout);
		
		WriteOptions wopt = new WriteOptions();
		
		// args must be set before printing. A call foo(a, b) prints "foo(a, b)"; with no args it
		// prints "foo".
		out.print(getTag().functor.value);
		if (args.length>0) {
			out.write('(');
			out.print(wopt,args[0]);
			for (int i=1;i<args.length;i++) {
				out.write(", ");
				out.print(wopt,args[i]);
			}
			out.write(')');
		}
		return sout.toString();
	}

	public String fullInfo2String() {
		return toString();
	}

}
