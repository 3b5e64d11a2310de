package nemo.prolog.util;

import nemo.prolog.util.stemmer.Stemmer;

public class EditDinstance {
	/**
	 * These costs are shared by every caller, and deletion also uses DefaultInsCost, so changing
	 * it alters both insertion and deletion.
	 */
	static public int DefaultInsCost   = 1;
	static public int DefaultSubstCost = 1;
	static public int DefaultTranspCost = 1;
	
	public EditDinstance() {
		super();
	}
	/**
	 * Compute the "distance" between two strings 
	 * uses the Levenshtein distance algorithm with transpositions
	 * 
	 * @return int
	 * @param s1 - first string
	 * @param s2 - second string 
	 */
	static public int get(String s1, String s2) {
		int len1 = s1.length();
		int len2 = s2.length();
		//Matrix
		int[][] edist = new int[len1+1][len2+1];
		//Base values
		edist[0][0] = 0;
		for(int i=1; i<=len2; i++) edist[0][i] = DefaultInsCost*i; 
		for(int i=1; i<=len1; i++) edist[i][0] = DefaultInsCost*i;
		//Compute matrix
		for(int i=1; i<=len1; i++)
			for(int j=1; j<=len2; j++) {
				int d1 = edist[i-1][j] + DefaultInsCost;//Delete from first string
				int d2 = edist[i-1][j-1] + DefaultSubstCost*((s1.charAt(i-1)==s2.charAt(j-1))?0:1); //Substitution
				int d3 = edist[i][j-1] + DefaultInsCost;//Insert
				// This upper bound exceeds any reachable cell, so d4 only wins when the swap test
				// below replaces it.
				int d4 = (DefaultSubstCost+DefaultInsCost+DefaultTranspCost)*(len1+len2); //Max possible
				int d5 = d4;
				if((i>1)&&(j>1))
					if((s1.charAt(i-1)==s2.charAt(j-2))&&(s1.charAt(i-2)==s2.charAt(j-1)))
						d4 = edist[i-2][j-2] + DefaultTranspCost;
				edist[i][j] = Math.min(Math.min(d1,d2),Math.min(d3,Math.min(d4,d5)));
			}
		return edist[len1][len2];
	}	
		
	static public float getNorm(String s1, String s2) {
		return 1f - ((float)get(s1, s2))/Math.max(1, Math.max(s1.length(),s2.length()));
	}	
	/**
	 * Test program
	 */
	static public void main(String[] argv) {
		String s1 = "нет";
		String s2 = "ент";
		String s3 = Stemmer.getStemmingString(s1);
		String s4 = Stemmer.getStemmingString(s2);
		System.out.println("S3=" + s3 + " s4=" + s4);
		float dist = EditDinstance.getNorm(s1,s2);
		float dist_stem = EditDinstance.getNorm(s3,s4);
		System.out.println("Distance = " + dist);
		System.out.println("Distance with stemmer= " + dist_stem);
	}
}
