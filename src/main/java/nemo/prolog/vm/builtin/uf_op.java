/*
 * Implements op/3. It needs an integer precedence and one of the seven type atoms. An atom name
 * registers an operator. An unbound name is bound to the names of existing operators with that
 * precedence and type, one per retry. Between retries, operators, ix and var hold the enumeration,
 * and getAlternation returns this same object so that execute resumes from the stored list.
 */
package nemo.prolog.vm.builtin;

import java.util.List;

import nemo.prolog.io3.Operator;
import nemo.prolog.term.CompoundTermTag;
import nemo.prolog.term.Term;
import nemo.prolog.term.VariableTerm;
import nemo.prolog.term.basic.AtomTerm;
import nemo.prolog.term.basic.IntegerTerm;
import nemo.prolog.vm.CodeTextLoader;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;
import nemo.prolog.vm.Unfolder;

public class uf_op extends uf_builtin
{
	public static final AtomTerm FX = AtomTerm.get("fx");
	public static final AtomTerm FY = AtomTerm.get("fy");
	public static final AtomTerm XFX = AtomTerm.get("xfx");
	public static final AtomTerm XFY = AtomTerm.get("xfy");
	public static final AtomTerm YFX = AtomTerm.get("yfx");
	public static final AtomTerm XF = AtomTerm.get("xf");
	public static final AtomTerm YF = AtomTerm.get("yf");
	
	/**
	 * Null unless more than one operator matched; in that case it also marks that a choice point
	 * exists.
	 */
	List operators = null;
	int ix = 0;
	VariableTerm var = null;
	
	public Unfolder getAlternation(ExecutionState state)
	{	
		if (operators != null)
		{
			// The first match was bound at index 0 by the initial call, so the index is raised
			// before execute reads the next one.
			ix++;			
			return this;
		}
		else return null;
	}
	
	public boolean hasAlternation()
	{
		return operators != null;
	}
	

	
	/** @todo optimize return type of findOperators */ 
	public boolean execute(ExecutionState state)
	{
		if (operators != null)
		{
			if (ix < operators.size())
			{
				Operator op = (Operator)operators.get(ix);
				var.setValue(state,op.tag.functor);
				return true;
			}
			else
			{
				// Clearing the list makes hasAlternation false once every match has been given
				// out.
				operators = null;
				return false;
			}
		}
		
		
		Term t_prec = args[0].dereference();
		Term t_type = args[1].dereference();
		Term t_name = args[2].dereference();
		
		// The -1 defaults are never used, because every path that does not set them returns false.
		int precendence=-1;
		int type=-1;
		
		if (t_prec instanceof IntegerTerm)
		{
			IntegerTerm it_prec = (IntegerTerm)t_prec;
			precendence = it_prec.value;
			
			if (t_type instanceof AtomTerm)
			{
				AtomTerm at_type = (AtomTerm)t_type;			
				// Type codes 0 to 6 follow the order fx, fy, xfx, xfy, yfx, xf, yf. An unknown
				// atom fails.
				if (at_type==FX) type = Operator.FX;
				else if (at_type==FY) type = Operator.FY;
				else if (at_type==XFX) type = Operator.XFX;
				else if (at_type==XFY) type = Operator.XFY;
				else if (at_type==YFX) type = Operator.YFX;
				else if (at_type==XF) type = Operator.XF;
				else if (at_type==YF) type = Operator.YF;
				else return false;
				
				if (t_name instanceof AtomTerm)
				{
					AtomTerm at_name = (AtomTerm)t_name;
					addOperator(state, precendence, type, at_name.value);
					return true;
					
				}
				else if (t_name instanceof VariableTerm)
				{
					var = (VariableTerm)t_name;
					// A null or empty result makes the call fail.
					List ops = state.getEnvironment().getOperatorSet().findOperators(precendence,type);
					if (ops != null)
					{
						if (ops.size() > 0)
						{
							Operator op = (Operator)ops.get(0);
							var.setValue(state,op.tag.functor);
							if (ops.size() > 1)
							{
								// A single match keeps operators null, so no retry is offered.
								operators = ops;
							}
							return true;
						}
					}					
				}				
			}
		}
		return false;
	}

	private void addOperator(ExecutionState state, int precendence, int type, String value)
	{
		LoadContext context = state.getDefaultLoadContext();
		// While a file is being loaded, the operator goes to the "pl" loader. Otherwise it is added
		// straight to the environment's operator set.
		if (context != null && context.getCurrentModule() != null)
		{
			// The "pl" loader is cast to CodeTextLoader and takes the operator itself.
			CodeTextLoader loader = (CodeTextLoader)context.getFactory().getLoader("pl");
			loader.addOperator(precendence, type, value);
		}
		else
		{
			state.getEnvironment().getOperatorSet().add(precendence,type,value);
		}
	}
	
	public CompoundTermTag getTag()
	{
		return CompoundTermTag.get("op",3);
	}
}
