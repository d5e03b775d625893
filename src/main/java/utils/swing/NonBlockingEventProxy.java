/*
 * Forwards each action event to a wrapped listener on a new thread, so the event thread is not
 * held up by it. With the timeout constructor, it waits up to timeout ms for that thread and
 * prints a stack trace if the thread is still running. The thread is never stopped.
 */
package utils.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NonBlockingEventProxy implements ActionListener {
    boolean wait=false;
    long timeout;
    ActionListener al;
    public NonBlockingEventProxy(ActionListener al) {
        this.al=al;
    }
    public NonBlockingEventProxy(ActionListener al,long timeout) {
        this.al=al;
        this.wait=true;
        this.timeout=timeout;
    }
    public void actionPerformed(ActionEvent e) {
        if (!wait) new ActionPerformed(al,e).start();
        else {
            ActionPerformed ac=new ActionPerformed(al,e);
            ac.start();
            try {
                // join(0) waits until the thread ends, so a timeout of 0 means no limit.
                ac.join(timeout);
            } catch (InterruptedException ex) {;}
            if (ac.isAlive()) {
                new Exception("UI action timed out after "+timeout+"ms").printStackTrace();
            }
        }
    }
    static class ActionPerformed extends Thread {
        ActionListener l;
        ActionEvent e;
        public ActionPerformed(ActionListener l,ActionEvent e) {
            this.l=l;
            this.e=e;
        }
        public void run() {
            l.actionPerformed(e);
        }
    }
}
