package nemo.prolog.vm.io;

import java.util.LinkedList;

/**
 * Lines put by a window and read by a running script. A reader waits until a line arrives or
 * forceDropWaits releases it.
 */
public class DynamicInput implements IInput {
    private LinkedList lines = new LinkedList();
    // Counts forceDropWaits calls, so a drop releases only the readers waiting at that moment.
    private int drops = 0;

    public synchronized void put(String line) {
        lines.addLast(line);
        notifyAll();
    }

    /**
     * Returns "" when the wait is dropped or the thread is interrupted.
     */
    public synchronized String get() {
        int drop = drops;
        while (lines.isEmpty() && drop == drops) {
            try {
                wait();
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return "";
            }
        }
        if (lines.isEmpty())
            return "";
        return (String) lines.removeFirst();
    }

    public synchronized boolean isAvailable(long ms) {
        int drop = drops;
        long end = System.currentTimeMillis() + ms;
        long rest = ms;
        while (lines.isEmpty() && drop == drops && rest > 0) {
            try {
                wait(rest);
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            rest = end - System.currentTimeMillis();
        }
        return !lines.isEmpty();
    }

    public synchronized void forceDropWaits() {
        drops++;
        notifyAll();
    }
}
