/*
 * Builds the Prolog console window and routes all traffic between the user and one PrologWorker.
 * The constructor registers the frame as the worker's output, as its context's error output and as
 * a worker listener, and only then calls jbInit to lay out the toolbar, output pane and goal box.
 * Goals typed into the editable combo box go to the worker and into the configuration's
 * recent-goal list, while files load on a separate thread. The worker reports its state through
 * working, canDoNext and finish, which switch the buttons and status text. Text written from any
 * thread is gathered in pendingText and appended to the pane on the event thread.
 */
package nemo.prolog.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Writer;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import nemo.prolog.util.StringUtils;
import nemo.prolog.vm.debug.TreeDebugInfoDriver;
import nemo.prolog.vm.io.IOutput;

/**
 * The main window: an output pane, a goal field and a toolbar around one PrologWorker.
 */
public class ConsoleFrame extends JFrame implements IOutput, WorkerListener {

    /**
     * All goals, loads, stops and stack traces go through this single worker, which the
     * constructor wires up before the frame is laid out.
     */
    private PrologWorker worker = new PrologWorker();
    /**
     * Stores the recent goals and recent files that fillGoals and the recent-files popup read
     * back.
     */
    private GUIConfiguration config = GUIConfiguration.getDefault();
    /**
     * The log frame is built on this driver's model, and the constructor hands the same driver to
     * the worker, so the worker and the log frame share one model.
     */
    private TreeDebugInfoDriver debugDriver = new TreeDebugInfoDriver();
    private LogFrame log = LogFrame.getNewLog(debugDriver.getModel());

    private JTextArea outputArea = new JTextArea();
    private JComboBox goalBox = new JComboBox();
    private JLabel statusLabel = new JLabel();
    /**
     * Assigned in jbInit; working, canDoNext and finish switch these three buttons on and off, so
     * they must exist before the worker reports any state.
     */
    private JButton openButton;
    private JButton recentButton;
    private JButton stopButton;
    private JCheckBox debugCheckBox = new JCheckBox();

