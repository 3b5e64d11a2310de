/*
 * Reduces a Russian word to a stem by cutting endings in fixed steps. First it finds three region
 * starts: rv just past the first vowel, rv1 just past the next consonant after it, and rv2 just
 * past the next vowel after that. The ending groups are searched only inside a region. If an
 * ending from the gerund lists is found, it is the only one cut in the early steps. Otherwise a
 * reflexive ending is cut, then an adjective ending (then possibly a participle ending), or else a
 * verb ending, or else a noun ending. Finally a trailing 'и', a derivational ending inside rv2,
 * and a superlative ending are removed; if no superlative was cut, a doubled 'н' or a final 'ь' is
 * removed.
 */
package nemo.prolog.util.stemmer;

public class Stemmer {
    
    private static final String[] perfecGerGr1 = {"вши", "вшись"};
    
    private static final String[] perfecGerGr2 = {"ив", "ивши", "ившись", "ыв", "ывши", "ывшись"};
    
    private static final String[] reflexiveEnd = {"ся", "сь"};
    
    private static final String[] adjectiveEnd = {"ее", "ие", "ые", "ое", "ими", "ыми", "ей", "ий", "ый", "ой", "ем", "им", "ым", "ом", "его", "ого", "ему", "ому", "их", "ых", "ую", "юю", "ая", "яя", "ою", "ею"};
    
    private static final String[] participleGr1 = {"ем", "нн", "вш", "ющ", "щ"};
    
    private static final String[] participleGr2 = {"евш", "ивш", "ывш", "ующ"};

    private static final String[] verbGr1 = {"ла", "на", "ете", "йте", "ли", "й", "л", "ем", "н", "ло", "но", "ет", "ют", "ны", "ть", "ешь", "нно"};
    
    private static final String[] verbGr2 = {"ила", "ыла", "ена", "ейте", "уйте", "ите", "или", "ыли", "ей", "уй", "ил", "ыл", "им", "ым", "ен", "ило", "ыло", "ено", "ят", "ует", "уют", "ит", "ыт", "ены", "ить", "ыть", "ишь", "ую", "ю"};
        
    private static final String[] nounEnd = {"а", "ев", "ов", "ие", "ье", "е", "иями", "ями", "ами", "еи", "ии", "и", "ией", "ей", "ой", "ий", "й", "иям", "ям", "ием", "ем", "ам", "ом", "о", "у", "ах", "иях", "ях", "ы", "ь", "ию", "ью", "ю", "ия", "ья", "я"};
    
    private static final String[] derivationalEnd = {"ост", "ость"};
    
    private static final String[] superlativeEnd = {"ейш", "ейше"};
    
    private static final char[] vowels = {'а', 'е', 'и', 'о', 'у', 'ы', 'э', 'ю', 'я' };
    
    /**
     * These stems come after the ending arrays because static fields initialize in textual order.
     * Building them sorts those arrays in place.
     */
    private static SimpleStem reflexive = new SimpleStem(reflexiveEnd);

    private static SimpleStem adjective = new SimpleStem(adjectiveEnd);
    
    private static CompositStem perfectGerund = new CompositStem(perfecGerGr1, perfecGerGr2);
    
    private static CompositStem participle = new CompositStem(participleGr1, participleGr2);
    
    private static CompositStem verb = new CompositStem(verbGr1, verbGr2);
    
    private static SimpleStem noun = new SimpleStem(nounEnd);
    
    private static SimpleStem derivational = new SimpleStem(derivationalEnd);
    
    public static boolean isVowel(char ch) {
        for(int i=0;i<vowels.length;i++)
            if(vowels[i] == ch) return true;
        return false;
    }

    /**
     * Returns the index just after the first vowel, unless that vowel is the last character, and
     * returns the length when there is no such vowel; e.g. 2 for "цена".
     */
    public static int getRV(String str) {
        for(int i=0;i<str.length();i++) {
            if(isVowel(str.charAt(i)) && i < (str.length() - 1)) return (i+1);
        }
        return str.length();
    }

    /**
     * Same scan from start, but for a non-vowel; for "цена" from 2 it finds 'н' and returns 3.
     */
    public static int getRV1(String strInRV, int start) {
        for(int i=start;i<strInRV.length();i++) {
            if(!isVowel(strInRV.charAt(i)) && i < (strInRV.length() - 1)) return (i+1);
        }
        return strInRV.length();
    }

    public static int getRV2(String strInRV1, int start) {
        boolean afterVowel = false;
        // afterVowel is set in the same iteration that tests it, so the result is one past the
        // first vowel at or after start that is not the last character.
        for(int i=start;i < strInRV1.length();i++) {
            if(isVowel(strInRV1.charAt(i)) && i < (strInRV1.length() - 1))
                afterVowel = true;
            if(isVowel(strInRV1.charAt(i)) && i < (strInRV1.length() - 1) && afterVowel) return (i+1);
        }
        return strInRV1.length();
    }
    
    
    
    public static String getStemmingString(String str) {
        
        int strLen = str.length();
        int rv1, rv2;
        int rv = getRV(str);
        rv1 = rv2 = strLen;
        // Words with no usable vowel are returned unchanged.
        if(rv >= str.length()) return str;
        rv1 = getRV1(str, rv);
        // When rv1 already reaches the end, rv2 stays at the length and the derivational step is
        // skipped.
        if(rv1 < str.length()) rv2 = getRV2(str, rv1);
        //Шаг 1
        String temp = null;
        temp = perfectGerund.process(str, rv);
        // A gerund match skips the reflexive, adjective, verb and noun steps entirely (see the
        // else branch).
        if(temp == null) {
            temp = reflexive.process(str, rv);
           //Шаг 2
           if(temp != null) str = temp;
           boolean found = false;
           temp = adjective.process(str, rv);
           if(temp != null) {
               str = temp;
               found = true;
               // Participle endings are tried only after an adjective ending has been cut.
               temp = participle.process(str, rv);
               if(temp != null) str = temp;
           }
           //Шаг 3
           if(!found) {
               temp = verb.process(str, rv);
               if(temp != null) {
                   str = temp;
                   found = true;
               }
           // Noun endings are tried only when neither an adjective nor a verb ending was cut.
           if(!found) {
               temp = noun.process(str, rv);
               if(temp != null) str = temp;
           }
           }
        } else {
            str = temp;
        }
        //Шаг 4
        if(str.endsWith("и")) str = str.substring(0, str.length() - 1);
        temp = (rv2<str.length()) ? derivational.process(str, rv2) : null;
        if(temp != null) str = temp;
        SimpleStem superlative = new SimpleStem(superlativeEnd);
        // The 'нн' and 'ь' rules below run only when no superlative ending was cut.
        temp = superlative.process(str, rv);
        if(temp != null) str = temp;
        else {
            //Шаг 5
            if(str.endsWith("нн")) str = str.substring(0, str.length() - 1);
            else if (str.endsWith("ь")) str = str.substring(0, str.length() - 1);
        }
        return str;
    }
        
    public static void main(String[] args) {
       try {
           String value;
           // Trace: rv 2, rv1 3, rv2 4. The verb ending "на" fails because 'е' precedes it, and
           // the noun ending "а" fits, so "цен" is printed.
           value = Stemmer.getStemmingString("цена");
           System.out.println(value);
       }
       catch(Exception ex) {
           ex.printStackTrace();
       }
    }
}
