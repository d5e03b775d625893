/*
 * Describes the columns of a table whose rows all belong to one class. Each column has a property
 * name, a label and optional width, editable flag and alignment, all kept in arrays that share the
 * same column index. A factory method fills these arrays, then createClasses resolves each
 * property name once by reflection into a cached field or no-argument method and a boxed cell
 * class. getValue and setValue use those caches to read or write a cell for a given row object,
 * and the remaining getters answer per-column questions for a table model.
 */
package utils.swing.simplelist.jtable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * a collection of properties describe the layout of a table ...
 */


public class TableStructure{

	/**
	 * Fields are set before createClasses because it reads propertyNames and rowClass; with no
	 * widths initTableDimensions does nothing, and with no editable flags every column reports
	 * read-only.
	 */
	public static TableStructure createTableStructure(Class rowClass, String[] propertyNames, String[] columnLabels) {
		TableStructure ts = new TableStructure();
		ts.propertyNames = propertyNames;
		ts.columnLabels = columnLabels;
		ts.rowClass = rowClass;
		ts.createClasses();
		return ts;
	}
	public static TableStructure createTableStructure(Class rowClass, String[] propertyNames, String[] columnLabels, int[] columnWidths) {
		TableStructure ts = new TableStructure();
		ts.propertyNames = propertyNames;
		ts.columnLabels = columnLabels;
		ts.rowClass = rowClass;
		ts.columnWidths = columnWidths;
		ts.createClasses();
		return ts;
	}
	/**
	 * editable holds one flag per column, indexed like propertyNames.
	 */
	public static TableStructure createTableStructure(Class rowClass, String[] propertyNames, String[] columnLabels, int[] columnWidths, boolean[] editable) {
		TableStructure ts = new TableStructure();
		ts.propertyNames = propertyNames;
		ts.columnLabels = columnLabels;
		ts.rowClass = rowClass;
		ts.columnWidths = columnWidths;
		ts.editable = editable; 
		ts.createClasses();
		return ts;
	}
		
	private String[] propertyNames = null;
	private Class[] cellClass = null;
	private String[] columnLabels = null;
	private Class rowClass;
	/**
	 * Parallel to propertyNames; a null entry means that lookup found nothing for that column.
	 */
	private Field[] cachedFields = null;
	private Method[] cachedMethods = null;
	private int[] columnWidths = null;
	private boolean[] editable = null;
	private int[] alignment = null;

	/**
	 * @param alignment one javax.swing.SwingConstants value per column
	 */
	public void setAlignment(int[] alignment) {
		this.alignment = alignment;
	}
	