    public ConsoleFrame() {
        worker.setOutput(this);
        worker.getContext().setErr(this);
        worker.setLog(log);
        worker.setDebugInfoDriver(debugDriver);
        worker.addListener(this);
        // If layout throws, the exception is only printed and the frame stays partly built.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setTitle("Prolog console");
        // Closing the window ends the whole JVM, including any interpreter or loader thread still
        // running.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout(2, 2));

        JToolBar toolbar = new JToolBar();
        openButton = GUIDefaults.createToolbarButton("open..", GUIDefaults.openIconName,
                                                     new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openButton_actionPerformed(e);
            }
        });
        toolbar.add(openButton, null);
        recentButton = GUIDefaults.createToolbarButton("recent", GUIDefaults.navIconName,
                                                       new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                recentButton_actionPerformed(e);
            }
        });
        toolbar.add(recentButton, null);
        stopButton = GUIDefaults.createToolbarButton("stop!", GUIDefaults.stopIconName,
                                                     new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopButton_actionPerformed(e);
            }
        });
        // Stop starts disabled; only working enables it.
        stopButton.setEnabled(false);
        toolbar.add(stopButton, null);
        toolbar.add(GUIDefaults.createToolbarButton("show log..", GUIDefaults.logIconName,
                                                    new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logButton_actionPerformed(e);
            }
        }), null);
        toolbar.add(GUIDefaults.createToolbarButton("stack trace", GUIDefaults.stacktraceIconName,
                                                    new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stackTraceButton_actionPerformed(e);
            }
        }), null);
        debugCheckBox.setText("debug logging");
        debugCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The checkbox state is passed on as soon as it changes, including while a query
                // is running.
                worker.setEnableDebugLogging(debugCheckBox.isSelected());
            }
        });
        toolbar.add(debugCheckBox, null);
        getContentPane().add(toolbar, BorderLayout.NORTH);

        // Read-only, so text reaches the pane only through addString.
        outputArea.setEditable(false);
        outputArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        JScrollPane scrollPane = new JScrollPane(outputArea);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        JPanel goalPanel = new JPanel(new BorderLayout(2, 2));
        goalPanel.setBorder(GUIDefaults.EMPTY_BORDER);
        goalPanel.add(new JLabel("?-"), BorderLayout.WEST);
        goalBox.setEditable(true);
        // Fills the list from the configuration and leaves the editor empty at startup.
        fillGoals("");
        ((JTextField) goalBox.getEditor().getEditorComponent()).addActionListener(
            new ActionListener() {
            // Registered on the editor's text field, not on the combo box, so pressing Enter runs
            // a goal but choosing a list entry alone does not.
            public void actionPerformed(ActionEvent e) {
                goal_actionPerformed(e);
            }
        });
        goalPanel.add(goalBox, BorderLayout.CENTER);
        statusLabel.setText("ready.");
        goalPanel.add(statusLabel, BorderLayout.SOUTH);
        getContentPane().add(goalPanel, BorderLayout.SOUTH);
    }

    /**
     * Refills the goal list from the configuration and leaves text in the editor.
     */
    private void fillGoals(String text) {
        // The list is rebuilt from the configuration each time. setSelectedItem puts the text into
        // the editable box even when it is not in the list.
        goalBox.removeAllItems();
        List goals = config.getLruGoals();
        for (int i = 0; i < goals.size(); i++)
            goalBox.addItem(goals.get(i));
        goalBox.setSelectedItem(text);
    }

    /**
     * Blank input is ignored. The goal is sent to the worker first and then recorded, and
     * fillGoals keeps it in the editor, so pressing Enter again sends the same goal once more.
     */
    void goal_actionPerformed(ActionEvent e) {
        String goal = ((JTextField) goalBox.getEditor().getEditorComponent()).getText().trim();
        if (goal.length() == 0)
            return;
        worker.processDefault(goal);
        config.addGoal(goal);
        fillGoals(goal);
    }

    void openButton_actionPerformed(ActionEvent e) {
        // The chooser opens in the working directory, and the extension filter only narrows what
        // the dialog lists.
        JFileChooser chooser = new JFileChooser(new File("."));
        chooser.setFileFilter(new FileNameExtensionFilter("Prolog, grammar and data files (*.pl, *.gra, *.dat)",
                                                          new String[] {"pl", "gra", "dat"}));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            load(chooser.getSelectedFile());
    }

    void recentButton_actionPerformed(ActionEvent e) {
        JPopupMenu menu = new JPopupMenu();
        // The popup is rebuilt on every click. Each item captures its own name in a final local,
        // so its listener loads that one file. An empty list shows an empty popup.
        List files = config.getLruFiles();
        for (int i = 0; i < files.size(); i++) {
            final String name = (String) files.get(i);
            JMenuItem item = new JMenuItem(name);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    load(new File(name));
                }
            });
            menu.add(item);
        }
        // Shown just below the recent button.
        menu.show(recentButton, 0, recentButton.getHeight());
    }

    /**
     * Loads on its own thread while the progress dialog is shown.
     */
    void load(final File file) {
        // The path is recorded before loading starts, so it appears in the recent list even when
        // the load fails.
        config.addFileName(file.getPath());
        Thread t = new Thread(new Runnable() {
            public void run() {
                loadFile(file);
            }
        }, "Loader");
        // The thread is handed to the dialog and started only after showCompilingInfo returns.
        CompilingInfoDialog.showCompilingInfo(this, t, worker.getContext());
        t.start();
    }

    /**
     * A load that throws still sends allDone, so the progress dialog closes.
     */
    void loadFile(File file) {
        try {
            worker.getContext().loadRootFile(file);
        }
        catch (Throwable e) {
            // The stack trace goes to the output pane, and fireAllDone then reports the end of the
            // load that was cut short.
            addString(StringUtils.stackTrace2String(e));
            worker.getContext().fireAllDone();
        }
    }

    void stopButton_actionPerformed(ActionEvent e) {
        // Stop is only forwarded to the worker; the button states change later, when the worker
        // calls finish or canDoNext.
        worker.interrupt();
    }

    void logButton_actionPerformed(ActionEvent e) {
        // The same log frame is reused each time and is raised in front of other windows.
        log.setVisible(true);
        log.toFront();
    }

    /**
     * Counted in characters of trace text, not in frames.
     */
    static final int STACK_TRACE_LIMIT = 20000;

    /**
     * A runaway query can have millions of frames, so they are printed on their own thread and
     * only the first STACK_TRACE_LIMIT characters are shown.
     */
    void stackTraceButton_actionPerformed(ActionEvent e) {
        new Thread(new Runnable() {
            public void run() {
                // The trace collects here and reaches the pane only once, after the walk ends.
                final StringBuffer text = new StringBuffer();
                try {
                    worker.setStackTraceWriter(new Writer() {
                        public void write(char[] c, int off, int len) {
                            // Example: with 19990 characters stored and a 50-character write, room
                            // is 10, so 10 characters are appended and the throw ends the walk.
                            // Later writes find room 0, append nothing and do not throw.
                            int room = STACK_TRACE_LIMIT - text.length();
                            text.append(c, off, Math.max(0, Math.min(len, room)));
                            // The stack may grow as fast as it is walked: filling the text ends
                            // the walk; later writes are dropped.
                            if (room > 0 && len >= room)
                                throw new IllegalStateException("stack trace limit");
                        }
                        public void flush() {
                        }
                        public void close() {
                        }
                    });
                }
                catch (IllegalStateException limit) {
                }
                // The marker is added only when the limit was reached, so a short trace is shown
                // whole.
                if (text.length() >= STACK_TRACE_LIMIT)
                    text.append("\n...\n");
                // Goes through addString so the pane is updated on the event thread.
                addString(text.toString());
            }
        }, "StackTrace").start();
    }

    /**
     * While a goal runs, loading is blocked by disabling open and recent, and stop is enabled.
     */
    public void working() {
        stopButton.setEnabled(true);
        openButton.setEnabled(false);
        recentButton.setEnabled(false);
        statusLabel.setText("working...");
    }

    /**
     * Same button states as finish; only the status text differs, inviting Enter, which resends
     * the goal still in the editor.
     */
    public void canDoNext() {
        stopButton.setEnabled(false);
        openButton.setEnabled(true);
        recentButton.setEnabled(true);
        statusLabel.setText("Enter again for the next solution.");
    }

    public void finish() {
        stopButton.setEnabled(false);
        openButton.setEnabled(true);
        recentButton.setEnabled(true);
        statusLabel.setText("ready.");
    }

    /**
     * Writers are interpreter and loader threads. Their text collects here and one pending event
     * moves it all into the pane, so a printing loop cannot flood the event queue.
     */
    private StringBuffer pendingText = new StringBuffer();
    /**
     * The buffer is taken and cleared under the lock, and the pane is updated outside it, so
     * writers are not held up by the append. Moving the caret to the end scrolls to the newest
     * text.
     */
    private Runnable showPendingText = new Runnable() {
        public void run() {
            String s;
            synchronized (pendingText) {
                s = pendingText.toString();
                pendingText.setLength(0);
            }
            outputArea.append(s);
            outputArea.setCaretPosition(outputArea.getDocument().getLength());
        }
    };

    /**
     * A new event is queued only when the buffer was empty. showPendingText empties it under the
     * same lock, so at most one event is pending. Example: three writes before the event runs give
     * one invokeLater and a single append of all three strings.
     */
    public IOutput addString(String s) {
        synchronized (pendingText) {
            if (pendingText.length() == 0)
                SwingUtilities.invokeLater(showPendingText);
            pendingText.append(s);
        }
        return this;
    }

    public IOutput addLine(String s) {
        return addString(s + "\n");
    }

    public IOutput nl() {
        return addString("\n");
    }

    /**
     * Nothing to flush, because addString already schedules display.
     */
    public IOutput flush() {
        return this;
    }

    /**
     * Command-line files load one after another on the main thread, before the window is shown;
     * their output waits in pendingText until the event thread runs.
     */
    public static void main(String[] args) {
        final ConsoleFrame frame = new ConsoleFrame();
        for (int i = 0; i < args.length; i++)
            frame.loadFile(new File(args[i]));
        // Shown on the event thread, which is already appending the load messages.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.setSize(700, 500);
                WindowUtils.centerOnScreen(frame);
                frame.setVisible(true);
            }
        });
    }
}
