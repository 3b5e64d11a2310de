/*
 * Cuts an ending found at or after start; both implementations return null when no ending matched.
 */
package nemo.prolog.util.stemmer;

public interface Stem {
    
    public String process(String str, int start);
}
