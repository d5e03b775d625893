/*
 * Print calls write into an in-memory buffer. Every 100 ms a Swing timer runs actionPerformed on
 * the event thread, which moves the buffered bytes into the area, clears the buffer and moves the
 * caret to the end. setUpdate(false) pauses the transfer while output keeps building up in the
 * buffer.
 */
package utils.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.Timer;

import utils.stream.OpenByteArrayOutputStream;

/**
 * PrintStream that buffers its output and appends it to a JTextArea from a
 * Swing timer, trimming the text once it grows beyond the maximum length.
 **/
public class TextFieldPrintStream extends PrintStream implements ActionListener {
    int max=1000000;
    boolean update=true;
    String header;
    JTextArea area;
    public TextFieldPrintStream(JTextArea area,String header) {
        super(new OpenByteArrayOutputStream());
        this.area=area;
        this.header=header;
        new Timer(100,this).start();
    }
    public void setMax(int max) {this.max=max;}

    public void actionPerformed(ActionEvent e) {
        if (!update) return;
        // PrintStream writes lock this same object, so no write can land between the append and
        // the reset and be lost.
        synchronized (this) {
            OpenByteArrayOutputStream bout=(OpenByteArrayOutputStream)out;
            if (bout.size()>0) {
                // The bytes are decoded with the platform default charset.
                area.append(new String(bout.getByteArray(),0,bout.size()));
                // Trimming waits until the text passes 110% of max and then keeps the last max
                // characters. With the default, it trims above 1100000 characters back to 1000000,
                // plus the marker line and header.
                if (area.getDocument().getLength()>max*1.1) {
                    String text=area.getText();
                    if (text.length()>max*1.1) {
                        area.setText("--- Trimmed to "+max+" ---\r\n"+header+text.substring(text.length()-max,text.length()));
                    }
                    System.out.println("Chopping");
                }
                bout.reset();
                // Putting the caret at the end keeps the newest output in view.
                area.setCaretPosition(area.getDocument().getLength());
            }
        }
    }

    public void setUpdate(boolean b) {
        update=b;
    }
}
