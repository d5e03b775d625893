/*
 * Paints a filled area chart of a series of values into a rectangle. It fills the background, then
 * builds a polygon from the bottom corners through one point per value, scaled so max reaches the
 * top edge. The polygon is filled with a vertical gradient that turns red near the top, then
 * framed with a translucent border.
 */
package utils.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RenderingHints;

import java.awt.LinearGradientPaint;

public class MiniStatGraph {
    Color bg,c;
    double max;
    public MiniStatGraph(Color bg,Color c,double max) {
        this.bg=bg;
        this.c=c;
        this.max=max;
    }
    public void paint(Graphics g,double[] dat,int xoff,int yoff,int width,int height) {
        Graphics2D g2d=(Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The copy is translated to the offset and clipped one pixel larger than the area, and it
        // is disposed at the end. The antialiasing hint above was set on the caller's graphics.
        g=g.create(xoff,yoff,width+1,height+1);
        g.setColor(bg);
        g.fillRect(0,0,width,height);
        g.setColor(c);
        Polygon pp=new Polygon();
        // Starting at bottom-right and then bottom-left lets the value points run left to right
        // and close the area along the bottom.
        pp.addPoint(width,height);
        pp.addPoint(0,height);
        double dheight=height,dwidth=width;
        // Points spread evenly across the width; for example width 100 with 5 values puts x at 0,
        // 25, 50, 75 and 100.
        double wstep=dwidth/(dat.length-1);
        for (int i=0;i<dat.length;i++) {
            int x=(int)(i*wstep);
            // For example, with height 50, max 10 and value 5, y is 50-25=25. Values above max go
            // past the top and are clipped.
            int y=height-(int)(dheight*(dat[i]/max));
            pp.addPoint(x,y);
        }
        Color extremeColor=new Color(253,48,20);
        // The gradient runs from the bottom up: it is colour c up to 70% of the height, blends to
        // red by 80%, and stays red above that.
        Paint gp=new LinearGradientPaint(0,height,0,0,new float[]{0.7f,0.8f,1.0f},new Color[]{c,extremeColor,extremeColor});
        ((Graphics2D)g).setPaint(gp);
        g.fillPolygon(pp);
        g.setColor(new Color(120,120,120,100));
        g.drawRect(0,0,width-1,height-1);
        g.dispose();
    }

}
