/*
 * Checks the first table after start-up against the service: 12 rows in hardware order, each
 * enable box and preemption priority copied from its vector, and the labels of two rows.
 */
package com.st.microxplorer.plugins.ip.nvic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.microxplorer.mcu.NvicVector;

import java.util.List;

import org.junit.jupiter.api.Test;

class NvicStartTest extends NvicTestSupport {

	@Test
	void theStartShowsTheNvicTableOfTheMcuFile() {
		List<NvicVector> vectors = nvic.getHwSortedVectors(null);
		assertEquals(12, table.getRowCount());
		assertEquals("NVIC Interrupt Table", table.getColumnName(0));
		assertEquals("Preemption Priority", table.getColumnName(2));
		for (int i = 0; i < vectors.size(); i++) {
			assertEquals(vectors.get(i).getInterruptPreemptionPriority(), table.getValueAt(i, 2));
			assertEquals(vectors.get(i).isEnabled(), table.getValueAt(i, 1));
		}
		assertEquals("USART1 global interrupt", table.getValueAt(7, 0));
		assertEquals(6, table.getValueAt(7, 2));
		// Row 10 shows a time base prefix before the TIM6 label.
		assertEquals("Time base: TIM6 global interrupt", table.getValueAt(10, 0));
	}
}
