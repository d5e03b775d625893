/*
 * Builds one editable row describing a custom UI field and turns it back into a CUIField. The
 * combo box index (0 to 5) chooses both the CUIField subclass created in generateUIType and the
 * type-specific ConfigUI built in updateUIForNewType, so the option, icon and switch orders must
 * stay aligned. A row starts with no ConfigUI and gets one when the type selection fires
 * actionListener or when loadFrom runs; loadFrom and generateUIType then copy settings through
 * that ConfigUI and the width slider. Clicks on the delete, up and down icons go to the
 * ReorderingListener, and edits, type changes and moves are reported through the optional
 * ChangeListener.
 */
package utils.swing.cui.ui;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import utils.swing.SwingStyleInterface;
import utils.swing.SwingUtil;
import utils.swing.components.MessageTextField;
import utils.swing.components.SHComboBox;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.LabelField;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.cui.types.fields.CheckBoxField;
import utils.swing.cui.types.fields.ComboBoxField;
import utils.swing.cui.types.fields.RadioButtonField;
import utils.swing.cui.types.fields.TextAreaField;
import utils.swing.cui.types.fields.TextField;
import utils.swing.images.ImageLoader;
import utils.swing.layout.GbPanel;

/**
 * Editor row for a single custom UI field: a label, the field type and an expandable
 * panel with the type-specific configuration.
 *
 * Field types (in list order):
 * ============================================
 * Label, Text, Text Area, Checkbox, ComboBox, Radio Buttons
 **/
public class FieldCreator extends MouseAdapter implements KeyListener
{
    private GbPanel         panel              = new GbPanel();
    private MessageTextField labelField;
    private SHComboBox fieldTypeList;
    private JLabel          deleteLabel;
    private JLabel          expandLabel;
    private JLabel          blockFiller;
    private JLabel          up;
    private JLabel          down;
    /**
     * Holds the current ConfigUI's component; it is hidden until the plus icon is clicked, and it
     * is emptied and refilled on every type change.
     */
    private GbPanel         configurablePanel  = new GbPanel( new Insets( 3, 3, 3, 3 ) );
    private ResourceBundle  bundle;
    private String[]        typeOptions;
    private SwingStyleInterface style;
    /**
     * Tracks whether configurablePanel is shown; it is flipped only in mouseClicked and is not
     * reset when the type changes.
     */
    boolean                 isExpanded         = false;
    /**
     * Null for the Label type and before the first type change or loadFrom; otherwise it is built
     * for the selected type, so switching type discards the previous settings.
     */
    private ConfigUI        configUI;
    /**
     * May be null, since the three-argument constructor passes null; every direct notification in
     * this class checks for null first.
     */
    private AbstractField.ChangeListener listener;

    public GbPanel getRootComponent()
    {
        return panel;
    }

    public FieldCreator(final ResourceBundle bundle,
            final SwingStyleInterface style,
            final boolean allowReordering )
    {
        // Creates a row that reports no changes through a ChangeListener.
        this( bundle, style, allowReordering, null );
    }

    public FieldCreator(final ResourceBundle bundle,
            final SwingStyleInterface style,
            final boolean allowReordering,
            final AbstractField.ChangeListener listener )
    {
        this.listener = listener;
        this.bundle = bundle;
        this.style = style;
        // Builds every component, including widthSlider and fieldTypeList, which the other methods
        // use without null checks.
        initAbstractUI( allowReordering );
    }

