package nemo.prolog.xml;

/**
 * An XML file could not be parsed.
 */
public class XmlToolkitException extends Exception {
    public XmlToolkitException(String message, Throwable cause) {
        super(message, cause);
    }
}
