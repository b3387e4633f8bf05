/*
 * Drives the interrupt panel that other IPs embed, only through the "NVIC" common component
 * provider. The open helper builds the panel and keeps its table as the test table, and done sends
 * the Apply, Cancel, Ok, Update and Restore actions to the provider's listener. The tests cover
 * which cells can be edited, when Cancel has a snapshot to restore, default restore, rebuild on
 * update and the state the provider reports for an IP.
 */
package com.st.microxplorer.plugins.ip.nvic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.CommonComponentProvider;

import org.junit.jupiter.api.Test;

/**
 * The interrupt panel of another IP, through the "NVIC" provider as the host calls it.
 */
class NvicIntPanelTest extends NvicTestSupport {

	private final CommonComponentProvider provider = CommonComponent.getProvider("NVIC");

	/** Opens the IP's panel and shows its table as the NVIC table of the tests. */
	private IP open(String instance) throws Throwable {
		IP ip = mcu.getIP(instance);
		edt(() -> {
			assertTrue(provider.getCommonComponent(ip) instanceof NvicIntPanel);
			// The provider hands back the panel's NvicTable as its property change firer, and the
			// rest of the test reads and edits this table.
			table = (NvicTable) provider.getCommonComponentPropertyChangeFirer(ip);
		});
		return ip;
	}

	private void done(Object action, IP ip) throws Throwable {
		edt(() -> provider.getActionDoneListener().done(action, ip));
	}

	@Test
	void theIpPanelShowsItsInterruptsAndEnablesThem() throws Throwable {
		open("USART1");
		assertEquals(2, table.getRowCount());
		assertEquals(4, table.getColumnCount());
		assertEquals("Sub Priority", table.getColumnName(3));
		assertEquals(6, table.getValueAt(0, 2));
		// Only column 1, the enable box, is editable in this panel, so the preemption priority
		// cell is refused.
		assertFalse(table.isCellEditable(0, 2));
		edt(() -> table.setValueAt(true, 1, 1));
		assertTrue(vector("USART1_WKUP_IRQn").isEnabled());
		edt(() -> showUI());
		// After showUI the main NVIC table also shows the wake-up interrupt enabled, since both
		// tables show the same vector.
		assertEquals(true, table.getValueAt(row("USART1 wake-up interrupt through EXTI line 25"), 1));
	}

	@Test
	void cancelRestoresTheOpeningOrTheLastApplyUntilOk() throws Throwable {
		IP usart1 = open("USART1");
		edt(() -> table.setValueAt(true, 1, 1));
		done(ActionDoneListener.CANCEL, usart1);
		assertFalse(vector("USART1_WKUP_IRQn").isEnabled());
		edt(() -> table.setValueAt(true, 1, 1));
		done(ActionDoneListener.APPLY, usart1);
		edt(() -> table.setValueAt(false, 1, 1));
		done(ActionDoneListener.CANCEL, usart1);
		assertTrue(vector("USART1_WKUP_IRQn").isEnabled());
		// Ok drops the snapshot, so the Cancel below has nothing to restore and the vector stays
		// disabled.
		done(ActionDoneListener.OK, usart1);
		edt(() -> table.setValueAt(false, 1, 1));
		done(ActionDoneListener.CANCEL, usart1);
		assertFalse(vector("USART1_WKUP_IRQn").isEnabled());
	}

	@Test
	void restoreDefaultDisablesWhatIsNotForcedAndResetsPriorities() throws Throwable {
		done(ActionDoneListener.RESTORE, open("USART1"));
		assertFalse(vector("USART1_IRQn").isEnabled());
		assertEquals(nvic.getPreemptionPriorityMin(), vector("USART1_IRQn").getInterruptPreemptionPriority());
		assertEquals(false, table.getValueAt(0, 1));
		vector("RCC_IRQn").setInterruptPreemptionPriority(9);
		// RCC stays enabled after its default is restored, and only its priority goes from 9 back
		// to the minimum.
		done(ActionDoneListener.RESTORE, open("RCC"));
		assertTrue(vector("RCC_IRQn").isEnabled());
		assertEquals(nvic.getPreemptionPriorityMin(), vector("RCC_IRQn").getInterruptPreemptionPriority());
	}

	@Test
	void updateRebuildsTheTableWithThePrioritiesLocked() throws Throwable {
		IP usart1 = open("USART1");
		vector("USART1_IRQn").setInterruptPreemptionPriority(11);
		done(ActionDoneListener.UPDATE, usart1);
		assertEquals(11, table.getValueAt(0, 2));
		// After Update the priority cell is drawn light grey, while the enable box is still
		// editable.
		assertEquals(STGraphicChart.LightGray.getColor(), fontColor(0, 2));
		assertTrue(table.isCellEditable(0, 1));
	}

	@Test
	void aGpioPanelWithoutSaveDataTakesNoSnapshotWhenItOpens() throws Throwable {
		IP gpio = mcu.getIP("GPIO");
		// setSaveData is called before open. With it off, the first Cancel leaves the vector as
		// edited, and the Cancel after Apply brings back the applied enabled state.
		provider.setSaveData(false, gpio);
		open("GPIO");
		edt(() -> table.setValueAt(true, 0, 1));
		done(ActionDoneListener.CANCEL, gpio);
		assertTrue(vector("EXTI0_IRQn").isEnabled());
		done(ActionDoneListener.APPLY, gpio);
		edt(() -> table.setValueAt(false, 0, 1));
		done(ActionDoneListener.CANCEL, gpio);
		assertTrue(vector("EXTI0_IRQn").isEnabled());
	}

	@Test
	void anIpWithoutInterruptsGetsNoPanel() {
		// An IP with no interrupts gets no panel, while TIM2 is supported even though its
		// interrupt starts disabled.
		IP i2c1 = mcu.getIP("I2C1");
		assertNull(provider.getCommonComponent(i2c1));
		assertFalse(provider.isCommonComponentSupported(i2c1));
		assertTrue(provider.isCommonComponentSupported(mcu.getIP("TIM2")));
	}

	@Test
	void theIpStateIsAnErrorWhileAnEnabledPriorityIsOutOfRange() {
		IP usart1 = mcu.getIP("USART1");
		assertEquals("CONFIGURED", provider.getCommonComponentState(usart1));
		// Priority 2 lies below the FreeRTOS level of USART1, so the state turns to Error. TIM2
		// keeps CONFIGURED because the state is given per IP, and disabling USART1 clears the
		// error, so only enabled vectors count.
		vector("USART1_IRQn").setInterruptPreemptionPriority(2);
		assertEquals("Error", provider.getCommonComponentState(usart1));
		assertEquals("CONFIGURED", provider.getCommonComponentState(mcu.getIP("TIM2")));
		vector("USART1_IRQn").setInterruptEnabledFromUi(false, "USART1", false);
		assertEquals("CONFIGURED", provider.getCommonComponentState(usart1));
	}
}
