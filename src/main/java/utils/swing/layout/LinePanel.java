package utils.swing.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/** panel which lays out its components in only one row or column (depending on orientation),
    using a grid layout on an inner sub panel.
    <p> it also optionally puts padding panels before and/or after the components
    (above/below or left/right, depending on orientation).
*/
public class  LinePanel
        extends     JPanel {

    public static final int ORIENTATION_VERTICAL    = 0;
    public static final int ORIENTATION_HORIZONTAL  = 1;

    /**
     * Any orientation other than ORIENTATION_VERTICAL is treated as horizontal.
     */
    boolean vert = false;
    JPanel stuff = new JPanel();
    GridLayout grid = new GridLayout(1,1);
    JPanel toppad = new JPanel();
    JPanel botpad = new JPanel();

    public JPanel getTopOrLeftPaddingPanel()    {return toppad;}
    public JPanel getBottomOrRightPaddingPanel(){return botpad;}

    public LinePanel(int orientation, boolean pad_top_or_left, boolean pad_bottom_or_right){
        super();
        // super.setLayout is needed because this class overrides setLayout to do nothing.
        super.setLayout(new BorderLayout());
        this.vert = (orientation == ORIENTATION_VERTICAL);
        // With both paddings, toppad takes the outer centre and gets all extra space. The inner
        // panel holding stuff and botpad gets only its preferred size.
        if(pad_top_or_left && pad_bottom_or_right){
            JPanel tmp = new JPanel();
            tmp.setLayout(new BorderLayout());
            if(vert){
                super.add("Center", toppad);
                super.add("South", tmp);
                tmp.add("North", stuff);
                tmp.add("Center", botpad);
            }
            else{
                super.add("Center", toppad);
                super.add("East", tmp);
                tmp.add("West", stuff);
                tmp.add("Center", botpad);
            }
        }
        else if(pad_top_or_left || pad_bottom_or_right){
            // Both getters then return the same panel.
            botpad = toppad; //only one padding panel is used
            super.add("Center", toppad);
            if(vert){
                if(pad_top_or_left){
                    // stuff is pushed to the far edge so the padding fills the space before it.
                    super.add("South", stuff);
                }
                else if(pad_bottom_or_right){
                    super.add("North", stuff);
                }
            }
            else{
                if(pad_top_or_left){
                    super.add("East", stuff);
                }
                else if(pad_bottom_or_right){
                    super.add("West", stuff);
                }
            }
        }
        else{
            super.add("Center", stuff);
        }
        stuff.setLayout(grid);
    }

    /** sets horizontal and vertical gaps of the inner grid layout */
    public void setGridLayoutSpacing(int hgap, int vgap){
        grid.setHgap(hgap);
        grid.setVgap(vgap);
        invalidate();
        doLayout();
        validate();
        repaint();
    }

    //--modifying the internal sub panel's grid layout-----------------------------------------------------------

    /** ignored; the layout of this panel is fixed */
    public void setLayout(LayoutManager lm){}

    /** sets the number of entries in the grid. don't call this directly,
        instead call LinePanel.add() */
    private void updateLayout(){
        // Kept at least 1 so an empty panel still has a one-cell grid. Vertical sets rows,
        // horizontal sets columns.
        int n = Math.max(1, stuff.getComponentCount());
        if(vert){
            grid.setRows(n);
        }
        else{
            grid.setColumns(n);
        }
    }

    /** for changing any of the components added to this */
    public JPanel getSubPanel(){
        return stuff;
    }

    //-ADDING AND REMOVING COMOPNENTS---------------------------------

    public Component add(Component comp){
        // Every add and remove goes to the inner panel and then recounts the grid cells.
        Component c = stuff.add(comp);
        updateLayout();
        return c;
    }

    public Component add(Component comp, int index){
        Component c = stuff.add(comp, index);
        updateLayout();
        return c;
    }

    /**
     * constraints are dropped because the inner grid layout takes none.
     */
    public void add(Component comp, Object constraints){
        stuff.add(comp);
        updateLayout();
    }

    public void add(Component comp, Object constraints, int index){
        stuff.add(comp, index);
        updateLayout();
    }

    public Component add(String name, Component comp){
        Component c = stuff.add(name, comp);
        updateLayout();
        return c;
    }

    public void remove(Component comp){
        stuff.remove(comp);
        updateLayout();
    }

    public void remove(int index){
        stuff.remove(index);
        updateLayout();
    }

    public void removeAll(){
        stuff.removeAll();
        updateLayout();
    }

}
