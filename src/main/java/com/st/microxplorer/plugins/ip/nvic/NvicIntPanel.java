package com.st.microxplorer.plugins.ip.nvic;

import com.st.microxplorer.mcu.NVICService;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * NVIC panel shown in the settings of another IP: the interrupts of that IP instance.
 */
public class NvicIntPanel extends JPanel {

	protected NvicTable nvicTableInterrupts;

	/**
	 * @param saveData false to take no snapshot of the vectors when the panel opens, so that cancel
	 *                 restores nothing before the first apply
	 */
	public NvicIntPanel(String instanceName, NVICService nvic, boolean saveData) {
		super(new BorderLayout());
		// The table lists only the interrupts of instanceName; the test for USART1 expects its two
		// interrupts.
		nvicTableInterrupts = new NvicTable(instanceName, null, nvic);
		nvicTableInterrupts.bSaveVectors = saveData;
		nvicTableInterrupts.buildTable(true, false, true);
		// Only column 1, the enable check box, can be edited here; priority cells stay read-only.
		nvicTableInterrupts.setColumnEditable(1);
		add(nvicTableInterrupts.getTableHeader(), BorderLayout.NORTH);
		add(nvicTableInterrupts, BorderLayout.CENTER);
	}

	public void cancel() {
		nvicTableInterrupts.cancel();
	}

	public void apply() {
		nvicTableInterrupts.apply();
	}

	public void ok() {
		nvicTableInterrupts.ok();
	}

	public void update() {
		nvicTableInterrupts.update();
	}

	public void restoreDefault() {
		nvicTableInterrupts.restoreDefault();
	}
}