    public CUIField generateUIType()
    {
        // The index follows the typeOptions order; an index outside 0 to 5, such as -1 with no
        // selection, leaves type null and the method returns null.
        int selectedType = fieldTypeList.getSelectedIndex();
        CUIField type = null;
        switch ( selectedType )
        {
            case 0:
                type = new LabelField( labelField.getText() );
                break;
            case 1:
                type = new TextField( labelField.getText(), listener );
                break;
            case 2:
                type = new TextAreaField( labelField.getText(), listener );
                break;
            case 3:
                type = new CheckBoxField( labelField.getText(), listener );
                break;
            case 4:
                type = new ComboBoxField( labelField.getText(), listener );
                break;
            case 5:
                type = new RadioButtonField( labelField.getText(), listener );
                break;
        }
        // Copies the type-specific settings onto the new field; with configUI null (Label, or a
        // row whose type never fired a change) the field keeps only its label.
        if ( type != null && configUI != null )
            configUI.saveConfigurationTo( type );
        // Only fields that are AbstractField instances receive the slider's percentage.
        if ( type instanceof AbstractField )
            ( (AbstractField)type ).setWidthPercentage( widthSlider.getValuePercentage() );
        return type;
    }

    public void loadFrom( CUIField field )
    {
        // Label text is set first, then the type; a field of none of the six classes leaves the
        // current selection in place.
        labelField.programmaticallyEnterText( field.getLabel() );
        if ( field instanceof LabelField )
            fieldTypeList.setSelectedIndex( 0 );
        else if ( field instanceof TextField )
            fieldTypeList.setSelectedIndex( 1 );
        else if ( field instanceof TextAreaField )
            fieldTypeList.setSelectedIndex( 2 );
        else if ( field instanceof CheckBoxField )
            fieldTypeList.setSelectedIndex( 3 );
        else if ( field instanceof ComboBoxField )
            fieldTypeList.setSelectedIndex( 4 );
        else if ( field instanceof RadioButtonField )
            fieldTypeList.setSelectedIndex( 5 );
        // Called directly so configUI matches the new selection even if setting the index did not
        // reach actionListener; it must run before loadConfigurationFrom, which fills the freshly
        // built ConfigUI.
        updateUIForNewType();
        if ( configUI != null )
            configUI.loadConfigurationFrom( field );
        // Set last because updateUIForNewType only changes the slider's visibility, not its value.
        if ( field instanceof AbstractField )
            widthSlider.setValuePercentage( ( (AbstractField)field ).getWidthPercentage() );
    }

    /**
     * Reacts only to events from fieldTypeList; each one rebuilds the configuration area, dropping
     * the earlier settings, and then reports a change.
     */
    ActionListener actionListener = new ActionListener()
    {
        public void actionPerformed( ActionEvent e )
        {
            if ( e.getSource() == fieldTypeList )
            {
                updateUIForNewType();
                if ( listener != null )
                    listener.changed();
            }
        }
    };
    /**
     * Must be set through setReorderingListener before any click on the delete, up or down icon,
     * since mouseClicked calls it without a null check.
     */
    private ReorderingListener reorderingListener;
    /**
     * Created in initAbstractUI and hidden for the Label type.
     */
    private WidthSlider        widthSlider;

