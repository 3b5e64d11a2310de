package nemo.prolog.vm.debug;

import java.util.LinkedList;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import nemo.prolog.vm.Unfolder;

/**
 * Grows the trace into a tree: a node per Unfolder under its parent's node, and a leaf per event
 * under the node of the Unfolder it concerns.
 */
public class TreeDebugInfoDriver implements DebugInfoDriver {
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("calls");
    private DefaultTreeModel model = new DefaultTreeModel(root);
    /**
     * Weak keys, so finished Unfolders do not stay in memory; a node keeps only the goal text.
     */
    private WeakHashMap nodes = new WeakHashMap();
    /**
     * Parent and child pairs waiting for the event thread.
     */
    private LinkedList pending = new LinkedList();
    private boolean scheduled = false;
    /**
     * Longest time one drain may hold the event thread. A call nests one level deeper per
     * recursion and each insert walks up to the root, so slices are bounded by time, not count.
     */
    private static final long SLICE_MS = 50;

    public DefaultTreeModel getModel() {
        return model;
    }

    public void debugInfo(Unfolder uf, String text) {
        insert(nodeFor(uf), new DefaultMutableTreeNode(text));
    }

    public void debugInfoGoal(Unfolder uf, String text) {
        insert(nodeFor(uf), new DefaultMutableTreeNode(text + " " + uf));
    }

    /**
     * Runs on the interpreter thread; the goal text is taken when the Unfolder is first seen.
     */
    private synchronized DefaultMutableTreeNode nodeFor(Unfolder uf) {
        if (uf == null)
            return root;
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodes.get(uf);
        if (n == null) {
            n = new DefaultMutableTreeNode(uf.toString());
            nodes.put(uf, n);
            insert(nodeFor(uf.getParent()), n);
        }
        return n;
    }

    /**
     * The shown model is changed only on the event thread, in the order of the calls. Inserts
     * are queued and added in short slices, so a traced endless loop cannot flood the event
     * queue and a stop click still gets through.
     */
    private synchronized void insert(DefaultMutableTreeNode parent, DefaultMutableTreeNode child) {
        pending.addLast(new DefaultMutableTreeNode[] {parent, child});
        if (!scheduled) {
            scheduled = true;
            SwingUtilities.invokeLater(drain);
        }
    }

    private Runnable drain = new Runnable() {
        public void run() {
            long end = System.currentTimeMillis() + SLICE_MS;
            while (System.currentTimeMillis() < end) {
                DefaultMutableTreeNode[] p;
                synchronized (TreeDebugInfoDriver.this) {
                    if (pending.isEmpty()) {
                        scheduled = false;
                        return;
                    }
                    p = (DefaultMutableTreeNode[]) pending.removeFirst();
                }
                model.insertNodeInto(p[1], p[0], p[0].getChildCount());
            }
            SwingUtilities.invokeLater(this);
        }
    };
}
