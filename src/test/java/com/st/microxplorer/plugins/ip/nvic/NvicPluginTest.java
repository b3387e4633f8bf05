/*
 * Calls the plug-in's host entry points directly and checks their effect: the configuration state
 * as the vectors change, pin context changes while enabled and disabled, leaving and re-entering
 * the plug-in, and a second UI build.
 */
package com.st.microxplorer.plugins.ip.nvic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.st.microxplorer.mxsystem.MxSystem;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The calls that the host makes on the plug-in.
 */
class NvicPluginTest extends NvicTestSupport {

	/**
	 * Each call recomputes the state with setConfigurationState before reading it with getState.
	 */
	private String state() {
		plugin.setConfigurationState();
		return plugin.getState();
	}

	@Test
	void theConfigurationStateFollowsTheVectors() {
		assertEquals("CONFIGURED", state());
		vector("USART1_IRQn").setInterruptPreemptionPriority(2);
		assertEquals("Error", state());
		vector("USART1_IRQn").setInterruptPreemptionPriority(6);
		vector("USART1_IRQn").setEnabledByUser(false);
		vector("RCC_IRQn").setEnabledByUser(false);
		// With USART1 and RCC both turned off by the user and the priority back in range, the
		// plug-in reports NOT_CONFIGURED. Setting the IP to USART1 then gives NOT_USED.
		assertEquals("NOT_CONFIGURED", state());
		plugin.setIP(mcu.getIP("USART1"));
		assertEquals("NOT_USED", state());
	}

	@Test
	void aPinContextChangeRefreshesBothTabsWhileThePluginIsEnabled() throws Throwable {
		vector("TIM2_IRQn").setInterruptEnabledFromUi(true, null, false);
		edt(() -> MxSystem.getMxSystem().firePinContextChange());
		assertEquals(true, table.getValueAt(row("TIM2 global interrupt"), 1));
		JTable code = get(get(tabs, "codePane"), "jTableCode");
		// The pin context change refreshes both tabs: the main table shows TIM2 enabled, and the
		// code tab grows from eight to nine rows.
		assertEquals(9, code.getRowCount());
		edt(() -> plugin.onDisable());
		vector("TIM2_IRQn").setInterruptEnabledFromUi(false, null, false);
		edt(() -> MxSystem.getMxSystem().firePinContextChange());
		// Once disabled, the plug-in ignores the pin context change, so the table still shows TIM2
		// enabled.
		assertEquals(true, table.getValueAt(row("TIM2 global interrupt"), 1));
	}

	@Test
	void leavingThePluginCommitsTheEditsAndKeepsTheSelectedTab() throws Throwable {
		int usart1 = row("USART1 global interrupt");
		JButton cancel = get(tabs, "jButtonCancel");
		edt(() -> {
			select(usart1);
			table.setValueAt(9, usart1, 2);
			((JTabbedPane) get(tabs, "jTabbedPaneNvic")).setSelectedIndex(1);
			plugin.onDisable();
			cancel.doClick();
		});
		// onDisable commits the edit, so the Cancel clicked after it leaves the priority at 9.
		assertEquals(9, vector("USART1_IRQn").getInterruptPreemptionPriority());
		edt(() -> {
			plugin.onEnable();
			showUI();
		});
		// Re-entering the plug-in keeps the tab that was selected when it was left.
		assertEquals(1, ((JTabbedPane) get(tabs, "jTabbedPaneNvic")).getSelectedIndex());
		edt(() -> {
			select(usart1);
			table.setValueAt(10, usart1, 2);
			plugin.clearGraphicListeners(tabs);
			((JButton) get(tabs, "jButtonCancel")).doClick();
		});
		// After clearGraphicListeners, the Cancel click no longer restores anything, so 10 stays.
		assertEquals(10, vector("USART1_IRQn").getInterruptPreemptionPriority());
	}

	@Test
	void aSecondGetUiCleansUpThePreviousPanel() throws Throwable {
		NvicTabbedPanel first = tabs;
		edt(() -> showUI());
		assertNotSame(first, tabs);
		// The first panel is emptied, while the new one shows all 12 vectors.
		assertEquals(0, first.getComponentCount());
		assertEquals(12, table.getRowCount());
	}
}
