/*
 * Carries settings and per-write state for term output: quoting, operator and numbervars flags, an
 * operator set, and two lazily created maps. One map gives each distinct Term a generated or
 * assigned name, and the other counts how often each Term is registered. clearVarNames resets
 * both, so numbering restarts at the next write.
 */
package nemo.prolog.io3;

import java.util.HashMap;

import nemo.prolog.term.Term;

public class WriteOptions implements Cloneable {
    /**
     * One instance shared by every WriteOptions built with the no-argument constructor.
     */
    private static final OperatorSet defaultOperatorSet = new OperatorSet(true);

    public boolean quoted; // quoted atoms
    public boolean ignoreOps; // print ops as normal functor
    public boolean numbervars; // print numbervars as sequences 'A', 'B'
    public OperatorSet operatorSet;

    public WriteOptions(OperatorSet os) {
      variable2name=null;
      term2count=null;
      operatorSet = os;
      ignoreOps = false;
      quoted = true;
      numbervars = false;
    }
    public WriteOptions() {
        this(defaultOperatorSet);
    }


    int numberOfVariables;
    public void clearVarNames(){
        numberOfVariables=0; 
        variable2name=null;
        term2count=null;
    }
    HashMap // Term, String
        variable2name;

    /**
     * Returns the stored name or assigns the next generated one. For example, counter 27 gives the
     * letter 65 + 27 % 26, which is 'B', and the suffix 27 / 26 = 1, so the name is B1.
     */
    public String getVarName(Term t){
        if( variable2name==null ){
            variable2name = new HashMap();
        }
        String s= (String)variable2name.get(t);

        if( s==null ){
            // names run A0..Z0, A1..Z1, ...
            int i=numberOfVariables++;
	        s = new StringBuffer()
                .append( (char)( 65+(i%26)) )
				.append( i/26 )
                .toString();
	    variable2name.put(t,s);
        }
        return s;
    }

    /**
     * Expects the name map to exist already, meaning getVarName has been called since construction
     * or the last clearVarNames.
     */
    public void setName(Term term, String name){
        variable2name.put(term,name);
    }


    static final class ICount {
        public ICount(int a){ count=a;}
        int count;
    };
    public boolean FroozenVarPrintstate=false;
    public boolean printInplaceVariables=true;

    HashMap // Term, ICount
        term2count;

    /**
     * Returns how many times t has been registered so far, which is 1 on its first call.
     */
    public int registerTerm(Term t) {
        if( term2count==null ){
            term2count=new HashMap();
        }
        final ICount s = (ICount)term2count.get(t);
        if(s==null){
            term2count.put(t,new ICount(1));
            return 1;
        } else {
            s.count++;
            return s.count;
        }
    }

    /**
     * Returns -1 when nothing has been registered yet; otherwise t is expected to have been
     * registered.
     */
    public int getCountInfo(Term t){
        if(term2count!=null){
            final ICount s = (ICount)term2count.get(t);
            return s.count;
        }
        else {
            return -1;
        }
    }


    /**
     * Shallow copy: the clone shares the name and count maps with this instance.
     */
    public Object clone() {
      try {
        return super.clone();
      }
      catch ( CloneNotSupportedException ex ) {
        throw new RuntimeException( "CloneNotSupportedException" );
      }
    }

}