    protected void updateUIForNewType()
    {
        // Clears the previous ConfigUI's component before the new one is added, so the panel holds
        // at most one.
        configurablePanel.removeAll();
        int selectedType = fieldTypeList.getSelectedIndex();
        // Index 0 is the Label type; every other type shows the width control.
        widthSlider.getRootComponent().setVisible( selectedType != 0 );
        switch ( selectedType )
        {
            case 0:
                configUI = null;
                expandLabel.setVisible( false );
                // blockFiller has the expand icon's size and takes its place, so the slider and
                // delete icon keep their columns while the expand icon is hidden.
                blockFiller.setVisible( true );
                break;
            case 1:
                // Each non-label case builds a new ConfigUI for that type and puts it in row 1 of
                // configurablePanel; whether it is seen is left to the expand toggle.
                configUI = new TextFieldConfigUI( bundle, style, listener );
                configurablePanel.add( configUI.getRootComponent(), 0, 1, 1, 1, 1, 1, 10, 2 );
                expandLabel.setVisible( true );
                blockFiller.setVisible( false );
                break;
            case 2:
                configUI = new TextAreaConfigUI( bundle, style, listener );
                configurablePanel.add( configUI.getRootComponent(), 0, 1, 1, 1, 1, 1, 10, 2 );
                expandLabel.setVisible( true );
                blockFiller.setVisible( false );
                break;
            case 3:
                configUI = new CheckBoxConfigUI( bundle, style, listener );
                configurablePanel.add( configUI.getRootComponent(), 0, 1, 1, 1, 1, 1, 10, 2 );
                expandLabel.setVisible( true );
                blockFiller.setVisible( false );
                break;
            case 4:
                configUI = new ComboBoxConfigUI( bundle, style, listener );
                configurablePanel.add( configUI.getRootComponent(), 0, 1, 1, 1, 1, 1, 10, 2 );
                expandLabel.setVisible( true );
                blockFiller.setVisible( false );
                break;
            case 5:
                configUI = new RadioButtonsConfigUI( bundle, style, listener );
                configurablePanel.add( configUI.getRootComponent(), 0, 1, 1, 1, 1, 1, 10, 2 );
                expandLabel.setVisible( true );
                blockFiller.setVisible( false );
                break;
        }
        // Needed after removeAll and add so the layout picks up the new component.
        configurablePanel.revalidate();
    }

    public void setReorderingButtonsEnabled( boolean canGoUp, boolean canGoDown )
    {
        // Only the icons change; the labels stay clickable, and FieldListUI's index checks make a
        // move past the top or bottom do nothing. Each else pairs with the inner if, so a row
        // built without reordering icons skips both branches.
        if ( up != null ) if ( canGoUp )
            up.setIcon( ImageLoader.getImageIcon( "images/tiny/tiny_up.png" ) );
        else
            up.setIcon( ImageLoader.getImageIconDisabled( "images/tiny/tiny_up.png" ) );
        if ( down != null ) if ( canGoDown )
            down.setIcon( ImageLoader.getImageIcon( "images/tiny/tiny_down.png" ) );
        else
            down.setIcon( ImageLoader.getImageIconDisabled( "images/tiny/tiny_down.png" ) );
    }

