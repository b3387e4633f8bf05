/*
 * Checks the "Code generation" tab against the vectors. Its rows follow which interrupts are
 * enabled in the main NVIC table, its check boxes write through to the vectors, and Cancel goes
 * back to the snapshot of the last Apply.
 */
package com.st.microxplorer.plugins.ip.nvic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class NvicCodePanelTest extends NvicTestSupport {

	private JTable code() {
		return get(get(tabs, "codePane"), "jTableCode");
	}

	@Test
	void theTabListsTheEnabledInterruptsAsTheyAreEnabledAndDisabled() throws Throwable {
		assertEquals(8, code().getRowCount());
		assertEquals(true, code().getValueAt(row(code(), "USART1 global interrupt"), 3));
		assertEquals(-1, row(code(), "TIM2 global interrupt"));
		int tim2 = row("TIM2 global interrupt");
		edt(() -> {
			select(tim2);
			table.setValueAt(true, tim2, 1);
		});
		// Enabling TIM2 rebuilds the tab with nine rows, and TIM2 lands at index 7 because the
		// rows keep hardware order among the enabled vectors only.
		assertEquals(7, row(code(), "TIM2 global interrupt"));
		edt(() -> table.setValueAt(false, tim2, 1));
		assertEquals(8, code().getRowCount());
		assertEquals(-1, row(code(), "TIM2 global interrupt"));
	}

	@Test
	void aTickedBoxChangesTheVectorAndCancelBringsBackTheLastApply() throws Throwable {
		int usart1 = row(code(), "USART1 global interrupt");
		JButton cancel = get(tabs, "jButtonCancel");
		edt(() -> code().setValueAt(true, usart1, 1));
		assertTrue(vector("USART1_IRQn").isCodeOutsideMspInit());
		edt(() -> cancel.doClick());
		// No Apply has happened yet, so Cancel restores the snapshot taken when the tab was first
		// built, where the box was off.
		assertFalse(vector("USART1_IRQn").isCodeOutsideMspInit());
		edt(() -> {
			code().setValueAt(true, usart1, 1);
			((JButton) get(tabs, "jButtonApply")).doClick();
			code().setValueAt(false, usart1, 2);
			code().setValueAt(false, usart1, 3);
		});
		assertFalse(vector("USART1_IRQn").isIrqHandlerGenerated());
		assertFalse(vector("USART1_IRQn").isHalHandlerNeeded());
		// Cancel brings back the values saved by the Apply, so both boxes cleared after it come
		// back ticked.
		edt(() -> cancel.doClick());
		assertTrue(vector("USART1_IRQn").isCodeOutsideMspInit());
		assertTrue(vector("USART1_IRQn").isIrqHandlerGenerated());
		assertTrue(vector("USART1_IRQn").isHalHandlerNeeded());
		assertEquals(true, code().getValueAt(usart1, 2));
	}
}
