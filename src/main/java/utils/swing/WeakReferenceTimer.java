package utils.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.Timer;

/**
 * A Swing timer that holds its listener weakly, so a listener nothing else holds can be collected;
 * the timer then stops itself.
 */
public class WeakReferenceTimer
{
    private final Timer timer;

    public WeakReferenceTimer(ActionListener listener, int ms)
    {
        final WeakReference ref = new WeakReference(listener);
        timer = new Timer(ms, null);
        timer.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ActionListener l = (ActionListener) ref.get();
                if (l == null) timer.stop();
                else l.actionPerformed(e);
            }
        });
    }

    public void start()
    {
        timer.start();
    }

    public void stop()
    {
        timer.stop();
    }

    public void restart()
    {
        timer.restart();
    }
}