    /**
     * Creates every component the other methods use, so it has to run before them; the constructor
     * calls it.
     */
    public void initAbstractUI( boolean allowReordering )
    {
        final JLabel labelLabel = new JLabel( bundle.getString( "CUI_LABEL" ) );
        labelField = new MessageTextField( bundle.getString( "CUI_LABEL_MESSAGE" ), null );
        // Every key release in the label text reports a change through keyReleased.
        labelField.addKeyListener( this );

        widthSlider = new WidthSlider( bundle, style, listener );
        // Stays hidden until updateUIForNewType picks a non-label type.
        widthSlider.getRootComponent().setVisible( false );

        // This option order defines the type indices used by generateUIType, loadFrom and
        // updateUIForNewType.
        typeOptions = new String[] {
                bundle.getString( "CUI_TYPE_LABEL" ),
                bundle.getString( "CUI_TYPE_TEXT" ),
                bundle.getString( "CUI_TYPE_TEXTAREA" ),
                bundle.getString( "CUI_TYPE_CHECKBOX" ),
                bundle.getString( "CUI_TYPE_COMBOBOX" ),
                bundle.getString( "CUI_TYPE_RADIOBUTTONS" ) };
        final ImageIcon [] icons = {
                ImageLoader.getImageIcon( "images/16/computer/label.png" ),
                ImageLoader.getImageIcon( "images/16/computer/textfield.png" ),
                ImageLoader.getImageIcon( "images/16/computer/textarea.png" ),
                ImageLoader.getImageIcon( "images/16/computer/checkbox.png" ),
                ImageLoader.getImageIcon( "images/16/computer/combobox.png" ),
                ImageLoader.getImageIcon( "images/16/computer/radiobuttons.png" ) };

        final JLabel typeLabel = new JLabel( bundle.getString( "CUI_TYPE" ) );
        fieldTypeList = new SHComboBox( typeOptions );
        fieldTypeList.setIconInterface( new SHComboBox.IconInterface()
        {
            public ImageIcon getIconFor( int row )
            {
                // icons has one entry per option, so row must lie between 0 and 5.
                return icons[row];
            }
        } );
        fieldTypeList.addActionListener( actionListener );

        SwingUtil.setWidth( labelField, 200 );
        SwingUtil.setWidth( fieldTypeList, 200 );
        GbPanel upDownButtons = null;
        // The up and down icons exist only when reordering is allowed; otherwise up and down stay
        // null, which setReorderingButtonsEnabled checks.
        if ( allowReordering )
        {
            upDownButtons = new GbPanel();
            up = new JLabel( ImageLoader.getImageIcon( "images/tiny/tiny_up.png" ) );
            down = new JLabel( ImageLoader.getImageIcon( "images/tiny/tiny_down.png" ) );
            up.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
            down.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
            up.addMouseListener( this );
            down.addMouseListener( this );
            upDownButtons.add( up, 0, 0, 1, 1, 0, 0, 10, 0 );
            upDownButtons.add( down, 0, 1, 1, 1, 0, 0, 10, 0 );
        }

        expandLabel = new JLabel( style.getImageIcon( "images/16/general/plus_box.png" ) );
        expandLabel.addMouseListener( this );
        expandLabel.setVisible( false );

        blockFiller = new JLabel();
        // Same size as expandLabel, so either one fills the same header column.
        blockFiller.setMinimumSize( expandLabel.getPreferredSize() );
        blockFiller.setPreferredSize( expandLabel.getPreferredSize() );

        // Starts with the dim cross; mouseEntered and mouseExited swap between the dim and the
        // normal icon.
        deleteLabel = new JLabel( style.getDisabledImageIcon( "images/16/general/cross.png" ) );
        deleteLabel.addMouseListener( this );
        SwingUtil.setHeight( deleteLabel, widthSlider.getRootComponent().getPreferredSize().height );

        final GbPanel headerPanel = new GbPanel( new Insets( 3, 3, 3, 3 ) );
        // X advances one column per component, so the up/down column shifts the later columns
        // right only when reordering is allowed.
        int X = 0;
        int Y = 0;

        // Label
        headerPanel.add( labelLabel, X++, Y, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE );
        headerPanel.add( labelField, X++, Y, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE );
        // Type
        headerPanel.add( typeLabel, X++, Y, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE );
        headerPanel.add( fieldTypeList, X++, Y, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE );
        if ( allowReordering )
        {
            headerPanel.add( upDownButtons,
                    X++,
                    Y,
                    1,
                    1,
                    0,
                    1,
                    GridBagConstraints.WEST,
                    0,
                    new Insets( 3, 10, 3, 10 ) );
        }
        // Expand/Delete Buttons
        headerPanel.add( expandLabel,
                X++,
                Y,
                1,
                1,
                0,
                1,
                GridBagConstraints.WEST,
                0,
                new Insets( 0, 0, 0, 0 ) );
        headerPanel.add( blockFiller,
                X++,
                Y,
                1,
                1,
                0,
                1,
                GridBagConstraints.WEST,
                0,
                new Insets( 0, 0, 0, 0 ) );
        headerPanel.add( widthSlider.getRootComponent(),
                X++,
                Y,
                1,
                1,
                0,
                1,
                GridBagConstraints.WEST,
                0,
                new Insets( 3, 10, 3, 3 ) );
        // The large horizontal weight gives this column nearly all spare width, and the east
        // anchor pushes the delete icon to the row's right edge.
        headerPanel.add( deleteLabel, X++, Y++, 1, 1, 1000, 1, GridBagConstraints.EAST, GridBagConstraints.NONE );

        Y = 0;
        panel.add( headerPanel, 0, Y++, 1, 1, 100, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
        panel.add( configurablePanel, 0, Y++, 1, 1, 100, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL );
        // The configuration area starts collapsed, matching isExpanded false and the plus icon.
        configurablePanel.setVisible( false );
        // Clicks on the panel background match no branch in mouseClicked and do nothing.
        panel.addMouseListener( this );
    }

    @Override
    public void mouseClicked( MouseEvent e )
    {
        // A disabled delete icon does nothing.
        if ( e.getSource() == deleteLabel && deleteLabel.isEnabled() )
        {
            // The listener removes this row; the change is reported afterwards.
            reorderingListener.delete( this );
            if ( listener != null )
                listener.changed();
        }
        else if ( e.getSource() == expandLabel )
        {
            // Swaps the plus and minus icons and shows or hides the configuration area; the flag
            // flips afterwards, so it then describes the state just set.
            if ( isExpanded )
            {
                expandLabel.setIcon( ImageLoader.getImageIcon( "images/16/general/plus_box.png" ) );
                configurablePanel.setVisible( false );
            }
            else
            {
                expandLabel.setIcon( ImageLoader.getImageIcon( "images/16/general/minus_box.png" ) );
                configurablePanel.setVisible( true );
            }
            expandLabel.repaint();
            isExpanded = !isExpanded;
        }
        else if ( e.getSource() == up )
        {
            // FieldListUI ignores a move past the top, yet the change is still reported here.
            reorderingListener.moveUp( this );
            if ( listener != null )
                listener.changed();
        }
        else if ( e.getSource() == down )
        {
            // Likewise a move past the bottom is ignored by FieldListUI but still reported.
            reorderingListener.moveDown( this );
            if ( listener != null )
                listener.changed();
        }
    }

    @Override
    public void mouseEntered( MouseEvent e )
    {
        // The cross stays dim until hovered; setDeleteEnabled does not stop this swap.
        if ( e.getSource() == deleteLabel )
        {
            // Hilight the icon
            deleteLabel.setIcon( style.getImageIcon( "images/16/general/cross.png" ) );
            deleteLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        }
        else if ( e.getSource() == expandLabel )
            expandLabel.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        else if ( e.getSource() == up )
            up.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
        else if ( e.getSource() == down )
            down.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
    }

    @Override
    public void mouseExited( MouseEvent e )
    {
        if ( e.getSource() == deleteLabel )
        {
            // Dim the icon again
            deleteLabel.setIcon( style.getDisabledImageIcon( "images/16/general/cross.png" ) );
            deleteLabel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        }
        else if ( e.getSource() == expandLabel )
            expandLabel.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        else if ( e.getSource() == up )
            up.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
        else if ( e.getSource() == down )
            down.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }

    public void requestFocus()
    {
        // Deferred to the event queue, so in FieldListUI, where this is called before the row is
        // added to the panel, the focus request runs after the row is in place.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                labelField.requestFocusInWindow();
            }
        } );
    }

    public void setReorderingListener( ReorderingListener listener )
    {
        reorderingListener = listener;
    }

    public void keyTyped( KeyEvent e )
    {
    }

    public void keyPressed( KeyEvent e )
    {
    }

    public void keyReleased( KeyEvent e )
    {
        // Fires on every key release, including keys that leave the text unchanged.
        if ( listener != null )
            listener.changed();
    }

    /**
     * FieldListUI implements this to remove a row and to swap it with a neighbour.
     */
    interface ReorderingListener
    {
        public void delete( FieldCreator me );
        public void moveUp( FieldCreator me );
        public void moveDown( FieldCreator me );
    }

    public void setDeleteEnabled( boolean isEnabled )
    {
        // mouseClicked ignores a disabled delete icon.
        deleteLabel.setEnabled( isEnabled );
        // The repaint is queued so the icon is redrawn in its new state.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                deleteLabel.repaint();
            }
        } );
    }
}
