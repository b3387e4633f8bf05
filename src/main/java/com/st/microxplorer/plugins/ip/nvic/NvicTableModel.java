package com.st.microxplorer.plugins.ip.nvic;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model of the NVIC tables: one row of values a vector, editable columns, read-only cells, and
 * listeners told of every cell change.
 */
public class NvicTableModel extends AbstractTableModel {

	private ArrayList<Object[]> elems;

	private String[] title;

	/**
	 * Number of columns: the titles of the unused columns are null at the end
	 */
	private int columnCount = 0;

	private HashSet<Integer> editableColumns = new HashSet<Integer>();

	/**
	 * Read-only cells, x the column and y the row
	 */
	private HashSet<Point> readOnlyCells = new HashSet<Point>();

	private ArrayList<NvicCellListener> listeners = new ArrayList<NvicCellListener>();

	public NvicTableModel(ArrayList<Object[]> elems, String[] title) {
		this.elems = elems;
		this.title = title;
		// Counting stops at the first null title. With titles A, B, null, D the count is 2, and D
		// is never shown.
		while (columnCount < title.length && title[columnCount] != null) {
			columnCount++;
		}
	}

	public void addNvicCellListener(NvicCellListener listener) {
		listeners.add(listener);
	}

	/**
	 * The live list is returned, so adding to it registers a listener too.
	 */
	public List<NvicCellListener> getListeners() {
		return listeners;
	}

	public void setCellReadOnly(int row, int col) {
		// The Point holds the column as x and the row as y. Points are equal by value, so a new
		// Point finds the stored entry.
		readOnlyCells.add(new Point(col, row));
	}

	public void setColumnEditable(int col) {
		editableColumns.add(col);
	}

	public void resetColumnEditable(int col) {
		editableColumns.remove(col);
	}

	/**
	 * Returns <i>true</i> unless the cell is read-only, whether its column is editable or not
	 */
	public boolean isEditableCell(int row, int col) {
		return !readOnlyCells.contains(new Point(col, row));
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// Both rules apply: the column must be editable and the cell must not be read-only.
		return editableColumns.contains(col) && isEditableCell(row, col);
	}

	@Override
	public int getRowCount() {
		return elems.size();
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public String getColumnName(int col) {
		return title[col];
	}

	/**
	 * The class of the column's values, so that the Boolean columns show check boxes
	 */
	@Override
	public Class<?> getColumnClass(int col) {
		// The first non-null value decides. With no rows, or only nulls in the column, Object is
		// returned and a Boolean column loses its check boxes.
		for (Object[] elem : elems) {
			if (elem[col] != null) {
				return elem[col].getClass();
			}
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int row, int col) {
		return elems.get(row)[col];
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		// The value is stored first, so every listener reads the new value. Table listeners hear
		// first, then the NVIC listeners in the order they were added.
		elems.get(row)[col] = value;
		fireTableCellUpdated(row, col);
		for (NvicCellListener listener : listeners) {
			listener.cellChanged(row, col);
		}
	}
}
