package nemo.prolog.util.stemmer;

import java.util.Comparator;

/**
 * Orders endings longest first, so a stem cuts the longest match.
 */
public class EndComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        return ((String) o2).length() - ((String) o1).length();
    }
}
