/*
 * Lets the user edit a radio-button field's list of options in a reorderable list where each row
 * has a checkbox that marks whether that option is valid. loadConfigurationFrom turns the field's
 * choices and valid indices into CheckedItem rows. The user then adds, removes, moves and toggles
 * rows in ComboOptionsUI. saveConfigurationTo writes the rows back as option strings plus the
 * indices of the ticked rows. Each toggle and each list edit calls notifyOfChange, and both load
 * and save work on the list that initUI creates.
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
import utils.swing.cui.types.fields.RadioButtonField;
import utils.swing.glassdialog.GlassOptionPane;
import utils.swing.images.ImageLoader;

public class RadioButtonsConfigUI extends ConfigUI {

	/**
	 * The editable list, which stays null until initUI runs.
	 */
	private ComboOptionsUI cOptionsUI;

	public RadioButtonsConfigUI(ResourceBundle bundle, SwingStyleInterface style, AbstractField.ChangeListener listener) {
		super(bundle, style, listener);
	}

	@Override
	public void initUI() {
		JLabel label = new JLabel(this.bundle.getString("CUI_COMBODESC") + ": ");
		this.cOptionsUI = new ComboOptionsUI();
		SwingUtil.setWidth(cOptionsUI, 200);

		this.rootComponent.add(label, 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE);
		this.rootComponent.add(cOptionsUI, 0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE);
	}

	@Override
	public void loadConfigurationFrom(CUIField type) {
		RadioButtonField field = (RadioButtonField) type;
		String[] choices = field.getChoices();
		int[] validIndicesArray = field.getValidIndicesArray();

		// Builds one row per choice, in choice order: choices {"A","B","C"} with valid indices
		// {0,2} start with A and C ticked and B unticked.
		CheckedItem[] checkedItems = new CheckedItem[choices.length];

		for (int i = 0; i < choices.length; i++) {
			checkedItems[i] = new CheckedItem(choices[i]);
			checkedItems[i].isChecked = AbstractField.isValidIndex(validIndicesArray, i);
		}

		this.cOptionsUI.setObjects(checkedItems);
	}

	@Override
	public void saveConfigurationTo(CUIField type) {
		Object[] items = cOptionsUI.getObjects();
		String[] results = new String[items.length];
		// Indices are collected in list order, so the saved array comes out ascending: A ticked, B
		// unticked and C ticked give {0, 2}.
		ArrayList validIndices = new ArrayList();

		for (int i = 0; i < items.length; i++) {
			CheckedItem ci = (CheckedItem) items[i];
			results[i] = ci.sourceObject.toString();

			if (ci.isChecked) {
				validIndices.add(new Integer(i));
			}
		}

		// Unboxes the collected Integers into the int array the field takes.
		int[] validIndicesArray = new int[validIndices.size()];

		for (int i = 0; i < validIndices.size(); i++) {
			validIndicesArray[i] = ((Integer) validIndices.get(i)).intValue();
		}

		((RadioButtonField) type).setOptions(results);
		((RadioButtonField) type).setValidOptions(validIndicesArray);
	}

	class ComboOptionsUI extends AbstractListUI {

		/**
		 * The width of a default checkbox, used as the clickable zone at the left edge of each
		 * row.
		 */
		final int SIZE_OF_CHECKBOX = new JCheckBox().getPreferredSize().width;

		public ComboOptionsUI() {
			super(RadioButtonsConfigUI.this.bundle, true, true);
			this.elementList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent event) {
					JList list = (JList) event.getSource();

					// Only clicks inside the checkbox zone toggle a row; clicks further to the
					// right leave the tick alone.
					if (event.getPoint().x <= SIZE_OF_CHECKBOX) {
						int index = list.locationToIndex(event.getPoint());
						// An empty list has no row to toggle.
						if (index == -1) return;

						Object it = list.getModel().getElementAt(index);
						registerSelection(it);
						// Repaints only the toggled row so that its checkbox redraws.
						list.repaint(list.getCellBounds(index, index));
					}
				}
			});
		}

		/**
		 * Flips the row's tick in place and reports the change to the enclosing config UI.
		 */
		private void registerSelection(Object it) {
			((CheckedItem) it).isChecked = !((CheckedItem) it).isChecked;
			RadioButtonsConfigUI.this.notifyOfChange();
		}

		protected ListCellRenderer getCellRenderer() {
			// The renderer draws each row's checkbox from the item's isChecked flag, not from the
			// list selection.
			ListCellRenderer c = new CheckListRenderer() {
				@Override
				public boolean isObjectSelected(Object it) {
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
		 * Asks for the new option's text in a dialog; if the dialog returns a null title, this
		 * returns null instead of a row.
		 */
		protected Object getNewObject() {
			String title = GlassOptionPane.showInputDialog((RootPaneContainer) getRootPane().getParent(),
					"<html>" + this.lang.getString("CUI_COMBOBOX_ADDOPTION") + "</html>", this.lang
							.getString("CUI_COMBOBOX_ADDOPTION_TITLE"), ImageLoader
							.getImageIcon("images/48/computer/combobox.png"), this.lang.getString("OK"), "");

			if (title == null) {
				return null;
			}

			return new CheckedItem(title);
		}

		protected Icon getIconForObject(Object element) {
			return null;
		}

		@Override
		protected void listChanged() {
			RadioButtonsConfigUI.this.notifyOfChange();
		}
	}

	/**
	 * Wraps one option together with its validity tick; toString gives the option text, which is
	 * used both for display and for the saved strings.
	 */
	class CheckedItem {
		/**
		 * New rows start ticked, so an option added through the dialog counts as valid until the
		 * user unticks it.
		 */
		boolean isChecked = true;
		Object sourceObject;

		public CheckedItem(Object object) {
			this.sourceObject = object;
		}

		public String toString() {
			return sourceObject.toString();
		}
	}

}
