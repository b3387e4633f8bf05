/*
 * Stand-in for the host program that loads the NVIC plug-in: a table cell editor with its own
 * editor component for each cell.
 */
package com.st.components.swing;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class EachRowEditor extends AbstractCellEditor implements TableCellEditor {

	private final JTable table;
	/** Editors by cell, x the column and y the row. */
	private final HashMap<Point, JComponent> editors = new HashMap<>();
	private final HashSet<Point> locked = new HashSet<>();
	private JComponent current;

	public EachRowEditor(String name, JTable table) {
		this.table = table;
	}

	public void setEditorAt(int row, int column, JComponent editor) {
		editors.put(new Point(column, row), editor);
	}

	public void setEditable(int row, int column, boolean editable) {
		if (editable) {
			locked.remove(new Point(column, row));
		} else {
			locked.add(new Point(column, row));
		}
	}

	public SelectComboBox getCombo(int row, int column) {
		JComponent editor = editors.get(new Point(column, row));
		return editor instanceof SelectComboBox ? (SelectComboBox) editor : null;
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		if (event instanceof MouseEvent) {
			Point point = ((MouseEvent) event).getPoint();
			Point cell = new Point(table.columnAtPoint(point), table.rowAtPoint(point));
			return editors.containsKey(cell) && !locked.contains(cell);
		}
		return true;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		current = editors.get(new Point(column, row));
		if (current instanceof JComboBox) {
			((JComboBox<?>) current).setSelectedItem(value == null ? null : value.toString());
		}
		return current;
	}

	@Override
	public Object getCellEditorValue() {
		return current instanceof JComboBox ? ((JComboBox<?>) current).getSelectedItem() : null;
	}
}
