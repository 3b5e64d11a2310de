/*
 * A non-modal dialog that follows a module-loading run. It registers a listener on a LoadContext
 * that writes the current module name into a label and moves a progress bar on each clause event,
 * and it closes itself when the loader reports that all loading is done. The Cancel button
 * interrupts the thread doing the loading and closes the dialog. showCompilingInfo builds, wires
 * and shows the dialog in one call; when wiring it by hand, setThread has to be called before
 * Cancel can be pressed.
 */
package nemo.prolog.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

import nemo.prolog.vm.CodeTextLoaderEvent;
import nemo.prolog.vm.CodeTextLoaderListener;
import nemo.prolog.vm.LoadContext;

/** Shows compiling information */
public class CompilingInfoDialog extends JDialog {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JButton btCancel = new JButton();
  Box box1;
  JProgressBar pbLoading = new JProgressBar();
  Border border1;
  JLabel lbModule = new JLabel();
  /**
   * Counts the clause start and done events since the last setLoader call; the bar shows this
   * count modulo 100, so it wraps around rather than tracking real completion.
   */
  int progress = 0;

  public CompilingInfoDialog(Frame frame, String title) {
    // false makes the dialog non-modal, so show() returns at once and the caller keeps running.
    super(frame, title, false);
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    box1 = Box.createVerticalBox();
    border1 = BorderFactory.createEmptyBorder(5,5,5,5);
    panel1.setLayout(borderLayout1);
    this.getContentPane().setLayout(borderLayout2);
    btCancel.setText("Cancel");
    btCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btCancel_actionPerformed(e);
      }
    });
    panel1.setBorder(border1);
    lbModule.setText("Module:");
    this.getContentPane().add(panel1, BorderLayout.CENTER);
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(btCancel, null);
    panel1.add(box1, BorderLayout.CENTER);
    panel1.add(lbModule, BorderLayout.NORTH);
    box1.add(pbLoading, null);
  }

    LoadContext loader;
 /**
  * Each clause fires two events, so a module of 60 clauses moves the bar through 120 steps: it
  * climbs to 99, wraps to 0 and ends at 20, and then doneModuleProcessing sets it to 100.
  */
 public void setLoader(LoadContext loader) {
     progress = 0;
     this.loader = loader;
     loader.addCodeTextLoaderListener( new CodeTextLoaderListener() {
      public void startModuleProcessing(CodeTextLoaderEvent e) {
          lbModule.setText("Processing:"+e.getModuleFileName());
      }
      public void doneModuleProcessing(CodeTextLoaderEvent e) {
          lbModule.setText("Done:"+e.getModuleFileName());
          pbLoading.setValue(100);
      }
      public void startClauseProcessing(CodeTextLoaderEvent e) {
          progress++;
          pbLoading.setValue(progress%100);
      }
      public void doneClauseProcessing(CodeTextLoaderEvent e) {
          progress++;
          pbLoading.setValue(progress%100);
      }
      public void allDone(CodeTextLoaderEvent e) {
          // Closing on allDone makes the dialog go away without any user action once loading ends.
          dispose();
      }
  }
  );
 }

 public void setThread(Thread thread) {
   this.thread = thread;
 }

 Thread thread;
  void btCancel_actionPerformed(ActionEvent e) {
    // thread is null until setThread runs. Interrupting only signals the loading thread, which
    // must check its interrupt status to actually stop.
    thread.interrupt();
    dispose();
  }

  public static void showCompilingInfo(Frame f, Thread t, LoadContext l) {
    CompilingInfoDialog d = new CompilingInfoDialog(f,"Process modules");
    d.setLoader(l);
    d.setThread(t);
    // Keeps the height computed by pack() and sets the width to 400 pixels.
    d.setSize(400,d.getSize().height);
    nemo.prolog.gui.WindowUtils.centerOnScreen(d);
    d.show();
  }
}
