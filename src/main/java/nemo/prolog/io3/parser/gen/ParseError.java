package nemo.prolog.io3.parser.gen;

/** Syntax Error exception. */
public class ParseError extends Exception
{
/** Create exception with empty message. */
public ParseError()
{
// Leaves the message null, so getMessage() returns null.
super();
}
/** Create exception with message. */
public ParseError(String msg)
{
super(msg);
}
}
