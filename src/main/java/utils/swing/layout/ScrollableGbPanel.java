package utils.swing.layout;

import javax.swing.Scrollable;

/** grid bag panel which implements Scrollable, for use as the view of a scrollpane */
public abstract class ScrollableGbPanel extends GbPanel implements Scrollable{

    /**
     * Subclasses must supply the Scrollable methods; none are defined here.
     */
    public ScrollableGbPanel(){
        super();
    }
}
