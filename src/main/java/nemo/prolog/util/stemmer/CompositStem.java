/*
 * Cuts one ending off a word, looking only at the part from a start index onward. Endings of the
 * first list are cut only when an 'а' or 'я' inside that part stands just before them, and that
 * vowel stays. Endings of the second list are cut without any condition.
 */
package nemo.prolog.util.stemmer;

import java.util.Arrays;

// окончания group1 отсекаются только если перед ними стоит 'а' или 'я',
// окончания group2 отсекаются без условия
public class CompositStem implements Stem {
    private String[] group1;
    private String[] group2;
    
    public CompositStem(String[] group1, String[] group2) {
        this.group1 = group1;
        // Arrays.sort sorts the caller's arrays in place, and the first ending that matches in
        // this order is the one cut.
        Arrays.sort(this.group1, new EndComparator());
        this.group2 = group2;
        Arrays.sort(this.group2, new EndComparator());
    }
    
    public String process(String str, int start) {
        int valLen = str.length();
		String startstr = str.substring(start);
        for(int i=0;i<group1.length;i++) {
            if(startstr.endsWith(group1[i])) {
                int pos = valLen - group1[i].length() - 1;
                char ch = str.charAt(pos);
                // Example: "прочитавши" with start 3 ends with "вши", and pos is 6, which holds
                // 'а', so "прочита" is returned.
                if((pos >= start) && (ch=='а' || ch=='я')) {
                    str = str.substring(0, valLen - group1[i].length());
                    return str;
                }
            }
        }
        for(int i=0;i<group2.length;i++)
            if(startstr.endsWith(group2[i])) {
                str = str.substring(0, valLen - group2[i].length());
                return str;
            }
        // Null tells the caller that nothing was cut.
        return null;
    }
}
