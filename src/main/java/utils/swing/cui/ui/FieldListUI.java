/*
 * Keeps an ordered list of FieldCreator rows and lays them out in one column of a GridBag panel,
 * with the panel holding the new-field button always placed below the last row to absorb spare
 * height. Row order in the list and each row's gridy are kept equal: adding, deleting and moving
 * rows update both, then refresh which up and down icons look enabled. initUIForList replaces all
 * rows from a CUIField array, and getFields builds a new array from the rows in list order.
 */
package utils.swing.cui.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;

import utils.swing.SwingStyleInterface;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.customlaf.SHStyle;
import utils.swing.layout.GbPanel;

public class FieldListUI implements FieldCreator.ReorderingListener
{
    private GbPanel panel = new GbPanel();
    private JButton newTypeButton;
    private ResourceBundle bundle;
    private SwingStyleInterface style;
    /**
     * Holds only FieldCreator instances, in display order; entry i is the row at gridy i.
     */
    private ArrayList listOfAllCreatorUIs = new ArrayList();
    private AbstractField.ChangeListener listener;
    private GbPanel paddingPanel;
    private GbPanel buttonPanel;

    public GbPanel getRootComponent()
    {
        return panel;
    }

    public FieldListUI(ResourceBundle bundle, SwingStyleInterface style, AbstractField.ChangeListener listener )
    {
        this.bundle = bundle;
        this.style = style;
        this.listener = listener;
        initUI();
    }

    private void addTypeCreateToList( FieldCreator newCreator )
    {
        listOfAllCreatorUIs.add(newCreator);
        // Runs after the add so the previous last row regains its enabled down icon.
        setReorderingButtonsState();

        // The last component is the padding; insert the new row before it
        int componentCount = panel.getComponentCount();
        Component paddy = panel.getComponent(componentCount - 1);
        panel.remove(paddy);

        // With two rows shown, componentCount is 3: the new row takes gridy 2 and buttonPanel is
        // re-added at gridy 3 with a large vertical weight, so the rows keep their preferred
        // heights at the top. Callers revalidate afterwards.
        panel.add(newCreator.getRootComponent(), 0, componentCount - 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        panel.add(paddy, 0, componentCount, 1, 1, 1, 10000, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

        // Bottom border
        newCreator.getRootComponent()
            .setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, SHStyle.BORDER_COLOR));
    }

    protected void clearAll()
    {
        // Removes rows from the end so each index stays valid; buttonPanel remains in the panel
        // and nothing is revalidated here.
        for (int i = listOfAllCreatorUIs.size() - 1; i >= 0; i--)
        {
            FieldCreator newCreator = (FieldCreator) listOfAllCreatorUIs.remove(i);
            panel.remove(newCreator.getRootComponent());
        }
    }

    public void delete( FieldCreator me )
    {
        // Example: with rows at gridy 0, 1 and 2 and buttonPanel at 3, deleting the middle row
        // renumbers the rest to 0 and 1 while buttonPanel stays at 3, and the next add uses
        // componentCount minus 1, which is 2.
        listOfAllCreatorUIs.remove( me );
        panel.remove( me.getRootComponent() );
        // The rows below move up one, so the next row added goes below the last of them.
        for ( int i = 0; i < listOfAllCreatorUIs.size(); i++ )
            panel.getGridBagLayout().setConstraints( ( (FieldCreator) listOfAllCreatorUIs.get( i ) ).getRootComponent(), new GridBagConstraints( 0, i, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0 ) );
        setReorderingButtonsState();
        panel.revalidate();
        panel.repaint();
    }

    private void moveDown( int currentIndex )
    {
        // The public moveDown guarantees a row below; both the list entries and their gridy values
        // are swapped.
        FieldCreator current = (FieldCreator) listOfAllCreatorUIs.get( currentIndex );
        FieldCreator belowOne = (FieldCreator) listOfAllCreatorUIs.get( currentIndex + 1 );
        listOfAllCreatorUIs.set( currentIndex + 1, current );
        listOfAllCreatorUIs.set( currentIndex, belowOne );

        panel.getGridBagLayout().setConstraints( current.getRootComponent(), new GridBagConstraints( 0, currentIndex + 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0 ) );
        panel.getGridBagLayout().setConstraints( belowOne.getRootComponent(), new GridBagConstraints( 0, currentIndex, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0 ) );
        setReorderingButtonsState();
        panel.revalidate();
        panel.repaint();
    }

