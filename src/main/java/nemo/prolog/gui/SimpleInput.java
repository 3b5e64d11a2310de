package nemo.prolog.gui;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Asks the user for a value through a Swing input dialog. Called from an interpreter thread, so
 * the dialog is shown on the event thread while the caller waits.
 */
public class SimpleInput {

  /**
   * Cancel gives "".
   */
  public static String getString(String prompt) {
    String s = ask(prompt);
    return s == null ? "" : s;
  }

  public static int getInt(String prompt) {
    return Integer.parseInt(askNumber(prompt, INT));
  }

  public static long getLong(String prompt) {
    return Long.parseLong(askNumber(prompt, LONG));
  }

  public static float getFloat(String prompt) {
    return Float.parseFloat(askNumber(prompt, FLOAT));
  }

  static final int INT = 0, LONG = 1, FLOAT = 2;

  /**
   * Asks until the answer parses as a number of that kind; "0" when the waiting thread is
   * interrupted (a stopped query).
   */
  private static String askNumber(String prompt, int kind) {
    while (true) {
      String s = ask(prompt);
      if (Thread.currentThread().isInterrupted()) return "0";
      if (s != null) {
        s = s.trim();
        try {
          if (kind == INT) Integer.parseInt(s);
          else if (kind == LONG) Long.parseLong(s);
          else Float.parseFloat(s);
          return s;
        }
        catch (NumberFormatException e) {
          // not a number: ask again
        }
      }
    }
  }

  /**
   * Returns null on cancel, or when the waiting thread is interrupted (a stopped query).
   */
  private static String ask(final String prompt) {
    if (SwingUtilities.isEventDispatchThread())
      return JOptionPane.showInputDialog(prompt);
    final String[] answer = new String[1];
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          answer[0] = JOptionPane.showInputDialog(prompt);
        }
      });
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
    return answer[0];
  }
}
