/*
 * Scores how closely two strings match: each character of the first earns the longer length minus
 * its distance to the nearest equal character in the second, and the total is divided by that
 * length squared, so equal strings give 1.
 */
package nemo.prolog.util;

import java.util.Arrays;

public class FuzzyCompare {
	/**
	 * Compare two strings and return percentage "match"
	 * 
	 * @param s1 - first string
	 * @param s2 - second string
	 * @return [0..1]
	 */
	static public float compare(String s1, String s2) {
		int len1 = s1.length();
		int len2 = s2.length();
		int len = Math.max(len1, len2);
		
		char[] ca1 = new char[len];
		char[] ca2 = new char[len];
		s1.getChars(0, len1, ca1, 0);
		s2.getChars(0, len2, ca2, 0);		
		//
		if(len1<len) Arrays.fill(ca1, len1, len-1, ' ');
		if(len2<len) Arrays.fill(ca2, len2, len-1, ' ');
		//
		float sum = 0;
		//
		for(int i=0; i < len1; i++) {
			char ch = ca1[i];
			//
			int dist = len;
			// A character absent from the second string keeps dist at len and adds nothing; e.g.
			// "ab" against "ba" gives 1+1 over 4, so 0.5.
			for(int j=0;j<len2;j++) {
				char ch1 = ca2[j];
				if(ch == ch1)
					dist = Math.min(dist, Math.abs(i-j));
			}
			//
			float c = len-dist;
			sum+=c;
		}
		//
		float rez = len == 0 ? 1 : sum/(len*len);
		return rez;
	}
	/**
	 * Test program
	 */
	static public void main(String[] argv) {
		String s1 = "офывао";
		String s2 = "афывао";
		//
		float r = compare(s1,s2);
		System.out.println("Rez:" + r);
		System.out.println("Rez^2:" + r*r);
	}
}
