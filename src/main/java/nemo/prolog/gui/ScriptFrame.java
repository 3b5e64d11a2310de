/*
 * Window that runs one Prolog goal as an interactive text dialog. The constructor wires an
 * ExecutionState to a DynamicOutput, a DynamicInput, a log window and a tree debug driver, and
 * wraps it with the goal in an ExecutionThread that starts only when the window first opens. Each
 * OutputEvent from the goal is reposted to the Swing event thread and appended as "system" text,
 * while text the user submits is appended as "client" text and put into the input for the goal to
 * read. Stop, restart, the debug checkbox and window closing all act on the same state and thread;
 * closing also disposes the log window.
 */
package nemo.prolog.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import nemo.prolog.term.CompoundTerm;
import nemo.prolog.term.Term;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.ExecutionThread;
import nemo.prolog.vm.debug.TreeDebugInfoDriver;
import nemo.prolog.vm.io.DynamicInput;
import nemo.prolog.vm.io.DynamicOutput;
import nemo.prolog.vm.io.OutputEvent;
import nemo.prolog.vm.io.OutputEventListener;

public class ScriptFrame extends JFrame {

    private ExecutionThread interpreter;
    private ExecutionState state;

    /**
     * Default goal start_dialog with no arguments; the constructor replaces it with startcall.
     */
    private Term call = new CompoundTerm("start_dialog", new Term[0]);
    private LogFrame log = null;
    private DynamicOutput output = new DynamicOutput();
    private DynamicInput input = new DynamicInput();
    private StringBuffer currentDialogContent = new StringBuffer();
    private JPanel inputPanel = new JPanel();
    private JScrollPane scrollPane = new JScrollPane();
    private JLabel userinputLabel = new JLabel();
    private JTextField inputTextField = new JTextField();
    private JButton submitButton = new JButton();
    private JTextPane dialogPane = new JTextPane();
    private JCheckBox debugCheckBox = new JCheckBox();

