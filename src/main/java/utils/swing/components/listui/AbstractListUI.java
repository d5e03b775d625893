/*
 * Builds a panel holding a scrolling list and a column of icon buttons that add, delete and, when
 * reorderable, move elements. Subclasses supply the icons, each new element, each row's icon and a
 * listChanged callback. actionPerformed edits the shared DefaultListModel, and valueChanged
 * enables buttons from the current selection. Model edits and snapshots are taken under a private
 * lock. A non-reorderable list is re-sorted on every setObjects call when its first element is
 * Comparable.
 */
package utils.swing.components.listui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import utils.swing.SwingUtil;
import utils.swing.customlaf.SHStyle;
import utils.swing.customlaf.SegmentedButtonGroup;
import utils.swing.layout.GbPanel;

public abstract class AbstractListUI extends JPanel implements ActionListener, ListSelectionListener
{
	protected ResourceBundle lang;

	protected JButton addButton;

	protected JButton deleteButton;

	protected JButton upButton;

	protected JButton downButton;

	protected JList elementList;

	protected JScrollPane scrollPane;

	protected DefaultListModel model = new DefaultListModel();

	private Object LOCK = new Object();

	/**
	 * When false, setObjects sorts Comparable contents and initUI leaves out the up and down
	 * buttons.
	 */
	protected boolean reorderable = false;

	protected boolean small = false;

	public AbstractListUI(ResourceBundle lang, Object[] initialList, boolean reorder,boolean small)
	{
		this(lang, reorder,small);
		if (initialList != null)
			setObjects(initialList);
	}

	protected abstract ImageIcon getAddIcon();

	protected abstract ImageIcon getDeleteIcon();

	protected abstract ImageIcon getUpIcon();

	protected abstract ImageIcon getDownIcon();

	public AbstractListUI(ResourceBundle lang, boolean reorder, boolean small)
	{
		this.lang = lang;
		this.reorderable = reorder;
		this.small = small;
		// These abstract getters run inside the superclass constructor, before any subclass field
		// initialisers, so they must not depend on subclass state.
		addButton = new JButton(getAddIcon());
		deleteButton = new JButton(getDeleteIcon());
		upButton = new JButton(getUpIcon());
		downButton = new JButton(getDownIcon());

		SwingUtil.setSize(addButton, 26, 24);
		SwingUtil.setSize(deleteButton, 26, 24);
		SwingUtil.setSize(upButton, 26, 24);
		SwingUtil.setSize(downButton, 26, 24);

		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
		upButton.addActionListener(this);
		downButton.addActionListener(this);

		deleteButton.setEnabled(false);
		upButton.setEnabled(false);
		downButton.setEnabled(false);

		elementList = new JList();
		elementList.getSelectionModel().addListSelectionListener(this);
		elementList.setBorder(BorderFactory.createLineBorder(SHStyle.BACKGROUND_COLOR));
		elementList.setCellRenderer(getCellRenderer());
		elementList.setModel(model);

		scrollPane = new JScrollPane(elementList);
		initUI();
	}

	protected ListCellRenderer getCellRenderer()
	{
		return new IconListRenderer();
	}

	public JList getList()
	{
		return elementList;
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Preferred and maximum sizes both report the minimum size, so layouts keep the panel at
		// its smallest size.
		return super.getMinimumSize();
	}

	@Override
	public Dimension getMaximumSize()
	{
		return super.getMinimumSize();
	}

	@Override
	public void setEnabled(boolean bool)
	{
		super.setEnabled(bool);
		elementList.setEnabled(bool);
		addButton.setEnabled(bool);
		// Button states are recomputed from the selection as in valueChanged; for example, with 3
		// elements and row 2 selected, up is enabled and down is disabled.
		int i = elementList.getSelectedIndex();
		if (bool && i != -1)
		{
			deleteButton.setEnabled(bool);
			if (model.getSize() == 1)
			{
				upButton.setEnabled(false);
				downButton.setEnabled(false);
			} else if (i == 0)
			{
				upButton.setEnabled(false);
				downButton.setEnabled(bool);
			} else if (i + 1 == model.getSize())
			{
				upButton.setEnabled(bool);
				downButton.setEnabled(false);
			} else
			{
				upButton.setEnabled(bool);
				downButton.setEnabled(bool);
			}
		} else
		{
			deleteButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		}
	}