    private void moveUp( int currentIndex )
    {
        // The public moveUp guarantees an index above 0, so a row above exists.
        FieldCreator current = (FieldCreator) listOfAllCreatorUIs.get( currentIndex );
        FieldCreator aboveOne = (FieldCreator) listOfAllCreatorUIs.get( currentIndex - 1 );
        listOfAllCreatorUIs.set( currentIndex - 1, current );
        listOfAllCreatorUIs.set( currentIndex, aboveOne );
        panel.getGridBagLayout().setConstraints( current.getRootComponent(), new GridBagConstraints( 0, currentIndex - 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0 ) );
        panel.getGridBagLayout().setConstraints( aboveOne.getRootComponent(), new GridBagConstraints( 0, currentIndex, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0 ) );
        setReorderingButtonsState();
        panel.revalidate();
        panel.repaint();
    }

    private void setReorderingButtonsState()
    {
        // With no rows there is nothing to update.
        if ( listOfAllCreatorUIs.size() == 0 )
            return;
        
        // A single row can move neither way.
        if ( listOfAllCreatorUIs.size() == 1 )
        {
            ( (FieldCreator) listOfAllCreatorUIs.get( 0 ) ).setReorderingButtonsEnabled( false, false );
            return;
        }
        for ( int i = 0; i < listOfAllCreatorUIs.size(); i++ )
        {
            // The first row cannot move up and the last cannot move down; rows between can do
            // both.
            if ( i == 0 )
                ( (FieldCreator) listOfAllCreatorUIs.get( i ) ).setReorderingButtonsEnabled( false, true );
            else if ( i == listOfAllCreatorUIs.size() - 1 )
                ( (FieldCreator) listOfAllCreatorUIs.get( i ) ).setReorderingButtonsEnabled( true, false );
            else
                ( (FieldCreator) listOfAllCreatorUIs.get( i ) ).setReorderingButtonsEnabled( true, true );
        }
    }

    public void initUIForList( CUIField[] allFields )
    {
        // Old rows are dropped first; each new row loads its field before being added, and the
        // focus requests are queued in order, so the last row's runs last.
        clearAll();
        for ( int i = 0; i < allFields.length; i++ )
        {
            FieldCreator newCreator = new FieldCreator( bundle, style, true, listener );
            newCreator.loadFrom( allFields[i] );
            newCreator.setReorderingListener( this );
            newCreator.requestFocus();
            addTypeCreateToList( newCreator );
        }
    }

    private void initUI()
    {
        newTypeButton = new JButton( bundle.getString( "CUI_NEW_FIELD" ) );
        newTypeButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Same steps as initUIForList but without loadFrom, so the row has no ConfigUI
                // until its type changes.
                FieldCreator newCreator = new FieldCreator( bundle, style, true, listener );
                newCreator.setReorderingListener( FieldListUI.this );
                newCreator.requestFocus();
                addTypeCreateToList( newCreator );
                // addTypeCreateToList does not revalidate, so it is done here.
                panel.revalidate();
                panel.repaint();
            }
        } );
        
        paddingPanel = new GbPanel();
        paddingPanel.setBackground(UIManager.getColor("TextField.background"));
        buttonPanel = new GbPanel();
        buttonPanel.setBackground(UIManager.getColor("TextField.background"));
        buttonPanel.add( newTypeButton, 0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ) );
        // paddingPanel's vertical weight keeps the button at the top of buttonPanel.
        buttonPanel.add( paddingPanel, 0, 1, 1, 1, 1, 1000, GridBagConstraints.CENTER, GridBagConstraints.BOTH );
        // buttonPanel starts at gridy 0 and is moved below each added row by addTypeCreateToList.
        panel.add( buttonPanel, 0, 0, 1, 1, 1, 1000, GridBagConstraints.CENTER, GridBagConstraints.BOTH );
    }

    public void moveUp( FieldCreator me )
    {
        int index = listOfAllCreatorUIs.indexOf( me );
        // A row not in the list gives -1 and the top row gives 0; both are ignored.
        if ( index > 0 )
            moveUp( index );
    }

    public void moveDown( FieldCreator me )
    {
        int index = listOfAllCreatorUIs.indexOf( me );
        // Ignores rows not in the list and the last row.
        if ( index >= 0 && index < listOfAllCreatorUIs.size() - 1 )
            moveDown( index );
    }

    public CUIField[] getFields()
    {
        CUIField[] fields = new CUIField[listOfAllCreatorUIs.size()];
        for ( int i = 0; i < listOfAllCreatorUIs.size(); i++)
        {
            FieldCreator creator = (FieldCreator) listOfAllCreatorUIs.get( i );
            // generateUIType can return null, so entries of the array may be null.
            fields[i] = creator.generateUIType();
        }
        return fields;
    }

    public void setBackground( Color backgroundColor )
    {
        // Only the filler panels change colour; the rows keep their own backgrounds.
        this.paddingPanel.setBackground( backgroundColor );
        this.buttonPanel.setBackground( backgroundColor );
    }

    
}
