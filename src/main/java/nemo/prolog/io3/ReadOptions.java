/*
 * Holds per-read state: an empty list and two empty maps made by the constructor, and an operator
 * set that starts null.
 */
package nemo.prolog.io3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadOptions {
	public final List variables;
	
	public final Map variableNames;

	public OperatorSet operatorSet;

	public final Map singletons;

	public ReadOptions() {
		variables = new ArrayList();
		variableNames = new HashMap();
		singletons = new HashMap();
	}
}
