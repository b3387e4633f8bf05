package com.st.microxplorer.plugins.ip.nvic;

/**
 * Told by an NvicTableModel when one of its cells has been changed.
 */
public interface NvicCellListener {

	/**
	 * Called after the new value is stored and the table listeners have been told.
	 */
	public void cellChanged(int row, int col);
}
