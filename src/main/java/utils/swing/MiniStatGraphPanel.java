/*
 * Panel that keeps the latest data array and paints it through a MiniStatGraph over its full size.
 * Nothing is drawn until setData is called.
 */
package utils.swing;

import java.awt.Graphics;

import javax.swing.JPanel;

public class MiniStatGraphPanel extends JPanel {
    private MiniStatGraph graph;
    private double[] dat;
    public MiniStatGraphPanel(MiniStatGraph graph) {
        this.graph=graph;
    }
    public void setData(double[] dat) {
        // The array is stored as given, so later changes to it show on the next repaint.
        this.dat=dat;
        repaint();
    }
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (dat!=null) graph.paint(g,dat,0,0,getWidth(),getHeight());
    }
}