	public void setObjects(Object[] flavours)
	{
		synchronized (LOCK)
		{
			model.clear();
			if ((flavours != null) && (flavours.length > 0))
			{
				// Only the first element is tested. If mixed types fail to compare, the trace is
				// printed and the array is added in whatever order it then holds. Sorting is in
				// place, so the caller's array is reordered too.
				if (!reorderable && (flavours[0] instanceof Comparable))
				{
					try
					{
						Arrays.sort(flavours);
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				for (int i = 0; i < flavours.length; i++)
				{
					model.add(i, flavours[i]);
				}
			}
		}
	}

	public void sort()
	{
		// The selection is re-applied by value after rebuilding, since the selected element may
		// move to another index.
		Object newObject = elementList.getSelectedValue();
	        setObjects(getObjects());
	        elementList.setSelectedValue(newObject, true);
	}
	public void setObjects(ArrayList listOfObjects)
	{
		// Clearing here also empties the list when null is passed; setObjects(Object[]) clears
		// again before refilling.
		model.clear();
		if (listOfObjects != null)
			setObjects(listOfObjects.toArray());
	}

	public void addListSelectionListener(ListSelectionListener listener)
	{
		elementList.addListSelectionListener(listener);
	}

	/**
	 * JPanel's own constructor can call setBackground before this field is assigned, which is why
	 * setBackground checks it for null.
	 */
	GbPanel buttonsPanel = new GbPanel();


	@Override
	public void setBackground(Color color)
	{
		super.setBackground(color);
		if(buttonsPanel != null)
			buttonsPanel.setBackground(color);
	}

	private void initUI()
	{
		setLayout(new BorderLayout(5, 5));
		add(scrollPane, BorderLayout.CENTER);

		SegmentedButtonGroup.createSegmentedButtonGroup(true,addButton,deleteButton);

		// Y counts GridBag rows, so buttons stack top to bottom: add at 0, delete at 1, and up and
		// down at 2 and 3 when reorderable.
		int Y = 0;
		buttonsPanel.add(addButton, 0, Y++, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		buttonsPanel.add(deleteButton, 0, Y++, 1, 1, 0, 0,  GridBagConstraints.CENTER, GridBagConstraints.NONE);
		if (reorderable)
		{
			buttonsPanel.add(upButton, 0, Y++, 1, 1, 0, 0,  GridBagConstraints.CENTER, GridBagConstraints.NONE);
			buttonsPanel.add(downButton, 0, Y++, 1, 1, 0, 0, GridBagConstraints.CENTER,  GridBagConstraints.NONE);
			SegmentedButtonGroup.createSegmentedButtonGroup(true,addButton,deleteButton,upButton,downButton);
		} else
		{
			SegmentedButtonGroup.createSegmentedButtonGroup(true,addButton,deleteButton);
		}

		JPanel jp = new JPanel();
		SwingUtil.setSize(jp, 0, 4);
		// A filler with vertical weight 100 takes the spare height, which pushes the buttons to
		// the top of the column.
		buttonsPanel.add(jp, 0, Y++, 1, 1, 0, 100,  GridBagConstraints.CENTER,  GridBagConstraints.VERTICAL);
		add(buttonsPanel, BorderLayout.EAST);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource().equals(addButton))
		{
			// A null from getNewObject cancels the add and returns before listChanged is called.
			Object newObject = getNewObject();
			if (newObject == null)
				return;
			// The new element is appended to a snapshot and the whole list is reset, so a
			// non-reorderable list sorts it into place before it is selected.
			Object[] obj = getObjects();
			Object[] newObj = new Object[obj.length + 1];
			System.arraycopy(obj, 0, newObj, 0, obj.length);
			newObj[obj.length] = newObject;
			setObjects(newObj);
			elementList.setSelectedValue(newObject, true);
			elementAdded(newObject);
		} else if (e.getSource().equals(deleteButton))
		{
			Object selected = elementList.getSelectedValue();
			if (selected != null)
			{
				synchronized (LOCK)
				{
					// removeElement drops the first element equal to the selection, which with
					// duplicates may be an earlier entry.
					model.removeElement(selected);
				}
				elementList.repaint();
				elementRemoved(selected);
			}
		} else if (e.getSource().equals(upButton))
		{
			synchronized (LOCK)
			{
				// For example, a selection at 2 gives prev 2 and index 1; rows 1 and 2 swap and
				// the selection follows to row 1. With nothing selected, index becomes -2 and
				// nothing moves.
				int index = elementList.getSelectedIndex();
				int prev = index--;
				// index now points to the element above the selection
				if (index >= 0)
				{
					Object indexObject = model.get(index);
					Object prevObject = model.get(prev);

					model.set(index, prevObject);
					model.set(prev, indexObject);
					elementList.setSelectedIndex(index);
				}
			}
		} else if (e.getSource().equals(downButton))
		{
			synchronized (LOCK)
			{
				// For example, a selection at 1 in 3 elements gives next 1 and index 2; the rows
				// swap and the selection moves to 2. At the last row, index equals the size and
				// nothing moves.
				int index = elementList.getSelectedIndex();
				int next = index++;
				// index now points to the element below the selection
				if (next >= 0 && index < model.size())
				{
					Object indexObject = model.get(index);
					Object nextObject = model.get(next);

					model.set(index, nextObject);
					model.set(next, indexObject);
					elementList.setSelectedIndex(index);
				}
			}
		}
		// Reached after every branch except a cancelled add, including deletes and moves that
		// changed nothing.
		listChanged();
	}



	public Object[] getObjects()
	{
		Object[] objects;
		synchronized (LOCK)
		{
			objects = new Object[model.getSize()];
			model.copyInto(objects);
		}
		return objects;
	}

	/**
	 * The first row disables up, the last row disables down, and a single element disables both;
	 * a middle row enables both.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// An index of -1 means the selection was cleared, so there is nothing to delete or move.
		if (elementList.getSelectedIndex() == -1)
		{
			deleteButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
		} else
		{
			int index = elementList.getSelectedIndex();
			deleteButton.setEnabled(true);
			if (model.getSize() > 1)
			{
				if (index == 0)
				{
					upButton.setEnabled(false);
					downButton.setEnabled(true);
				} else if (index + 1 == model.getSize())
				{
					upButton.setEnabled(true);
					downButton.setEnabled(false);
				} else
				{
					upButton.setEnabled(true);
					downButton.setEnabled(true);
				}
			} else
			{
				if ((index == 0) && (model.getSize() == 1))
				{
					upButton.setEnabled(false);
					downButton.setEnabled(false);
				} else
				{
					upButton.setEnabled(true);
					downButton.setEnabled(true);
				}
			}
		}
	}

	protected abstract Object getNewObject();

	/**
	 * Queried by IconListRenderer for every painted row, and the returned icon is placed beside
	 * the element's text.
	 */
	protected abstract Icon getIconForObject(Object obj);

	protected abstract void listChanged();

	class IconListRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Icon icon = getIconForObject(value);
			label.setIcon(icon);
			return label;
		}
	}

	/**
	 * Runs after a delete or add has taken effect and before listChanged; it is empty by default.
	 */
	protected void elementRemoved(Object selected)
	{
	}

	protected void elementAdded(Object newObject)
	{
	}
}
