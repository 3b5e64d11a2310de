/*
 * Checks that tracing a query builds a tree of calls in the Swing model of the debug driver. A
 * small family program is written to a temporary file and loaded. The driver is attached to a new
 * execution state with debug info on, and grandparent(tom, Z) is solved. The test then drains the
 * event queue and compares the call structure of the tree, and the last entry under the
 * grandparent node, with expected text.
 */
package nemo.prolog.vm.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import nemo.prolog.io3.TermReader;
import nemo.prolog.vm.Environment;
import nemo.prolog.vm.ExecutionState;
import nemo.prolog.vm.LoadContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeDebugInfoDriverTest {

    /** The calls only: nodes that have children, each followed by its calls in braces. */
    static String calls(DefaultMutableTreeNode n) {
        // Gives the node's user object followed by its child calls in braces. Leaf children, such
        // as result lines, are left out, so parent(tom, A0){} is a call whose children are all
        // leaves.
        String s = n.getUserObject() + "{";
        for (int i = 0; i < n.getChildCount(); i++) {
            DefaultMutableTreeNode c = (DefaultMutableTreeNode) n.getChildAt(i);
            if (!c.isLeaf())
                s += calls(c);
        }
        return s + "}";
    }

    @Test
    void tracedQueryGrowsATreeOfCalls(@TempDir Path dir) throws Exception {
        File pl = dir.resolve("family.pl").toFile();
        Files.write(pl.toPath(), ("parent(tom, bob).\nparent(bob, ann).\n"
            + "grandparent(X, Z) :- parent(X, Y), parent(Y, Z).\n").getBytes());
        Environment env = Environment.createDefault();
        new LoadContext(env).loadRootFile(pl);
        ExecutionState state = new ExecutionState(env);
        TreeDebugInfoDriver driver = new TreeDebugInfoDriver();
        state.setDebugInfo(driver);
        // Both the driver and the flag are set before the query runs, so the query's events reach
        // the driver.
        state.isDebugInfoEnabled = true;
        assertTrue(state.findSolution(state.prepareCall(
            new TermReader(new StringReader("grandparent(tom, Z) .")).readTerm(env.getOperatorSet()))));
        // the model is filled in short slices on the event thread; each round lets one more run
        for (int i = 0; i < 20; i++)
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) driver.getModel().getRoot();
        // The goal node holds one grandparent call, and under it are the two parent goals of its
        // body, in order.
        assertEquals("calls{_goal_{grandparent(tom, A0){parent(tom, A0){}parent(bob, A0){}}}}", calls(root));
        // Index 2 relies on the fixed order of the goal node's children. Anything the driver adds
        // before the call shifts it.
        DefaultMutableTreeNode grand = (DefaultMutableTreeNode) root.getChildAt(0).getChildAt(2);
        assertEquals("Success: grandparent(tom, ann)",
                     ((DefaultMutableTreeNode) grand.getLastChild()).getUserObject());
    }
}
