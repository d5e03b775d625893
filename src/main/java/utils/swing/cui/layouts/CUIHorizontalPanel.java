/*
 * Lays out form fields as a vertical stack of rows in a grid-bag panel, one row per field or per
 * closed group, and gathers their results, validity, change listener and background. add places a
 * field at the next row, or, between openGroup and closeGroup, hands it to a group whose nested
 * panel becomes a single row when the group is closed. Every added field also goes into allFields,
 * grouped ones included, so results and validation cover fields inside groups; the group itself is
 * never listed. With alignLeftColumns, nested panels push their widest left component, plus a
 * buffer, up to the parent so the left columns line up.
 */
package utils.swing.cui.layouts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.ResultPair;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.layout.GbPanel;

public class CUIHorizontalPanel {
	private GbPanel rootComponent;
	private Group openGroup = null;
	/**
	 * Next free row of the root panel; it advances for each directly placed field and for each
	 * closed group, but not for fields inside a group.
	 */
	private int Y = 0;
	private ArrayList allFields = new ArrayList();
	private Color backgroundColor;
	public CUIHorizontalPanel(Insets insets, boolean alignLeftColumns) {
		if (alignLeftColumns) {
			this.rootComponent = new FixedSizeGbPanel(insets);
		} else {
			this.rootComponent = new GbPanel(insets);
		}
	}

	/**
	 * Used for group panels; when alignLeftColumns is true the parent's root must be a
	 * FixedSizeGbPanel, because it is cast and linked as the dependent that receives this panel's
	 * left-column width.
	 */
	protected CUIHorizontalPanel(Insets insets, boolean alignLeftColumns, CUIHorizontalPanel parent, int buffer) {
		if (alignLeftColumns) {
			this.rootComponent = new FixedSizeGbPanel(insets, (FixedSizeGbPanel)parent.rootComponent, buffer);
		} else {
			this.rootComponent = new GbPanel(insets);
		}
	}
	
	
	/**
	 * Counts first so the array has no gaps, then fills it in order; for fields [label, combo box,
	 * file chooser] only the two AbstractField entries yield pairs, giving length 2.
	 */
	public ResultPair[] getFilledOutResults(ResourceBundle bundle) {
		int sizeOfResults = 0;
		for (int i = 0; i < this.allFields.size(); i++) {
			if (this.allFields.get(i) instanceof AbstractField) {
				sizeOfResults++;
			}
		}
		ResultPair[] pairs = new ResultPair[sizeOfResults];
		
		int currentCount = 0;
		for (int i = 0; i < this.allFields.size(); i++) {
			CUIField field = (CUIField)this.allFields.get(i);
			if (field instanceof AbstractField) {
				pairs[currentCount++] = field.getReadableFilledOutData(bundle);
			}
		}
		return pairs; 
	}
	public GbPanel getRootComponent() {
		return this.rootComponent;
	}
	
	public void addAll(CUIField[] types) {
		for (int i = 0; i < types.length; i++) {
			add(types[i]);
		}
	}
	public void add(CUIField type) {
		this.allFields.add(type);
		
		// While a group is open the field is laid out inside the group's nested panel, but it
		// keeps its place in allFields either way.
		if (this.openGroup != null) {
			this.openGroup.addType(type);
		} else {
			type.populate(this.rootComponent, 0, this.Y++);
		}
	}
	
	public boolean isValid() {
		
		
		if(this.getInvalidFieldTypes().size() == 0) {
			return true;
		}
		return false;
	}
	public ArrayList getInvalidFieldTypes() {
		ArrayList invalidTypes = new ArrayList();
		for (int i = 0; i < this.allFields.size(); i++) {
			
			if (!(this.allFields.get(i) instanceof AbstractField)) {
				continue;
			}
			
			AbstractField field = (AbstractField)this.allFields.get(i);
			if (!field.isValid()) {
				invalidTypes.add(field);
			}
		}
		return invalidTypes;
	}
	
	public void openGroup(String title) {
		this.openGroup = new Group(title);
		
	}
	/**
	 * Needs a prior openGroup; the whole nested panel takes one row after the rows already used.
	 */
	public void closeGroup() {
		this.openGroup.populate(this.rootComponent, 0, this.Y++);
		this.openGroup = null;
	}
	/**
	 * Only holds and draws nested fields; its data methods return null or do nothing because the
	 * fields inside it are read through allFields.
	 */
	class Group implements CUIField {
		private String title;
		private CUIHorizontalPanel subPanel;
		private int groupBorderSize =10;
		
		public Group() {
			this(null);
		}
		public Group(String title) {
			this.title = title;
			if (rootComponent instanceof FixedSizeGbPanel) {
				// The buffer of 10 equals groupBorderSize, so the parent's left column grows by
				// the border that shifts the nested labels right.
				this.subPanel = new CUIHorizontalPanel(rootComponent.getGbPanelInsets(), true, CUIHorizontalPanel.this, 10);
			} else {
				this.subPanel = new CUIHorizontalPanel(rootComponent.getGbPanelInsets(), false);
			}
		}
		public void addType(CUIField type) {
			this.subPanel.add(type);
		}
		
