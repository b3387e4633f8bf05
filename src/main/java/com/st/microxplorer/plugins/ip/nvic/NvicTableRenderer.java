package com.st.microxplorer.plugins.ip.nvic;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the NVIC table cells, with a tool tip and a font color for each cell
 */
public class NvicTableRenderer extends DefaultTableCellRenderer {

	/**
	 * Tool tips and font colors by cell, x the column and y the row
	 */
	private HashMap<Point, String> toolTips = new HashMap<Point, String>();

	private HashMap<Point, Color> fontColors = new HashMap<Point, Color>();

	public void addToolTip(int row, int col, String toolTip) {
		toolTips.put(new Point(col, row), toolTip);
	}

	public void removeToolTip(int row, int col) {
		toolTips.remove(new Point(col, row));
	}

	public void setFontColor(int row, int col, Color color) {
		fontColors.put(new Point(col, row), color);
	}

	public void resetFontColor(int row, int col) {
		fontColors.remove(new Point(col, row));
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The one component is reused for every cell, so each call must set the foreground and the
		// tool tip again.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		Color color = fontColors.get(new Point(column, row));
		if (color == null) {
			// Without a stored color, this falls back to the table default, so the last cell's
			// color is not carried over.
			color = isSelected ? table.getSelectionForeground() : table.getForeground();
		}
		setForeground(color);
		// A null tool tip clears the one left by the previous cell.
		setToolTipText(toolTips.get(new Point(column, row)));
		return this;
	}
}
