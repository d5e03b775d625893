package utils.swing.layout;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;

public class CenteredPanel extends GbPanel{

    public CenteredPanel(){
        super();
    }

    /** returns this object as a convenince */
    public JPanel setCentreComponent(Component c){

        //removes all components and surrounds the given component with
        //eight empty padding panels which take up all the extra space

        this.removeAll();

        // This is a 3x3 grid. The eight padding cells have weight 100 and fill BOTH, so they take
        // all extra space. The centre cell has weight 1 and fill NONE, which keeps c at its
        // preferred size in the middle.
        this.add(new JPanel(),0,0,1,1,   100,100,GridBagConstraints.CENTER,  GridBagConstraints.BOTH);
        this.add(new JPanel(),1,0,1,1,   100,100,GridBagConstraints.CENTER,  GridBagConstraints.BOTH);
        this.add(new JPanel(),2,0,1,1,   100,100,GridBagConstraints.CENTER,  GridBagConstraints.BOTH);
        this.add(new JPanel(),0,1,1,1,   100,100,GridBagConstraints.CENTER,  GridBagConstraints.BOTH);

        //center
        this.add(c,1,1,1,1,   1,1,GridBagConstraints.CENTER,  GridBagConstraints.NONE);

        this.add(new JPanel(),2,1,1,1,   100,100,GridBagConstraints.CENTER,  GridBagConstraints.BOTH);
        this.add(new JPanel(),0,2,1,1,   100,100,GridBagConstraints.CENTER,  GridBagConstraints.BOTH);
        this.add(new JPanel(),1,2,1,1,   100,100,GridBagConstraints.CENTER,  GridBagConstraints.BOTH);
        this.add(new JPanel(),2,2,1,1,   100,100,GridBagConstraints.CENTER,  GridBagConstraints.BOTH);

        // Returned so the call can be chained.
        return this;
    }

}
