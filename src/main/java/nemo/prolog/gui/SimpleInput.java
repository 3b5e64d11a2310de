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
    while (true) {
      String s = ask(prompt);
      if (Thread.currentThread().isInterrupted()) return 0;
      if (s != null) {
        try {
          return Integer.parseInt(s.trim());
        }
        catch (NumberFormatException e) {
          // not a number: ask again
        }
      }
    }
  }

  public static long getLong(String prompt) {
    while (true) {
      String s = ask(prompt);
      if (Thread.currentThread().isInterrupted()) return 0;
      if (s != null) {
        try {
          return Long.parseLong(s.trim());
        }
        catch (NumberFormatException e) {
          // not a number: ask again
        }
      }
    }
  }

  public static float getFloat(String prompt) {
    while (true) {
      String s = ask(prompt);
      if (Thread.currentThread().isInterrupted()) return 0;
      if (s != null) {
        try {
          return Float.parseFloat(s.trim());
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
