/*
 * Exercises the main NVIC tab through its named components. It covers which cells are read-only
 * and grey, how rows are enabled from the table and from the bottom check box, and how priorities
 * are chosen and checked against the priority group and the FreeRTOS level. It also covers the
 * show-enabled and sort filters, search, Apply and Cancel with the project's modified flag, the
 * tab icon, and the preferences kept across showUI. An expected HeadlessException marks a step
 * that tried to open a warning dialog, which Swing cannot show without a display.
 */
package com.st.microxplorer.plugins.ip.nvic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;

import java.awt.HeadlessException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class NvicTabTest extends NvicTestSupport {

	@Test
	void systemForcedFixedAndNotSelectableRowsAreReadOnlyAndGrey() throws Throwable {
		edt(() -> {
			// With sub-priorities in use, the FreeRTOS column is the fifth one, at index 4.
			assertEquals("Uses FreeRTOS functions", table.getColumnName(4));
			assertTrue(table.isCellEditable(row("USART1 global interrupt"), 1));
			// The enable box is locked on the system call, RCC and time base rows, unlike USART1.
			assertFalse(table.isCellEditable(row("System service call via SWI instruction"), 1));
			assertFalse(table.isCellEditable(row("RCC global interrupt"), 1));
			assertFalse(table.isCellEditable(row("Time base: TIM6 global interrupt"), 1));
			int nmi = row("Non maskable interrupt");
			// The priority of the non maskable interrupt is fixed, so its cell is read-only and
			// drawn light grey.
			assertFalse(table.isCellEditable(nmi, 2));
			assertEquals(STGraphicChart.LightGray.getColor(), fontColor(nmi, 2));
			int fpu = row("FPU global interrupt");
			assertFalse(table.isCellEditable(fpu, 1));
			assertEquals(STGraphicChart.LightGray.getColor(), fontColor(fpu, 0));
			// A row that cannot be selected gets a grey label and a tool tip with the reason,
			// while other rows show the vector name as tool tip.
			assertEquals("FPU_IRQn needs the FPU, which this project leaves off", toolTip(fpu, 0));
			assertEquals("USART1_IRQn", toolTip(row("USART1 global interrupt"), 0));
		});
	}

	@Test
	void withoutSubPrioritiesTheFreertosColumnTakesTheThirdPlace() throws Throwable {
		// A one-vector MCU without sub-priorities: the table drops the Sub Priority column, the
		// FreeRTOS column moves to index 3, and the priority group combo is hidden.
		nvic = Mcu.parse(List.of("ip | NVIC | nvic | freertos=5", "vector | A_IRQn | A interrupt | enabled | preempt=6"))
				.getNVICService();
		edt(() -> {
			plugin = MicroXplorer.startPlugin(nvic, null);
			showUI();
			assertEquals(4, table.getColumnCount());
			assertEquals("Uses FreeRTOS functions", table.getColumnName(3));
			assertFalse(((JComboBox<?>) get(pane, "jComboBoxPriorityGroup")).isVisible());
			select(0);
			table.setValueAt(true, 0, 3);
		});
		assertTrue(vector("A_IRQn").usesOsFunctions());
	}

	@Test
	void rowsAreEnabledWithTheTableCheckBoxAndTheBottomBox() throws Throwable {
		int tim2 = row("TIM2 global interrupt");
		int wakeUp = row("USART1 wake-up interrupt through EXTI line 25");
		JCheckBox enable = get(pane, "jCheckBoxEditEnable");
		edt(() -> {
			select(tim2);
			table.setValueAt(true, tim2, 1);
		});
		assertTrue(vector("TIM2_IRQn").isEnabled());
		// Ticking the box in the table also marks the vector as enabled by the user.
		assertTrue(vector("TIM2_IRQn").isEnabledByUser());
		edt(() -> {
			select(tim2, wakeUp);
			assertFalse(enable.isSelected());
			// With enabled TIM2 and disabled wake-up selected together, the bottom box shows
			// unticked, and one click enables both; the next click disables both.
			enable.doClick();
		});
		assertTrue(vector("USART1_WKUP_IRQn").isEnabled());
		edt(() -> enable.doClick());
		assertFalse(vector("TIM2_IRQn").isEnabled());
		assertFalse(vector("USART1_WKUP_IRQn").isEnabled());
		// a forced interrupt keeps its state
		edt(() -> {
			select(row("RCC global interrupt"));
			enable.doClick();
		});
		assertTrue(vector("RCC_IRQn").isEnabled());
		// The bottom box goes back to ticked to match the forced row.
		assertTrue(enable.isSelected());
	}

	@Test
	void theBottomBoxFollowsTheRowsOfTheRebuiltTable() throws Throwable {
		int tim2 = row("TIM2 global interrupt");
		edt(() -> {
			select(tim2);
			table.setValueAt(true, tim2, 1);
		});
		edt(() -> {
			((JCheckBox) get(pane, "jCheckBoxShowEnabled")).doClick();
			((JCheckBox) get(pane, "jCheckBoxSort")).doClick();
			// The filter and sort change the row numbers, so TIM2's row is looked up again.
			// Unticking it then drops it from the enabled-only table.
			int row = row("TIM2 global interrupt");
			select(row);
			table.setValueAt(false, row, 1);
		});
		// TIM2's row is gone, the rows below it move up
		edt(() -> {
			select(row("RCC global interrupt"), row("USART1 global interrupt"));
			((JCheckBox) get(pane, "jCheckBoxEditEnable")).doClick();
		});
		// The bottom box acts on the rows of the rebuilt table: USART1 is disabled, while RCC,
		// being forced, stays on.
		assertFalse(vector("USART1_IRQn").isEnabled());
		assertTrue(vector("RCC_IRQn").isEnabled());
	}

	@Test
	void prioritiesAreSetFromTheBottomCombosAndTheCellEditor() throws Throwable {
		int tim2 = row("TIM2 global interrupt");
		int usart1 = row("USART1 global interrupt");
		JComboBox<?> preemption = get(pane, "jComboBoxEditPreemption");
		edt(() -> {
			select(tim2);
			// Choosing from the bottom preemption combo writes to the vector of the selected row.
			preemption.setSelectedItem("3");
		});
		assertEquals(3, vector("TIM2_IRQn").getInterruptPreemptionPriority());
		edt(() -> {
			select(usart1);
			// no lower than the level that FreeRTOS reserves
			assertEquals("5", preemption.getItemAt(0));
			// The cell is edited through a combo editor, and stopCellEditing commits the choice to
			// both the vector and the table.
			table.editCellAt(usart1, 2);
			((JComboBox<?>) table.getEditorComponent()).setSelectedItem("8");
			table.getCellEditor().stopCellEditing();
		});
		assertEquals(8, vector("USART1_IRQn").getInterruptPreemptionPriority());
		assertEquals(8, table.getValueAt(usart1, 2));
	}

	@Test
	void aPriorityOutOfRangeIsRefusedWithTheWarning() throws Throwable {
		int tim2 = row("TIM2 global interrupt");
		int usart1 = row("USART1 global interrupt");
		// 16 lies above the preemption range and 1 above TIM2's sub-priority range, so both are
		// refused with a warning and leave the vector as it was.
		assertThrows(HeadlessException.class, () -> edt(() -> table.setValueAt(16, tim2, 2)));
		assertThrows(HeadlessException.class, () -> edt(() -> table.setValueAt(1, tim2, 3)));
		// below the FreeRTOS level for an interrupt that uses FreeRTOS functions
		assertThrows(HeadlessException.class, () -> edt(() -> table.setValueAt("4", usart1, 2)));
		assertEquals(0, vector("TIM2_IRQn").getInterruptSubPriority());
		// The refused "4" leaves USART1 at 6, while the same value 4 is accepted for TIM2 just
		// below.
		assertEquals(6, table.getValueAt(usart1, 2));
		edt(() -> {
			select(tim2);
			table.setValueAt(4, tim2, 2);
		});
		assertEquals(4, vector("TIM2_IRQn").getInterruptPreemptionPriority());
	}

	@Test
	void thePriorityGroupSetsBothRangesAndLowersWhatIsAbove() throws Throwable {
		JComboBox<?> group = get(pane, "jComboBoxPriorityGroup");
		// 3 bits of preemption priority: SysTick's 15 is lowered, with a warning
		assertThrows(HeadlessException.class, () -> edt(() -> group.setSelectedIndex(3)));
		// The group change lowers SysTick from 15 to 7, the top of the range 0 to 7, in both the
		// vector and the table.
		assertEquals(7, vector("SysTick_IRQn").getInterruptPreemptionPriority());
		assertEquals(7, table.getValueAt(row("System tick timer"), 2));
		edt(() -> {
			showUI();
			select(row("TIM2 global interrupt"));
			JComboBox<?> preemption = get(pane, "jComboBoxEditPreemption");
			JComboBox<?> sub = get(pane, "jComboBoxEditSubPrio");
			// With 3 preemption bits the combos offer 8 preemption values and 2 sub-priority
			// values.
			assertEquals(8, preemption.getItemCount());
			assertEquals(2, sub.getItemCount());
			sub.setSelectedItem("1");
		});
		assertEquals(1, vector("TIM2_IRQn").getInterruptSubPriority());
	}

	@Test
	void aRowWhoseFreertosLevelIsAboveTheGroupRangeIsSelectedWithNoPriorityOffered() throws Throwable {
		JComboBox<?> group = get(pane, "jComboBoxPriorityGroup");
		// 2 bits of preemption priority: 0 to 3, all below the FreeRTOS level 5 of USART1
		assertThrows(HeadlessException.class, () -> edt(() -> group.setSelectedIndex(2)));
		edt(() -> {
			JComboBox<?> preemption = get(pane, "jComboBoxEditPreemption");
			select(row("USART1 global interrupt"));
			// No preemption value fits this row, yet the selection still goes through with an
			// empty combo.
			assertEquals(0, preemption.getItemCount());
			// the next selection still fills the editors below the table
			select(row("TIM2 global interrupt"));
			// TIM2 is offered all four values, starting at 0, and the combo is enabled again.
			assertEquals(4, preemption.getItemCount());
			assertEquals("0", preemption.getSelectedItem());
			assertTrue(preemption.isEnabled());
		});
	}

	@Test
	void theTableShowsOnlyEnabledInterruptsAndSortsByPriority() throws Throwable {
		JCheckBox showEnabled = get(pane, "jCheckBoxShowEnabled");
		edt(() -> showEnabled.doClick());
		// With only enabled interrupts shown, the table drops from 12 to 8 rows.
		assertEquals(8, table.getRowCount());
		edt(() -> ((JCheckBox) get(pane, "jCheckBoxSort")).doClick());
		for (int i = 1; i < table.getRowCount(); i++) {
			// Sorting orders the rows by preemption priority, lowest first.
			assertTrue((Integer) table.getValueAt(i - 1, 2) <= (Integer) table.getValueAt(i, 2));
		}
		assertEquals(6, table.getValueAt(row("USART1 global interrupt"), 2));
		edt(() -> showEnabled.doClick());
		// Unticking the filter brings all 12 rows back.
		assertEquals(12, table.getRowCount());
	}

	@Test
	void searchGoesDownUpAndWithEnterAroundTheTable() throws Throwable {
		JTextField field = get(pane, "jTextFieldSearch");
		JButton down = get(pane, "jButtonSearchDown");
		int usart1 = row("USART1 global interrupt");
		edt(() -> {
			field.setText("USART");
			down.doClick();
			// Down selects the first USART match from the top, Enter in the field moves on to the
			// next one, and Down again wraps round to the first.
			assertEquals(usart1, table.getSelectedRow());
			field.postActionEvent();
			assertEquals(usart1 + 1, table.getSelectedRow());
			down.doClick();
			assertEquals(usart1, table.getSelectedRow());
			((JButton) get(pane, "jButtonSearchUp")).doClick();
			// Up from the first match wraps round to the last one, the row just below it.
			assertEquals(usart1 + 1, table.getSelectedRow());
		});
		assertThrows(HeadlessException.class, () -> edt(() -> {
			// An empty search text leads to a warning instead of a search.
			field.setText("");
			down.doClick();
		}));
	}

	@Test
	void cancelRestoresTheLastApplyAndTheProjectState() throws Throwable {
		MicroXplorer.MainPanel project = MicroXplorer.getIMainFrame().getMainPanel();
		JButton apply = get(tabs, "jButtonApply");
		JButton cancel = get(tabs, "jButtonCancel");
		int usart1 = row("USART1 global interrupt");
		// Apply and Cancel sit in the tabbed panel around the NVIC pane.
		assertTrue(SwingUtilities.isDescendingFrom(apply, tabs));
		assertTrue(SwingUtilities.isDescendingFrom(cancel, tabs));
		edt(() -> {
			select(usart1);
			table.setValueAt(9, usart1, 2);
		});
		assertTrue(project.isModified());
		edt(() -> cancel.doClick());
		assertEquals(6, vector("USART1_IRQn").getInterruptPreemptionPriority());
		// Cancel with no Apply restores priority 6 and also clears the project's modified flag.
		assertFalse(project.isModified());
		edt(() -> {
			select(usart1);
			table.setValueAt(9, usart1, 2);
			apply.doClick();
			table.setValueAt(10, usart1, 2);
		});
		// This group change after Apply lowers SysTick and changes the group, and the Cancel below
		// undoes both along with the later edit, back to the applied 9.
		assertThrows(HeadlessException.class, () -> edt(() -> ((JComboBox<?>) get(pane, "jComboBoxPriorityGroup")).setSelectedIndex(3)));
		edt(() -> cancel.doClick());
		assertEquals(9, vector("USART1_IRQn").getInterruptPreemptionPriority());
		assertEquals(15, vector("SysTick_IRQn").getInterruptPreemptionPriority());
		assertEquals("NVIC_PRIORITYGROUP_4", nvic.getParameterValue(nvic.getParameter("PriorityGroup")));
		assertEquals(15, table.getValueAt(row("System tick timer"), 2));
		// The project stays modified because the Apply kept a change.
		assertTrue(project.isModified());
	}

	@Test
	void theTabIconShowsAnIssueWhileAPriorityIsOutOfRange() throws Throwable {
		JTabbedPane tabbed = get(tabs, "jTabbedPaneNvic");
		int tim2 = row("TIM2 global interrupt");
		assertEquals("ConfigOK", ((ImageIcon) tabbed.getIconAt(0)).getDescription());
		// the FreeRTOS warning has been shown already
		nvic.lastPreemptionPriorityMin = nvic.preemptionPriorityMin;
		edt(() -> {
			select(tim2);
			table.setValueAt(true, tim2, 1);
		});
		edt(() -> table.setValueAt(true, tim2, 4));
		// Once TIM2 uses FreeRTOS functions, its priority lies below the FreeRTOS level and the
		// tab icon shows an issue. Setting priority 5 clears it.
		assertEquals("ConfigIssue", ((ImageIcon) tabbed.getIconAt(0)).getDescription());
		edt(() -> table.setValueAt(5, tim2, 2));
		assertEquals("ConfigOK", ((ImageIcon) tabbed.getIconAt(0)).getDescription());
	}

	@Test
	void columnWidthsAndCheckBoxesAreKeptInThePreferences() throws Throwable {
		edt(() -> {
			((JCheckBox) get(pane, "jCheckBoxSort")).doClick();
			table.getColumnModel().getColumn(0).setPreferredWidth(333);
			((JButton) get(tabs, "jButtonApply")).doClick();
			showUI();
		});
		assertTrue(((JCheckBox) get(pane, "jCheckBoxSort")).isSelected());
		assertFalse(((JCheckBox) get(pane, "jCheckBoxShowEnabled")).isSelected());
		// After Apply and a new showUI, the sort box stays ticked, show-enabled stays off, and
		// column 0 keeps its width of 333.
		assertEquals(333, table.getColumnModel().getColumn(0).getPreferredWidth());
	}
}
