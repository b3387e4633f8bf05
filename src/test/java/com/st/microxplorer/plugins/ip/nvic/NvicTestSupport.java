package com.st.microxplorer.plugins.ip.nvic;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;

/**
 * Starts the plug-in as the host's start does, on the default MCU file, and drives it on the EDT.
 */
abstract class NvicTestSupport {

	Mcu mcu;
	NVICService nvic;
	Nvic plugin;
	NvicTabbedPanel tabs;
	NvicPanel pane;
	NvicTable table;

	@BeforeEach
	void start() throws Throwable {
		// ToolPreferences keeps its values in this same node, so clearing it stops the preferences
		// saved by one test from reaching the next.
		Preferences.userNodeForPackage(ToolPreferences.class).clear();
		// The main frame is one static instance shared by all tests, so its modified flag must
		// start false for each test.
		MicroXplorer.getIMainFrame().getMainPanel().resetModified();
		mcu = Mcu.read(Paths.get("stubs/default.mcu"));
		nvic = mcu.getNVICService();
		edt(() -> {
			plugin = MicroXplorer.startPlugin(nvic, null);
			showUI();
		});
	}

	/** The plug-in of a test no longer hears the host's events in the next one. */
	@AfterEach
	void stop() {
		MxSystem.getMxSystem().removePropertyChangeListener(plugin);
	}

	void showUI() {
		tabs = (NvicTabbedPanel) plugin.getUI();
		pane = get(tabs, "pane");
		table = pane.nvicTableInterrupts;
	}

	NvicVector vector(String name) {
		// Throws NoSuchElementException when no vector has this name.
		return nvic.getHwSortedVectors(null).stream().filter(v -> v.getName().equals(name)).findFirst().get();
	}

	/** The row of the NVIC table that shows this text in its first column. */
	int row(String text) {
		return row(table, text);
	}

	static int row(JTable table, String text) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (table.getValueAt(i, 0).equals(text)) {
				return i;
			}
		}
		// -1 when no row shows the text.
		return -1;
	}

	void select(int... rows) {
		table.clearSelection();
		for (int row : rows) {
			table.addRowSelectionInterval(row, row);
		}
	}

	Color fontColor(int row, int col) {
		return table.prepareRenderer(table.getCellRenderer(row, col), row, col).getForeground();
	}

	String toolTip(int row, int col) {
		Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
		return ((JComponent) c).getToolTipText();
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			// Looks only in the owner's own class, not in its superclasses; a missing field ends
			// as IllegalStateException.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs on the EDT after what is already queued there, such as the table's rebuilds. */
	static void edt(Executable action) throws Throwable {
		// The failure is caught inside the task and rethrown here, so an assertion error reaches
		// the test as itself rather than wrapped in InvocationTargetException.
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.execute();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}
}
