package nemo.prolog.io3;

/**
 * Syntax error found by TermReader, at a 1-based line and column.
 */
public class ParseException extends Exception {
	int line;
	int column;

	public ParseException(String message, int line, int column) {
		super(message);
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public String toString() {
		return getMessage();
	}
}
