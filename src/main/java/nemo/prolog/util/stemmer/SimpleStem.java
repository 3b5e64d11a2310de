/*
 * Cuts the first ending, in EndComparator order, that ends the part of the word from the start
 * index on. It returns the shortened word, or null when no ending fits.
 */
package nemo.prolog.util.stemmer;

import java.util.Arrays;

public class SimpleStem implements Stem {
    private String[] group;
    
    public SimpleStem(String[] endings) {
        group = endings;
        Arrays.sort(group, new EndComparator());
    }
    
    public String process(String str, int start) {
        int valLen = str.length();
        for(int i=0;i<group.length;i++) {
            if(str.substring(start).endsWith(group[i])) {
                char ch = str.charAt(valLen - group[i].length() - 1);
                str = str.substring(0, valLen - group[i].length());
                return str;
            }
        }
        return null;
    }
}
