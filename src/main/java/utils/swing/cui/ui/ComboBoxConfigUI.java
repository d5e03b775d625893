/*
 * Edits the option list of a ComboBoxField, wrapping each option in a CheckedItem whose checkbox
 * marks whether that option counts as a valid choice. loadConfigurationFrom turns the field's
 * choices and valid indices into checked items. saveConfigurationTo turns the list back into a
 * choice array and an array of checked positions. Clicking a row's checkbox area toggles its flag,
 * and toggles and list edits both notify the ConfigUI change listener.
 */
package utils.swing.cui.ui;

import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.RootPaneContainer;

import utils.swing.SwingStyleInterface;
import utils.swing.SwingUtil;
import utils.swing.components.checklist.CheckListRenderer;
import utils.swing.components.listui.AbstractListUI;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.cui.types.fields.ComboBoxField;
import utils.swing.glassdialog.GlassOptionPane;
import utils.swing.images.ImageLoader;

public class ComboBoxConfigUI extends ConfigUI {
  /**
   * Must stay without an initializer: initUI assigns it from inside the ConfigUI constructor, and
   * a field initializer would run after that and overwrite it.
   */
  private ComboOptionsUI cOptionsUI;

  public ComboBoxConfigUI(ResourceBundle bundle, SwingStyleInterface style,
      AbstractField.ChangeListener listener) {
    super(bundle, style, listener);
  }

  public void initUI() {
    JLabel label = new JLabel(this.bundle.getString("CUI_COMBODESC") + ": ");
    this.cOptionsUI = new ComboOptionsUI();

    SwingUtil.setWidth(cOptionsUI, 200);

    this.rootComponent.add(label, 0, 0, 1, 1, 0, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);

    this.rootComponent.add(this.cOptionsUI, 0, 1, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE);
  }

  /**
   * List positions become the indices, so reordering changes which indices are valid. E.g. "A"
   * checked, "B" unchecked, "C" checked saves choices {"A","B","C"} and valid indices {0, 2}.
   */
  public void saveConfigurationTo(CUIField type) {
    Object[] items = this.cOptionsUI.getObjects();
    String[] results = new String[items.length];

    // Checked positions are collected first because their count is known only after the loop, then
    // copied into an exactly sized int array.
    ArrayList validIndices = new ArrayList();
    for (int i = 0; i < items.length; i++) {
      CheckedItem ci = (CheckedItem) items[i];
      results[i] = ci.sourceObject.toString();

      if (ci.isChecked)
        validIndices.add(new Integer(i));
    }

    int[] validIndicesArray = new int[validIndices.size()];
    for (int i = 0; i < validIndices.size(); i++) {
      Integer index = (Integer) validIndices.get(i);
      validIndicesArray[i] = index.intValue();
    }

    ((ComboBoxField) type).setChoices(results);
    ((ComboBoxField) type).setValidIndices(validIndicesArray);
  }

  /**
   * Every choice becomes an item, checked only when AbstractField.isValidIndex accepts its
   * position for the stored index array.
   */
  public void loadConfigurationFrom(CUIField type) {
    ComboBoxField field = (ComboBoxField) type;

    String[] choices = field.getChoices();
    int[] validIndicesArray = field.getValidIndicesArray();

    CheckedItem[] checkedItems = new CheckedItem[choices.length];

    for (int i = 0; i < choices.length; i++) {
      checkedItems[i] = new CheckedItem(choices[i]);
      checkedItems[i].isChecked = AbstractField.isValidIndex(validIndicesArray,
          i);
    }

    this.cOptionsUI.setObjects(checkedItems);
  }

  class ComboOptionsUI extends AbstractListUI {
    /**
     * Width of a default check box: clicks whose x falls inside it count as hits on a row's
     * checkbox, while clicks further right leave the flag alone.
     */
    final int SIZE_OF_CHECKBOX = new JCheckBox().getPreferredSize().width;

    public ComboOptionsUI() {
      // Uses the outer bundle, which ConfigUI assigns before calling initUI, so it is already set
      // here.
      super(ComboBoxConfigUI.this.bundle, true, true);
      this.elementList.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent event) {
          JList list = (JList) event.getSource();
          if (event.getPoint().x <= SIZE_OF_CHECKBOX) {
            // locationToIndex returns the nearest row, so a click below the last row toggles that
            // last row.
            int index = list.locationToIndex(event.getPoint());
            // An empty list has no row to toggle.
            if (index == -1) return;
            Object it = list.getModel().getElementAt(index);
            registerSelection(it);
            list.repaint(list.getCellBounds(index, index));
          }
        }
      });
    }

    /**
     * Flips the flag on the item held by the list model itself, so the next repaint and save see
     * it.
     */
    private void registerSelection(final Object it) {
      ((CheckedItem) it).isChecked = !((CheckedItem) it).isChecked;
      ComboBoxConfigUI.this.notifyOfChange();
    }

    protected ListCellRenderer getCellRenderer() {
      // Check marks are drawn from each item's isChecked flag, not from the list's selection.
      ListCellRenderer c = new CheckListRenderer() {
        public boolean isObjectSelected(final Object it) {
          return ((CheckedItem) it).isChecked;
        }
      };
      return c;
    }

    protected ImageIcon getAddIcon() {
      return ImageLoader.getImageIcon("images/16/general/plus_3.png");
    }

    protected ImageIcon getDeleteIcon() {
      return ImageLoader.getImageIcon("images/16/general/minus_3.png");
    }

    protected ImageIcon getUpIcon() {
      return ImageLoader.getImageIcon("images/16/general/up_3.png");
    }

    protected ImageIcon getDownIcon() {
      return ImageLoader.getImageIcon("images/16/general/down_3.png");
    }

    /**
     * The dialog is parented to the root pane's parent. A null answer yields no new object, while
     * an empty string still becomes an option.
     */
    protected Object getNewObject() {
      String title = GlassOptionPane.showInputDialog((RootPaneContainer) this
          .getRootPane().getParent(),
          "<html>" + lang.getString("CUI_COMBOBOX_ADDOPTION")
              + "</html>", lang
              .getString("CUI_COMBOBOX_ADDOPTION_TITLE"), ImageLoader
              .getImageIcon("images/48/computer/combobox.png"), lang
              .getString("OK"), "");

      if (title == null) {
        return null;
      }

      return new CheckedItem(title);
    }

    protected Icon getIconForObject(Object element) {
      return null;
    }

    /**
     * Forwards list changes to the same change notification that a checkbox toggle sends.
     */
    protected void listChanged() {
      ComboBoxConfigUI.this.notifyOfChange();
    }
  }

  /**
   * Items start checked, so a newly added option is valid until unchecked; loadConfigurationFrom
   * overwrites the flag. toString delegates to the wrapped object, so the list and
   * saveConfigurationTo both use its text.
   */
  class CheckedItem {
    boolean isChecked = true;
    Object sourceObject;

    public CheckedItem(Object object) {
      this.sourceObject = object;
    }

    public String toString() {
      return this.sourceObject.toString();
    }
  }
}
