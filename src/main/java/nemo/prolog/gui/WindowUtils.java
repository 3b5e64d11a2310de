package nemo.prolog.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

public class WindowUtils {

  /**
   * A window larger than the screen is placed at its top left corner.
   */
  public static void centerOnScreen(Window w) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = w.getSize();
    w.setLocation(Math.max(0, (screen.width - size.width) / 2),
                  Math.max(0, (screen.height - size.height) / 2));
  }
}
