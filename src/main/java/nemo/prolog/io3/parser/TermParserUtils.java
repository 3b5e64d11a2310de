/*
 * Converts between quoted Prolog-style text and plain Java strings. convertQuotedString strips the
 * surrounding quote pair and decodes backslash escapes. convertQuotedChar decodes the single
 * character or escape at the start of its input. convertToQuotedString goes the other way,
 * emitting escapes the decoder accepts. In both directions, hex and octal escapes end with a
 * closing backslash rather than a fixed number of digits.
 */
package nemo.prolog.io3.parser;

public class TermParserUtils {

  public static final int EOF_TOKEN = 0;

  public static String convertQuotedString(String source) {
    return convertQuotedString(source, '"');
  }

  /**
   * Returns null unless the text both starts and ends with the quote. Otherwise each escape
   * becomes one char: \x41\ yields 4*16+1 = 65, and octal \101\ yields (1*8+0)*8+1 = 65. Escapes
   * other than the listed letters, such as \\ or an escaped quote, yield the character after the
   * backslash.
   */
  public static String convertQuotedString(String source, char quote) {
    int n = source.length();
    if (!(source.charAt(0) == quote && source.charAt(n - 1) == quote)) {
      return null;
    }
    source = source.substring(1, n - 1);
    n -= 2;
    char c;
    char out = 0;
    int i;

    StringBuffer bu = new StringBuffer();
    for (i = 0; i < n; i++) {
      c = source.charAt(i);
      switch (c) {
        default:
          // A doubled quote yields one quote: the index steps over the second copy, and since c
          // already equals the quote, appending c gives the same character.
          if (c == quote) {
            i++;
            out = source.charAt(i);
          }
          out = c;
          break;

        case '\\':
        {
          i++;
          c = source.charAt(i);
          switch (c) {
            case 'a':
              out = (char) 7;
              break;
            case 'b':
              out = '\b';
              break;
            case 't':
              out = '\t';
              break;
            case 'n':
              out = '\n';
              break;
            case 'v':
              out = (char) 11;
              break;
            case 'f':
              out = '\f';
              break;
            case 'r':
              out = '\r';
              break;

            // Digits are read up to the closing backslash, leaving i on it so the for loop's
            // increment moves past it. Without that backslash the scan runs off the end and charAt
            // throws.
            case 'x': //hex
              out = 0;
              while (true) {
                i++;
                c = source.charAt(i);
                if (c == '\\') {
                  break;
                }
                out = (char) (out * 16 + Character.digit(c, 16));
              }
              break;

            case '\n': // escaped line break produces no character
              continue;

            // A backslash before CR or CRLF is dropped like the newline case; the extra increment
            // swallows the LF of a CRLF pair.
            case '\r':
              c = source.charAt(i + 1);
              if (c == '\n') {
                i++;
              }
              continue;

            default:
              c = source.charAt(i);
              // Here i still points at the first octal digit, so that digit becomes part of the
              // value instead of being skipped like the x of a hex escape.
              if (c >= '0' && c < '8') { //oct
                out = 0;
                while (true) {
                  c = source.charAt(i);
                  if (c == '\\') {
                    break;
                  }
                  out = (char) (out * 8 + Character.digit(c, 8));
                  i++;
                }
              } else {
                out = c;
              }
          }
          break;
        }
      }
      bu.append(out);
    }
    return bu.toString();
  }

  /**
   * Decodes only the character or escape starting at index 0, with no quote stripping, using the
   * same escape rules as convertQuotedString; anything after it is ignored.
   */
  public static char convertQuotedChar(String source, char quote) {
    char c;
    char out = 0;
    int i;

    i = 0;
    {
      c = source.charAt(i);
      switch (c) {
        default:
          if (c == quote) {
            i++;
            out = source.charAt(i);
          }
          out = c;
          break;

        case '\\':
        {
          i++;
          c = source.charAt(i);
          switch (c) {
            case 'a':
              out = (char) 7;
              break;
            case 'b':
              out = '\b';
              break;
            case 't':
              out = '\t';
              break;
            case 'n':
              out = '\n';
              break;
            case 'v':
              out = (char) 11;
              break;
            case 'f':
              out = '\f';
              break;
            case 'r':
              out = '\r';
              break;

            case 'x': //hex
              out = 0;
              while (true) {
                i++;
                c = source.charAt(i);
                if (c == '\\') {
                  break;
                }
                out = (char) (out * 16 + Character.digit(c, 16));
              }
              break;


            default:
              out = c;
              if (c >= '0' && c < '8') { //oct
                out = 0;
                // c already holds the first digit, so each pass adds it to the value before
                // loading the next char, stopping on the closing backslash.
                while (c != '\\') {
                  out = (char) (out * 8 + Character.digit(c, 8));
                  i++;
                  c = source.charAt(i);
                }
              }
              break;
          }
          break;
        }
      }
    }
    return out;
  }








  /**
   * Punctuation copied unescaped by convertToQuotedString; quote characters and the backslash are
   * not listed, so they come out as hex escapes.
   */
  static String printableChars = "!@#$%^&*()_+|~?//,.<>";


  /**
   * Adds no surrounding quotes. ASCII letters, any char Character.isDigit accepts, space and
   * printableChars are copied as is; other chars become \x<hex>\, so a char with code 0x430
   * becomes \x430\, which convertQuotedString decodes back.
   */
  public static String convertToQuotedString(String s) {
    StringBuffer sb = new StringBuffer();
    for( int i=0; i<s.length(); i++ ) {
      char ch = s.charAt(i);
      switch(ch) {
           case '\n': // new line
             sb.append("\\n");  continue;
           case '\t':
             sb.append("\\t");  continue;
           case '\r':
             sb.append("\\r");  continue;
           case '\b':
             sb.append("\\b");  continue;
           case '\f': // form feed
                 sb.append("\\f");  continue;
           case 11 : // vertical tabulation
                 sb.append("\\v");  continue;
        default:
      }
     
      if( (ch>='a' && ch<='z') || (ch>='A'&&ch<='Z' ) || Character.isDigit(ch) || ch==' ' ){
        sb.append(ch);
      } else {
        if( printableChars.indexOf(ch)!=-1 ){
          sb.append(ch);
        } else {
          sb.append("\\x").append( Integer.toString(ch,16))
            .append('\\');
        } 
      }  
    }
    return sb.toString();
  }



  /**
   * Demonstration entry point: decodes three hex escapes, then prints a letter check, char codes
   * and the re-encoded form of a mixed ASCII and Cyrillic sample.
   */
  public static void main(String args[]) {
    // Each \x escape needs its own closing backslash, hence the doubled backslashes between
    // escapes in the Java literal.
    String quoted = convertQuotedString("'\\x430\\\\x431\\\\x432\\'", '\'');
    System.out.println(quoted);

    String text = "\u0444\u044B\u0432\u0432\u0430\u0430";
    if (Character.isLetter(text.charAt(0))) {
      System.out.println("yes");
    }

    System.out.println("Code:" + Integer.toString(text.charAt(0), 16));


    String letters = "azAZ019\u0430\u044F\u0410\u042F";
    System.out.println("codes:");
    for (int i = 0; i < letters.length(); i++) {
      char ch = letters.charAt(i);
      System.out.println("Code '" + ch + "': 0x" + Integer.toString(ch, 16) + " dec:" + Integer.toString(ch));


    }

    System.out.println( "convert:" +convertToQuotedString(letters));


  }

}
