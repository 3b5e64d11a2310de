package nemo.prolog.util;

import java.awt.Color;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Several routines for doing string processing
 */
public class StringUtils {
  /**
   * concatenatePath joins with this forward slash whatever the platform file separator is.
   */
  public static final String SEPARATOR = "/";

  /**
   * Time period pattern
   *
   * @param period - time period in milliseconds
   * @return pattern string
   */
  public static String toStringTimePeriod(long period) {
    // Hours are not reduced modulo 24. Each unit prints when its total, not its remainder, is
    // positive, so 3600000 gives "1h 0m 0s " and 0 gives "".
    long ms = period % 1000;
    long s = period / 1000;
    long s0 = s % 60;
    long m = s / 60;
    long m0 = m % 60;
    long h = m / 60;

    StringBuffer buf = new StringBuffer();
    if(h>0) buf.append(h).append("h ");
    if(m>0) buf.append(m0).append("m ");
    if(s>0) buf.append(s0).append("s ");
    if(ms>0) buf.append(ms).append("ms");

    return buf.toString();
  }

  /** convert some characters into repesentation of set \\t */
  public static String screeningString(String s) {
    // The backslash is doubled so that a literal backslash followed by t in the input stays
    // distinct from an escaped tab.
    StringBuffer buf = new StringBuffer();
    for(int i=0; i<s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\t' : buf.append("\\t"); break;
        case '\n' : buf.append("\\n"); break;
        case '\r' : buf.append("\\r"); break;
        case '\"' : buf.append("\\\""); break;
        case '\\' : buf.append("\\\\"); break;
        default   : buf.append(c);
      }
    }
    return buf.toString();
  }

  /** make string shorter in the case if its starts and ends with " */
  public static String unquote(String s) {
    // Requires a non-empty string, since charAt(0) is read before any length check.
    int endIndex = s.length()-1;
    if(s.charAt(0) == '\"' && s.charAt(endIndex) == '\"') {
      return s.substring(1,endIndex);
    } else {
      return s;
    }
  }

  /**
   * Make first letter of string in upper case
   *
   * @param s - string to transform
   * @return new string in title case
   */
  public static String convertTitleCase(String s) {
    if(s.length()<1) {
      return s;
    }
    StringBuffer sb = new StringBuffer(s);
    char ch = sb.charAt(0);
    sb.setCharAt(0,Character.toTitleCase(ch));
    return sb.toString();
  }

  /**
   * Return file name without extension
   *
   * @param f - file name
   * @return file name without file extension
   */
  public static String getFileNameWithoutExt(File f) {
    String fn = f.getName();
    // lastIndexOf splits at the final dot only: "a.tar.gz" gives "a.tar", and ".profile" gives "".
    int ix = fn.lastIndexOf('.');
    if(ix != -1) {
      fn = fn.substring(0,ix);
    }
    return fn;
  }

  /**
   * Return file extension
   *
   * @param f - file name
   * @return extension of file
   */
  public static String getFileExt(File f) {
    String fn = f.getName();
    int ix = fn.lastIndexOf('.');
    if(ix != -1) {
      return fn.substring(ix+1);
    }
    return "";
  }

  /**
   * If strings starts and ends with " character, return a string without the quotes
   *
   * @param s - sample string (ex: "string")
   * @return string without quotes (ex: string)
   */
  public static String cropQuote(String s) {
    // A null passes through unchanged, but an empty string still fails at charAt(0).
    if(s==null) { return s; }
    int last = s.length() - 1;
    if(s.charAt(0) == '\"' && s.charAt(last) == '\"') {
      return s.substring(1, last);
    } else {
      return s;
    }
  }

  /**
   * If strings starts and ends with "quote" character, return a string without the quotes,
   * else return the same string
   *
   * @param s - sample string (ex: "string")
   * @param quote - pair of quote characters
   * @return string cropped with quotes, or same string
   */
  public static String cropQuote(String s, String quote) {
    if(s==null) { return s; }
    // quote must hold at least two characters, opening then closing, e.g. "()" turns "(a)" into
    // "a".
    char q1 = quote.charAt(0);
    char q2 = quote.charAt(1);
    int last = s.length() - 1;
    if(s.charAt(0) == q1 && s.charAt(last) == q2) {
      return s.substring(1, last);
    } else {
      return s;
    }
  }

  /**
   * Return true if the string means "true" value of an boolean attribute
   *
   * @param s - attribute value (e.g. false)
   * @return true or false
   * 
   */
  public static boolean isTrueString(String s) {
    // Case is ignored, so "YES" and "On" count; null and any other value give false.
    return (s!= null) && 
           (s.equalsIgnoreCase("yes") ||
            s.equalsIgnoreCase("true") ||
            s.equalsIgnoreCase("1") ||
            s.equalsIgnoreCase("on"));
  }

  /** Replace some mask in string by another pattern
    * 
    * @param src - the source string
    * @param where - mask
    * @param what - string to replace
    * @return - result string
    */
  public static String replaceByTemplate(String src, String where, String what) {
    if(src==null) return "";
    int prev = 0;
    int len = where.length();
    StringBuffer sb = new StringBuffer();
    while(true) {
      // Matches never overlap and scanning resumes after each one, so replacing "aa" with "b" in
      // "aaa" gives "ba".
      int i = src.indexOf(where, prev);
      if (i == -1 || len == 0) {
        break;
      }
      //
      String p1 = src.substring(prev,i);
      sb.append(p1).append(what);
      // Update prev se we search starting after the copy
      prev = i+len;
    }
    if(prev < src.length()) sb.append(src.substring(prev));
    return sb.toString();
  }

  public static String colorToHex(Color color) {
    String r = Integer.toString( color.getRed(), 16 );
    String g = Integer.toString( color.getGreen(), 16 );
    String b = Integer.toString( color.getBlue(), 16 );
    
    // Integer.toString drops the leading zero, so a single digit is padded to keep each channel
    // two lowercase digits, e.g. red 10 becomes "0a".
    if(r.length()==1) r = "0"+r;
    if(g.length()==1) g = "0"+g;
    if(b.length()==1) b = "0"+b;
    
    return r+g+b;
  }

  public static String colorToHexString(Color color) {
    return "#" + colorToHex(color);
  }

  /** Drop leading whitespace and keep only the first character of each whitespace run */
  public static String stripWS(String s) {
    StringBuffer b = new StringBuffer();
    boolean wsstart = true;

    for(int i=0; i<s.length(); i++) {
      char ch = s.charAt(i);
      // wsstart starts true to drop leading whitespace, and stays true after a whitespace char to
      // drop the rest of its run; "  a  b " gives "a b ".
      if(wsstart && Character.isWhitespace(ch)) continue;
      wsstart = Character.isWhitespace(ch);
      b.append(ch);
    }
    return b.toString();
  }

  /** 
   * Concatenate two paths
   *
   * @param home - first part of path
   * @param addition - second part of path
   * @return New path
   */
  static final public String concatenatePath(String home, String addition) {
    // Exactly one separator ends up at the join; only one leading slash of addition is removed, so
    // "a/" plus "//b" gives "a//b".
    if(home.endsWith(SEPARATOR)) {
      if(addition.startsWith(SEPARATOR)) {
        return  home + addition.substring(1);
      }
      return  home + addition;
    }
    if(addition.startsWith(SEPARATOR)) {
      return  home + addition;
    }
    return  home + SEPARATOR + addition;
  }

  /** 
   * Substitute all not identificator char with _ 
   * @param name - input name
   * @return patterned string
   */
  static final public String fixName(String name) {
    StringBuffer sb = new StringBuffer();
    for(int i=0; i<name.length(); i++) {
      char ch = name.charAt(i);
      // Substitute all not identifier char
      if(Character.isIdentifierIgnorable(ch) || (ch == '.') ||
          Character.isWhitespace(ch) || ch=='-' || ch=='%' || ch == '+') {
        // Only ignorable chars, whitespace, '.', '-', '%' and '+' are replaced; other punctuation
        // passes through unchanged.
        ch = '_';
      }
      sb.append(ch);
    }
    return sb.toString();
  }
  
  /**
   * Check if name is well formed with respect to rules:
   *  - name should contain only unicode letter/digit characters: or '-', '.', '_', '@' characters
   *  - name should not have whitespace characters
   *  
   * @param name - string to test
   * @return true iff name is well formed
   */
  final public static boolean isWellformedName(String name) {
    // An empty name is well formed, since the loop never runs.
    if(name==null) return false;
    for(int i=0; i<name.length(); i++) {
      // The four allowed punctuation characters must be accepted before the letter/digit test,
      // which would otherwise reject them.
      char ch = name.charAt(i);
      // Accept the following characters
      if(ch=='-' || ch=='.' || ch=='_' || ch=='@') continue;
      // Reject if we got first whitespace
      if(Character.isWhitespace(ch)) return false;
      // Reject if we got quote symbols
      if((ch=='\'') || (ch=='\"') || (ch=='/') || (ch=='\\')) return false;
      // Reject if it is not unicode letter symbol
      if(!Character.isLetter(ch) && !Character.isDigit(ch)) return false;
    }
    return true;
  }

  /** 
   * Print an error stack trace into a string buffer 
   *
   * @param ex exception
   * @return string with stack trace
   */
  static final public String stackTrace2String(Throwable ex) {
    StringWriter out = new StringWriter();
    PrintWriter s = new PrintWriter(out);
    synchronized(out) {
      // Print the exception itself
      s.println(ex);
      StackTraceElement[] trace = ex.getStackTrace();
      for(int i=0; i<trace.length; i++) {
        StackTraceElement ste = trace[i];
        // Printing stops at the first frame outside the nemo. packages, so a trace whose top frame
        // is foreign shows only the exception line.
        String cn = ste.getClassName();
        // Break trace and stop if we go out from our classes
        if(!cn.startsWith("nemo.")) { break; }
        // Print only our classes
        s.println("\tat " + trace[i]);
      }
    }
    s.flush();
    return out.toString();
  }

  /**
   * Pad a string to its left, till join operation slot is reached
   *
   * @param s - string to process
   * @return padded string
   */
  static final public String pad(String s, int slot) {
    // A longer string is returned untruncated; pad("ab", 5) gives "   ab".
    if(s.length() > slot) { return s; }
    StringBuffer buf = new StringBuffer();
    int toPad = slot - s.length();
    if(toPad>0) buf.append(pad(toPad, ' '));
    buf.append(s);
    return buf.toString();
  }

  /**
   * Pad a string to its right, till join operation slot is reached
   *
   * @param s - string to process
   * @return padded string
   */
  static final public String padRight(String s, int slot) {
    if(s.length() > slot) { return s; }
    StringBuffer buf = new StringBuffer();
    buf.append(s);
    int toPad = slot - s.length();
    if(toPad>0) buf.append(pad(toPad, ' '));
    return buf.toString();
  }

  /**
   * Pad with blank characters
   * @param sz - size to fill
   * @param ch - character to fill
   * @return new string
   */
  static final public String pad(int sz, char ch) {
    // sz must not be negative; pad and padRight return early when the string is longer than slot,
    // so they never pass one.
    char[] pad = new char[sz];
    Arrays.fill(pad,ch);
    return new String(pad);
  }

  /** replace all \t with 2 spaces */
  static final public String convertTabs(String message) {
    StringBuffer buff = new StringBuffer();
    for(int i=0; i<message.length(); i++) {
      char ch = message.charAt(i);
      if(ch == '\t') {
        buff.append("  ");
      } else {
        buff.append(ch);
      }
    }
    return buff.toString();
  }
  
  /** Prints the text before the first digit run and that run; always returns false */
  static final public boolean endsWithNumber(String s) {
    // find locates the first digit run, not a trailing one, so "a1b2" prints s1:a s2:1.
    Pattern p = Pattern.compile("([0-9])+");
    Matcher m = p.matcher(s);
    boolean b = m.find();
    if(b) {
      int ix1= m.start();
      int ix2 = m.end();
      String s1 = s.substring(0,ix1);
      String s2 = s.substring(ix1,ix2);
      System.out.println("s1:" + s1 + " s2:" + s2);
    }
    return false;
  }
  
  static public void main(String[] argv) { 
    endsWithNumber("sample");
  }
}