	/**
	 * Widths are applied in column-model order, so any column past the end of columnWidths keeps
	 * its default width.
	 */
	public void initTableDimensions(JTable table) {
		if (columnWidths == null) return;
		
		TableColumn column = null;
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);
			if (columnWidths.length > i) {
				column.setPreferredWidth(columnWidths[i]);			    
			}			
		}
		table.doLayout();
	}
	


	
	/**
	 * The count comes from the labels, while the cache arrays are sized from propertyNames, so the
	 * two arrays are expected to have equal length.
	 */
	public int getColumnCount() {
		return columnLabels.length;
	}

	/**
	 * A field takes precedence over a method, and a column with neither returns the row itself. A
	 * static field ignores the row, so with Integer rows the MAX_VALUE column shows the same
	 * number on every row. Reflection failures print a stack trace and yield null.
	 */
	public Object getValue(int column, Object rowObject)
	{
		Field field = cachedFields[column];
		Method method = cachedMethods[column];
		    
		if (field != null) {
		    try {
				return field.get(rowObject);
			} catch (Exception e) {
			    e.printStackTrace();
				return null;
			} 
		} 

		if (method != null) {
		    try {
				return method.invoke(rowObject);
			} catch (Exception e) {
			    e.printStackTrace();
				return null;
			}
		} 
		
		return rowObject;
	}

	/**
	 * Only field-backed columns are written; for method-backed or unresolved columns the new value
	 * is silently dropped.
	 */
	public void setValue(Object newValue, Object row, int columnIndex) {
	    Field field = cachedFields[columnIndex];
	    Method method = cachedMethods[columnIndex];
	    
		if (field != null) {
		    try {
				field.set(row, newValue);
			} catch (Exception ex) {	
			    ex.printStackTrace();
			} 
		}              
	}

	public Class getColumnClass(int column) {
		return cellClass[column];
	}

	public String getColumnName( int columnIndex ) { return columnLabels[columnIndex]; }


	/**
	 * Columns with a null property name get no cached member and a null cell class; a name
	 * matching neither a field nor a method gets Object.class. setAccessible lets private members
	 * found through the declared lookups be read.
	 */
	private void createClasses() {
		cellClass = new Class[propertyNames.length];
		cachedFields = new Field[propertyNames.length];
		cachedMethods = new Method[propertyNames.length];
		
		for (int i = 0; i < propertyNames.length; i++) {
			String property = propertyNames[i];
			if (property != null) {
				Field field = getField(property, rowClass);
				cachedFields[i] = field;
				Method method = getMethod(property, rowClass);
				cachedMethods[i] = method;
				if (field == null && method == null) {
				    cellClass[i] = Object.class;
				} else if (field != null) {
					cellClass[i] = getNonPrimitiveClassFor(field.getType());
					field.setAccessible(true);
				} else {
					cellClass[i] = getNonPrimitiveClassFor(method.getReturnType());
					method.setAccessible(true);
				}
			}
		}
	}
	
	/**
	 * Maps primitive types to their wrappers, for example int to Integer; any other class,
	 * including char, is returned unchanged.
	 */
	private Class getNonPrimitiveClassFor(Class clazz) {
		if (clazz.equals(Integer.TYPE)) return Integer.class;
		if (clazz.equals(Short.TYPE)) return Short.class;
		if (clazz.equals(Boolean.TYPE)) return Boolean.class;
		if (clazz.equals(Double.TYPE)) return Double.class;
		if (clazz.equals(Float.TYPE)) return Float.class;
		if (clazz.equals(Byte.TYPE)) return Byte.class;
		if (clazz.equals(Long.TYPE)) return Long.class;
		return clazz;
	}


	/**
	 * Tries public members, including inherited ones, first, then any field declared directly in
	 * rowClass, private included; every lookup failure is swallowed, so a missing field yields
	 * null.
	 */
	private static Field getField(String property, Class rowClass) {
		Field field = null;
		try {
			field = rowClass.getField(property);
		} catch (Exception e) {}
		
		if (field == null) {
			try {
				field = rowClass.getDeclaredField(property);
			} catch (Exception e) {}
		}
		return field;
	}
	
	/**
	 * Only no-argument methods match, since no parameter types are passed to either lookup.
	 */
	private static Method getMethod(String methodName, Class rowClass) {
		Method method = null;
		try {
			method = rowClass.getMethod(methodName);
		} catch (Exception e) {}
		
		if (method == null) {
			try {
				method = rowClass.getDeclaredMethod(methodName);
			} catch (Exception e) {}
		}
		return method;
	}	
	
	/**
	 * Small demo that builds a structure over Field and prints the object's default string form.
	 */
	public static void main (String args[]) {
		TableStructure s = TableStructure.createTableStructure(Field.class, new String[]{"signature", "slot", "name"}, new String[]{"1", "2", "3"} );
		System.out.println(s);
	}
	
	public boolean isColumnEditable(int columnIndex) {
		if (editable == null) return false;
		return editable[columnIndex];
	}
	
	/**
	 * Returns -1 when no alignment array was set.
	 */
	public int getAlignmentForColumn(int column) {
	    if (alignment == null) return -1;
	    return alignment[column];
	}
	

}