    /**
     * Exceptions from jbInit are printed, not rethrown, so the frame is still built even if its
     * layout failed.
     */
    public ScriptFrame(Environment env, Term startcall) {
        call = startcall;
        TreeDebugInfoDriver did = new TreeDebugInfoDriver();
        log = LogFrame.getNewLog(did.getModel());
        state = new ExecutionState(env);
        state.setOutput(output);
        state.setLog(log);
        state.setDebugInfo(did);
        state.setInput(input);
        // The thread is created here but started in this_windowOpened.
        interpreter = new ExecutionThread(state, call);
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initFrame() {
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title shows the goal through its toString.
        setTitle("Script: " + call.toString());
        BorderLayout borderLayout3 = new BorderLayout(2, 2);
        getContentPane().setLayout(borderLayout3);
        this.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                this_windowOpened(e);
            }
        });
    }

    private void initToolbar() {
        JToolBar mainToolbar = new JToolBar();
        mainToolbar.putClientProperty
            ("JToolBar.isRollover", Boolean.TRUE);

        JLabel toolbarLabel = new JLabel();
        toolbarLabel.setToolTipText("");
        toolbarLabel.setText("Actions: ");
        mainToolbar.add(toolbarLabel, null);

        mainToolbar.add(GUIDefaults.createToolbarButton("restart",
                                                         GUIDefaults.restartIconName,
                                                         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restartButton_actionPerformed(e);
            }
        }
        ), null);
        mainToolbar.add(GUIDefaults.createToolbarButton("stop!",
                                                         GUIDefaults.stopIconName,
                                                         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopButton_actionPerformed(e);
            }
        }
        ), null);
        mainToolbar.add(GUIDefaults.createToolbarButton("show log..",
                                                         GUIDefaults.logIconName,
                                                         new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logToggleButton_actionPerformed(e);
            }
        }
        ), null);
        debugCheckBox.setText("debug logging");
        debugCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                debugCheckBox_actionPerformed(e);
            }
        });
        mainToolbar.add(debugCheckBox, null);

        getContentPane().add(mainToolbar, BorderLayout.NORTH);
    }

    private void jbInit() throws Exception {
        output.addOutputEventListener(new OutputEventListener() {

            // Output events may arrive from the interpreter thread; invokeLater moves the document
            // edits onto the event thread where Swing components are changed.
            public void nextOut(final OutputEvent e){
/*Threading*/SwingUtilities.invokeLater(
                    new Runnable(){public void run(){
								output_nextAnswer(e);
                    }}
            );
            }
        });

        initFrame();
        initToolbar();

        inputPanel.setLayout(new BorderLayout(2, 2));
        inputPanel.setBorder(GUIDefaults.EMPTY_BORDER);
        userinputLabel.setText("input:");
        submitButton.setText("submit");
        submitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                submitButton_actionPerformed(e);
            }
        });
        dialogPane.setEditable(false);
        dialogPane.setContentType("text/html");
        // set the font
        Font f = new java.awt.Font
		("Tahoma", Font.PLAIN, 11);
        // defASet is a field initializer, so it already exists when the constructor calls jbInit;
        // it is the base style for every run appended later.
        StyleConstants.setFontFamily(defASet, f.getFamily());
        StyleConstants.setFontSize(defASet, f.getSize());
        dialogPane.setCharacterAttributes(defASet, false);

        dialogPane.setText("[start]");
        inputTextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                inputTextField_keyPressed(e);
            }
        });
        inputPanel.add(userinputLabel, BorderLayout.WEST);
        inputPanel.add(inputTextField, BorderLayout.CENTER);
        inputPanel.add(submitButton, BorderLayout.EAST);
        getContentPane().add(inputPanel, BorderLayout.SOUTH);
        scrollPane.getViewport().add(dialogPane, null);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
    }





    /**
     * Sizes the frame to 600 by 300 and centers it; show() leads to windowOpened, which starts the
     * interpreter.
     */
    public static ScriptFrame showScriptFrame(Environment env, Term startcall) {
        ScriptFrame sf = new ScriptFrame(env, startcall);
        sf.setSize(600, 300);
        WindowUtils.centerOnScreen(sf);
        sf.show();
        return sf; // return reference for further actions.
    }

    /**
     * With DISPOSE_ON_CLOSE, WINDOW_CLOSED arrives after disposal; the goal is stopped and the log
     * window disposed with it.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSED) {
            if (interpreter != null)
                interpreter.stopExecution();
            log.dispose();
        }

    }

    void output_nextAnswer(OutputEvent e) {
        String answer = e.getOut();
        addDialogText(answer, false);
    }
    void this_windowOpened(WindowEvent e) {
        interpreter.start();
        inputTextField.requestFocus();
    }
    /**
     * Starts as true, so the first system output gets a "system:" header.
     */
    boolean isPreviousClient = true;
    boolean firstRun = true;
    /**
     * Adds a bold header only when the speaker changes. Example: system "Hello" then system
     * "World" produce one blue "system:" header; client "hi" then adds a red "client:" header, and
     * the next system text gets a blue header again.
     */
    protected void addDialogText(String text, boolean client) {
        StyledDocument doc = dialogPane.getStyledDocument();
        SimpleAttributeSet set1;
        // add some styles to the document
        // start add newLine
        set1 = new SimpleAttributeSet(defASet);
        StyleConstants.setBold(set1, true);
        if (isPreviousClient & !client) {
            StyleConstants.setForeground(set1, Color.blue);
            appendText(doc, "\nsystem:\n", set1);
        }
        else if (!isPreviousClient & client) {
            StyleConstants.setForeground(set1, Color.red);
            appendText(doc, "\nclient:\n", set1);
        }
        // end newLine

        // add new text (from the parameter)
        set1 = new SimpleAttributeSet(defASet);
        StyleConstants.setForeground(set1, Color.black);
        appendText(doc, text, set1);

        isPreviousClient = client;

        // set the focus to the end of the document.
        // this should give same effect as autoscroll.
        dialogPane.setCaretPosition(doc.getLength());
    }
    protected static void appendText(StyledDocument doc, String text,
			      AttributeSet set) {
        try {
            // Inserting at the current length always appends; a BadLocationException is only
            // reported on stderr.
            doc.insertString(doc.getLength(),  text, set);
        } catch (BadLocationException e) {
            System.err.println("Bad location");
        }
    }

    /**
     * Echoes the phrase as client text, then hands it to the goal through input; the field is not
     * cleared. The Enter key path passes null, which this method never reads.
     */
    void submitButton_actionPerformed(ActionEvent e) {
        String phrase = inputTextField.getText();
        addDialogText(phrase, true);
        input.put(phrase);
    }
    void inputTextField_keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            submitButton_actionPerformed(null);
    }
    void logToggleButton_actionPerformed(ActionEvent e) {
        log.setVisible(true);
        log.requestFocus();
    }

    SimpleAttributeSet defASet = new SimpleAttributeSet();
    void debugCheckBox_actionPerformed(ActionEvent e) {
        // Sets the flag directly on the shared state, so it affects the goal while it runs.
        state.isDebugInfoEnabled = debugCheckBox.isSelected();
    }

    void stopButton_actionPerformed(ActionEvent e) {
        if (interpreter != null)
            interpreter.stopExecution();
    }

    /**
     * Stops the current thread, resets the state, and runs the same goal on a new ExecutionThread;
     * the dialog text already shown is kept.
     */
    void restartButton_actionPerformed(ActionEvent e) {
        if (interpreter != null) {
            interpreter.stopExecution();
            state.clearState();
            interpreter = new ExecutionThread(state, call);
            interpreter.start();
        }
        inputTextField.requestFocus();
    }
}