		public void populate(GbPanel panel, int X, int Y) {
			Border border = BorderFactory.createMatteBorder(groupBorderSize, groupBorderSize, groupBorderSize, groupBorderSize, Color.green);
			this.subPanel.getRootComponent().setBorder(border);
			// Spans both columns with zero insets and fills horizontally, so the group stretches
			// across the label and component columns.
			panel.add(this.subPanel.getRootComponent(), X, Y, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0));
		}
		public String toXML(int tabs) {
			return "";
		}
		
		public String getLabel() {
			return null;
		}
		public ResultPair getReadableFilledOutData(ResourceBundle bundle) {
			return null;
		}
		public void clearContents() {
			
		}
		public ResultPair getStorableFilledOutData() {
			return null;
		}
		public void setStorableFilledOutData(ResultPair storableFilledOutData) {
			
		}
		public void setDisplayLabel(String displayLabel) {
			
		}
		public String getDisplayLabel() {
			return null;
		}
	}
	
	/**
	 * Keeps every component of its left column at one shared width and reports that width to the
	 * panel it depends on.
	 */
	class FixedSizeGbPanel extends GbPanel {
		private int minWidth = 0;
		private ArrayList leftComponents = new ArrayList();
		private FixedSizeGbPanel dependent;
		private int buffer = 0;
		public FixedSizeGbPanel(Insets insets) {
			super(insets);
		}
		public FixedSizeGbPanel(Insets insets, FixedSizeGbPanel dependent, int buffer) {
			super(insets);
			this.buffer = buffer;
			this.dependent = dependent;
			this.minWidth = this.dependent.minWidth;
			
		}
		public void add(Component c, int x, int y, int w, int h, int weightx, int weighty, int align, int spread) {
			super.add(c, x, y, w, h, weightx, weighty, align, spread);
			
			// Only components in column 0 with width 1 are tracked as left-column components;
			// two-column rows such as groups and labels are not.
			if (x == 0 && w == 1) {
				this.fixSize(c);
			}
		}
		
		public void add(Component c, int x, int y, int w, int h, int weightx, int weighty, int align, int spread, Insets is) {
			super.add(c, x, y, w, h, weightx, weighty, align, spread, is);
			
			if (x == 0 && w == 1) {
				this.fixSize(c);
			}
		}
		
		// Widens every left-column component to the widest one seen so far
		private void fixSize(Component c) {
			this.leftComponents.add(c);
			// The first tracked component sets the width outright; later ones can only raise it.
			// Example: preferred widths 80 then 120 give both components 120, and with buffer 10
			// the parent's left column becomes 130.
			if (this.minWidth == 0) {
				this.minWidth = c.getPreferredSize().width;
				if (this.dependent != null) {
					this.dependent.setMinWidth(this.minWidth + buffer);
				}
			} else {
				this.minWidth = Math.max(this.minWidth, c.getPreferredSize().width);
				this.setMinWidth(this.minWidth);
				
				if (this.dependent != null) {
					this.dependent.setMinWidth(this.minWidth + buffer);
				}
				
			}
			Dimension dim = c.getPreferredSize();
			dim.width = this.minWidth;
			c.setMinimumSize(dim);
			c.setPreferredSize(dim);
		}
		/**
		 * Assigns the width as given and resizes each tracked component; tracked components must
		 * be JComponents for the cast.
		 */
		private void setMinWidth(int minWidth) {
			this.minWidth = minWidth;
			for (int i = 0; i < this.leftComponents.size(); i++) {
				JComponent c = (JComponent)this.leftComponents.get(i);
				Dimension dim = c.getPreferredSize();
				dim.width = minWidth;
				c.setMinimumSize(dim);
				c.setPreferredSize(dim);
			}
		}
	}
	/**
	 * Only fields added before this call receive the listener.
	 */
	public void setChangeListener(AbstractField.ChangeListener changeListener) {
		for (int i = 0; i < this.allFields.size(); i++) {
			CUIField field = (CUIField)this.allFields.get(i);
			if (field instanceof AbstractField) {
				AbstractField aField = (AbstractField)field;
				aField.setChangeListener(changeListener);
			}
		}
	}
	
	/**
	 * Applies to the root panel and to fields present now, not to fields added later.
	 */
	public void setBackground(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.getRootComponent().setBackground(backgroundColor);
		for (int i = 0; i < this.allFields.size(); i++) {
			CUIField field = (CUIField)this.allFields.get(i);
			if (field instanceof AbstractField) {
				AbstractField aField = (AbstractField)field;
				aField.setBackground(backgroundColor);
			}
		}
	}
}
