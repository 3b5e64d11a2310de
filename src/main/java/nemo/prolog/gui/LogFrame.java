/*
 * A log window that other code writes to through the IOutput methods, with an optional call tree
 * shown above the text. Writers append to a shared StringBuffer while holding lock, then wake a
 * low-priority daemon thread through monitor. That thread swaps the buffer out under the same
 * lock, appends the text to the text area and schedules a scroll to the end, so writers return
 * without touching the text area. The thread runs from construction until the window is disposed,
 * when processWindowEvent sets stop and wakes it.
 */
package nemo.prolog.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import nemo.prolog.vm.io.IOutput;

public class LogFrame extends JFrame implements IOutput {
  // Moves buffered output into the text area in the background.
  static class OutputThread extends Thread {
    private final LogFrame logFrame;

    public OutputThread(LogFrame logFrame) {
        super("LogOutputThread");
        this.logFrame = logFrame;
        setPriority(Thread.MIN_PRIORITY);
        setDaemon(true);
    }

    public void run() {
      // Text appended between swaps is collected into one batch, so many small writes become a
      // single append.
      while(!logFrame.stop) {
        if(logFrame.buf.length() > 0) {
          String s;
          synchronized(logFrame.lock) {
            s = logFrame.buf.toString();
            // The buffer is replaced inside lock, so a writer's text lands either in this batch or
            // in the fresh buffer and is never lost between toString and the reset.
            logFrame.buf = new StringBuffer(128);
          }
          logFrame.logTextArea.append(s);
          logFrame.changeCaret();
          // Skips the wait, so a buffer that filled up in the meantime is drained at once.
          continue;
        }
        monitorWait();
      }
    }

    public final void dropMonitorWaits() {
      synchronized (logFrame.monitor) {
        try {
          logFrame.monitor.notify();
        }
        catch (Exception ex) {
          System.err.println("LogOutputThread:" + ex);
        }
      }
    }

    public final void monitorWait() {
      synchronized (logFrame.monitor) {
        try {
          // The 2000 ms timeout bounds the delay when a notify arrives between the empty-buffer
          // check and this wait. It also lets the loop see stop even without a notify.
          logFrame.monitor.wait(2000);
        }
        catch (Exception ex) {
          System.err.println("LogOutputThread:" + ex);
        }
      }
    }

  }

  public LogFrame() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The model is stored before jbInit because jbInit builds the split layout only when the model
   * is non-null.
   */
  public LogFrame(DefaultTreeModel callTreeModel) {
    this.callTreeModel = callTreeModel;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  JLabel statusLabel = new JLabel();
  JTextArea logTextArea = new JTextArea();
  StringBuffer buf = new StringBuffer();
  /**
   * Two separately allocated objects: lock guards buf, and monitor carries the wait/notify between
   * writers and the output thread.
   */
  Boolean lock = new Boolean(true);
  Boolean monitor = new Boolean(true);
  boolean stop = false;
  OutputThread outputThread;
  private DefaultTreeModel callTreeModel = null;

  private void jbInit() throws Exception  {
    this.getContentPane().setLayout(new BorderLayout(1,1) );
    this.setTitle("Log");
    this.getContentPane().add(createToolBar(), BorderLayout.NORTH);
    this.getContentPane().add(createStatusPanel(), BorderLayout.SOUTH);
    JScrollPane logScrollPane = new JScrollPane();
    logTextArea.setEditable(false);
    logTextArea.setText("");
    logScrollPane.getViewport().add(logTextArea, null);
    if(callTreeModel != null) {
      JSplitPane sp = new JSplitPane();
      JScrollPane treeScrollPane = new JScrollPane();
      JTree callTree = new JTree();
      treeScrollPane.getViewport().add(callTree, null);
      callTree.setModel(callTreeModel);
      sp.setOrientation(JSplitPane.VERTICAL_SPLIT);
      sp.add(logScrollPane, JSplitPane.BOTTOM);
      sp.add(treeScrollPane, JSplitPane.TOP);
      this.getContentPane().add(sp, BorderLayout.CENTER);
    }
    else
      this.getContentPane().add(logScrollPane, BorderLayout.CENTER);
    // The thread starts at the end of construction, so output can be buffered and drained before
    // the frame is shown.
    outputThread=new OutputThread(this);
    outputThread.start();
  }

  private JPanel createStatusPanel() {
    statusLabel.setText("ok.");
    JPanel statusPanel = new JPanel();
    statusPanel.add(statusLabel, null);
    statusPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,1));
    return statusPanel;
  }

  private JToolBar createToolBar() {
    JToolBar logToolBar = new JToolBar();
    JButton clearButton = new JButton();
    clearButton.setText("clear log");
    clearButton.setIcon(GUIDefaults.loadIcon(GUIDefaults.clearIconName));
    clearButton.addActionListener(new ActionListener()  {
      public void actionPerformed(ActionEvent e) {
        clearButton_actionPerformed(e);
      }
    });
    logToolBar.add(clearButton, null);
    return logToolBar;
  }

  void clearButton_actionPerformed(ActionEvent e) {
    logTextArea.setText("");
    if(callTreeModel == null) {
      return;
    }
    // Assumes the model's root is a DefaultMutableTreeNode; nodeStructureChanged makes the JTree
    // redraw the emptied tree.
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)callTreeModel.getRoot();
    root.removeAllChildren();
    callTreeModel.nodeStructureChanged(root);
  }

  public TreeModel getCallTreeModel() {
    return callTreeModel;
  }

  /**
   * The frame is sized and centered but not made visible; the caller has to show it.
   */
  public static LogFrame getNewLog(DefaultTreeModel callTree) {
    LogFrame lf = new LogFrame(callTree);
    lf.setSize(200,500);
    WindowUtils.centerOnScreen(lf);
    return lf;
  }

  public nemo.prolog.vm.io.IOutput addLine(java.lang.String line) {
    synchronized(lock) {
      buf.append(line);
      buf.append("\n");
      // Notifying while lock is held takes monitor inside lock. The output thread never holds both
      // at once, so this nesting cannot deadlock.
      outputThread.dropMonitorWaits();
    }
    return this;
  }

  public nemo.prolog.vm.io.IOutput addString(java.lang.String s) {
    synchronized(lock) {
      buf.append(s);
      outputThread.dropMonitorWaits();
    }
    return this;
  }

  /**
   * Only wakes the output thread; it returns before the text reaches the area.
   */
  public nemo.prolog.vm.io.IOutput flush() {
    outputThread.dropMonitorWaits();
    return this;
  }

  public nemo.prolog.vm.io.IOutput nl()  {
    synchronized(lock) {
      buf.append("\n");
      outputThread.dropMonitorWaits();
    }
    return this;
  }

  public void changeCaret() {
    // Moving the caret to the end scrolls the view to the newest output. It runs on the event
    // thread, where a clear cannot shorten the text between reading the length and the move.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        logTextArea.setCaretPosition(logTextArea.getDocument().getLength());
      }
    });
  }

  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // WINDOW_CLOSED arrives only after the frame is disposed, so a frame that is merely hidden
    // keeps its output thread running. join waits at most 100 ms, and as a daemon the thread
    // cannot keep the JVM alive anyway.
    if(e.getID() == WindowEvent.WINDOW_CLOSED) {
      stop=true;
      outputThread.dropMonitorWaits();
      try { outputThread.join(100);
      } catch (java.lang.InterruptedException e1) {}
    }
  }
}
