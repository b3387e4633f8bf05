/*
 * Tests NvicTableModel on its own with two rows. The null title at index 3 ends the columns, so
 * "unused" after it is never counted.
 */
package com.st.microxplorer.plugins.ip.nvic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class NvicTableModelTest {

	private NvicTableModel model() {
		ArrayList<Object[]> elems = new ArrayList<Object[]>();
		elems.add(new Object[] { "A", true, 1, null, null });
		elems.add(new Object[] { "B", false, 2, null, null });
		return new NvicTableModel(elems, new String[] { "Interrupt", "Enabled", "Priority", null, "unused" });
	}

	@Test
	void aCellIsEditableInItsEditableColumnUnlessItIsReadOnly() {
		NvicTableModel model = model();
		model.setCellReadOnly(0, 1);
		// Column 1 is not editable yet, so even row 1, which is not read-only, is refused.
		assertFalse(model.isCellEditable(1, 1));
		model.setColumnEditable(1);
		assertFalse(model.isCellEditable(0, 1));
		assertTrue(model.isCellEditable(1, 1));
		// Column 2 was never made editable.
		assertFalse(model.isCellEditable(1, 2));
		model.resetColumnEditable(1);
		assertFalse(model.isCellEditable(1, 1));
		// the bottom editors ask the cell alone, whatever the column
		assertFalse(model.isEditableCell(0, 1));
		assertTrue(model.isEditableCell(1, 1));
	}

	@Test
	void aChangedCellIsStoredThenToldToEachListenerInOrder() {
		NvicTableModel model = model();
		List<String> told = new ArrayList<String>();
		model.addTableModelListener(e -> told.add("table " + e.getFirstRow()));
		model.addNvicCellListener((row, col) -> told.add("first " + row + "," + col + " " + model.getValueAt(row, col)));
		model.addNvicCellListener((row, col) -> told.add("second " + row + "," + col));
		model.setValueAt(7, 1, 2);
		// The value is stored before anyone is told, so the first listener reads 7. The Swing
		// table event comes first, then the cell listeners in the order they were added.
		assertEquals(List.of("table 1", "first 1,2 7", "second 1,2"), told);
		// The title loop stops at the null, which gives 3 columns.
		assertEquals(3, model.getColumnCount());
		// The class of column 1 comes from its first non-null value, true.
		assertEquals(Boolean.class, model.getColumnClass(1));
	}
}
