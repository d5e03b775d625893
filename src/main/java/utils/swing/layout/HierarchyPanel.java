/*
 * Builds a three-area layout from two nested split panes: a horizontal outer split with the
 * hierarchy panel on the left and a vertical inner split on the right, holding the contents panel
 * above the details panel. Callers add the outer split, got from getRootComponent, to a container
 * and fill the three panels through their getters. The visibility setters save a split's divider
 * location when that split stops showing both sides and put it back when both sides show again.
 */
package utils.swing.layout;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import utils.swing.components.SHSplitPane;
import utils.swing.customlaf.SimpleHelpLiquidLnfFrame;

/** layout type thing which has three panels (hierarchy, contents and details) in split panes,
    any of which can be hidden; divider locations are restored when they are shown again. */
public class  HierarchyPanel{

    //the left split holds the hierarchy view; the centre split holds the
    //top right contents view and the bottom right details view
    SHSplitPane leftSplit;
    SHSplitPane centreSplit;

    //the panels
    JPanel hierarchyPanel;
    JPanel contentsPanel;
    JPanel detailsPanel;

    //stored locations of the split panes, so they can be restored
    //after being hidden
    int previousLeftSplitLocation;
    /**
     * Both start at 0 and are written only by the visibility setters, so hiding a panel directly
     * through its getter leaves them unchanged.
     */
    int previousCentreSplitLocation;

    public JComponent getRootComponent(){
        return leftSplit;
    }

    public HierarchyPanel(){
        initUI();
    }

    //for accessing the pieces
    public JPanel getHierarchyPanel(){
        return hierarchyPanel;
    }
    public JPanel getContentsPanel(){
        return contentsPanel;
    }
    public JPanel getDetailsPanel(){
        return detailsPanel;
    }

    //for setting visibility of the pieces
    public void setDetailsPanelVisible(boolean visible){
        // The centre split counts as shown only while both contents and details are visible, so
        // only a change in that combined state saves or restores the divider; hiding details while
        // contents is already hidden leaves the stored location alone.
        boolean splitWasVisible = (detailsPanel.isVisible() && contentsPanel.isVisible());
        detailsPanel.setVisible(visible);
        boolean splitIsVisible = (detailsPanel.isVisible() && contentsPanel.isVisible());
        if(splitWasVisible && !splitIsVisible){previousCentreSplitLocation = centreSplit.getDividerLocation();}
        if(!splitWasVisible && splitIsVisible){centreSplit.setDividerLocation(previousCentreSplitLocation);}
    }
    /**
     * Shares previousCentreSplitLocation with setDetailsPanelVisible, so hiding one panel and
     * showing the other gives the same save and restore.
     */
    public void setContentsPanelVisible(boolean visible){
        boolean splitWasVisible = (detailsPanel.isVisible() && contentsPanel.isVisible());
        contentsPanel.setVisible(visible);
        boolean splitIsVisible = (detailsPanel.isVisible() && contentsPanel.isVisible());
        if(splitWasVisible && !splitIsVisible){previousCentreSplitLocation = centreSplit.getDividerLocation();}
        if(!splitWasVisible && splitIsVisible){centreSplit.setDividerLocation(previousCentreSplitLocation);}
    }
    public void setHierarchyPanelVisible(boolean visible){
        // Only the hierarchy panel affects the outer split; asking for the state it already has
        // saves and restores nothing.
        boolean wasVisible = hierarchyPanel.isVisible();
        hierarchyPanel.setVisible(visible);
        if(wasVisible && !visible){previousLeftSplitLocation = leftSplit.getDividerLocation();}
        else if(!wasVisible && visible){leftSplit.setDividerLocation(previousLeftSplitLocation);}
    }


    private void initUI(){

        //the components
        contentsPanel   = new JPanel();
        detailsPanel    = new JPanel();
        hierarchyPanel  = new JPanel();

        centreSplit = new SHSplitPane(JSplitPane.VERTICAL_SPLIT);
        // The inner split starts with 70 percent of its height set for contents.
        centreSplit.setDividerLocation(0.7);
        // In a vertical split the left component is drawn on top and the right one below it.
        centreSplit.setLeftComponent(contentsPanel);
        centreSplit.setRightComponent(detailsPanel);

        centreSplit.setBorder(null);
        // A resize weight of 0.5 shares extra height equally between contents and details, while 0
        // on the outer split gives all extra width to the right side so the hierarchy keeps its
        // width.
        centreSplit.setResizeWeight(      0.5);
        centreSplit.setOneTouchExpandable(false);
        centreSplit.setContinuousLayout(  true);

        leftSplit = new SHSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        leftSplit.setDividerLocation(0.3);
        leftSplit.setLeftComponent(hierarchyPanel);
        leftSplit.setRightComponent(centreSplit);
        leftSplit.setBorder(null);
        leftSplit.setResizeWeight(        0);
        leftSplit.setOneTouchExpandable(  false);
        leftSplit.setContinuousLayout(    true);

    }

    /** tester with cool panel visibility toggling*/
    public static void main(String[] args)
            throws InterruptedException{

        // Shows the layout with coloured panels, then toggles each panel at one-second steps; the
        // last two steps hide and show contents and hierarchy together, so both dividers are
        // restored.
        JFrame frame = SimpleHelpLiquidLnfFrame.getTestFrame();
        HierarchyPanel hp = new HierarchyPanel();
        hp.contentsPanel.setBorder(BorderFactory.createLineBorder(Color.red));
        hp.contentsPanel.setBackground(new Color(255, 220, 220));
        hp.detailsPanel.setBackground(new Color(220, 255, 220));
        hp.detailsPanel.setBorder(BorderFactory.createLineBorder(Color.green));
        hp.hierarchyPanel.setBackground(new Color(220, 220, 255));
        hp.hierarchyPanel.setBorder(BorderFactory.createLineBorder(Color.blue));
        frame.getContentPane().add(hp.getRootComponent());
        frame.setVisible(true);
        Thread.sleep(1000);
        hp.setHierarchyPanelVisible(false);
        Thread.sleep(1000);
        hp.setHierarchyPanelVisible(true);
        Thread.sleep(1000);
        hp.setDetailsPanelVisible(false);
        Thread.sleep(1000);
        hp.setDetailsPanelVisible(true);
        Thread.sleep(1000);
        hp.setContentsPanelVisible(false);
        Thread.sleep(1000);
        hp.setContentsPanelVisible(true);
        Thread.sleep(1000);
        hp.setContentsPanelVisible(false);
        hp.setHierarchyPanelVisible(false);
        Thread.sleep(1000);
        hp.setContentsPanelVisible(true);
        hp.setHierarchyPanelVisible(true);

    }
}
