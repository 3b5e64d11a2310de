/*
 * Shared look for toolbar buttons, plus a loader for the icons they use. createToolbarButton uses
 * the button's text both as its label and as its tooltip, turns rollover on, turns off the focus
 * outline and sets a one-pixel margin. The String overload resolves the icon by file name through
 * loadIcon, under the directory given in IMAGES_DIRECTORY.
 */
package nemo.prolog.gui;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;

public class GUIDefaults {

  public static final Insets BUTTON_MARGIN = new Insets(1,1,1,1);
  public static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(1,3,1,3);

  public static final String IMAGES_DIRECTORY="nemo/prolog/icons";
  public static final String stopIconName="Delete.gif";
  public static final String logIconName="Otsky1.gif";
  public static final String restartIconName="clock1.gif";
  public static final String navIconName="detail.gif";
  public static final String clearIconName="delete16.gif";
  public static final String openIconName="folder.gif";
  public static final String stacktraceIconName="small.gif";

  public GUIDefaults() {
  }

  public static JButton createToolbarButton(String text, String iconName, ActionListener l) {
    Icon icon=loadIcon(iconName);
    return createToolbarButton(text, icon, l);
  }

  public static JButton createToolbarButton(String text, Icon icon, ActionListener l) {
    JButton button = new JButton(icon);
    button.setText(text);
    button.setToolTipText(text);
    button.setRolloverEnabled(true);
    button.setFocusPainted(false);
    button.addActionListener(l);
    button.setMargin(GUIDefaults.BUTTON_MARGIN);
    return button;
  }

  // Looks the icon up on the classpath first, then falls back to a relative file path.
  protected static ImageIcon loadIcon(String fileName) {
    // The leading slash makes the lookup absolute from the classpath root rather than relative to
    // this class's package.
    URL imageURL = GUIDefaults.class.getResource("/"+IMAGES_DIRECTORY+"/"+fileName);
    if (imageURL != null) {
      return new ImageIcon(imageURL);
    }
    // The fallback path is relative to the process's working directory.
    return new ImageIcon(IMAGES_DIRECTORY+"/"+fileName);
  }

}
