package com.st.microxplorer.plugins.ip.nvic;

import com.st.components.swing.EachRowEditor;
import com.st.components.swing.SelectComboBox;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Table to display NVIC Vectors
 */
public class NvicTable extends JTable implements NvicCellListener {

	private String instanceName;

	/**
	 * NVIC panel
	 */
	private NvicPanel panel = null;

	/**
	 * NVIC service
	 */
	private NVICService nvic;

	/**
	 * Parameter elements
	 */
	private ArrayList<Object[]> elems = null;

	/**
	 * Hashmap of parameters
	 */
	private HashMap<String, Integer> elemsFinder = new HashMap<String, Integer>();

	/**
	 * Interrupt names
	 */
	private String[] interrupts = null;

	/**
	 * Interruption configurable flags
	 */
	private boolean[] enableConfigurable = null;

	/**
	 * Priority configurable flags
	 */
	private boolean[] managed = null;

	/**
	 * Selectable interrupt flags
	 */
	private boolean[] selectable = null;

	/**
	 * Titles
	 */
	private String[] title = new String[5];

	/**
	 * Sorted vectors
	 */
	private ArrayList<NvicVector> sortedVectors = null;

	/**
	 * Unsorted vectors
	 */
	private ArrayList<NvicVector> unsortedVectors = null;

	/**
	 * Saved vectors
	 */
	private ArrayList<NvicVector> savedVectors = null;

	/**
	 * Hashmaps of vectors
	 */
	private HashMap<String, NvicVector> hashVectors = null;

	/**
	 * Show all interrupts ?
	 */
	private boolean showall;

	/**
	 * NVIC tables renderer
	 */
	private NvicTableRenderer nvicRenderer = null;

	/**
	 * NVIC tables editor
	 */
	private EachRowEditor editor = null;

	/**
	 * NVIC table model
	 */
	private NvicTableModel model;

	/**
	 * Flag to indicate if preemption priority can be edited
	 */
	private boolean disablePrio = false;

	/**
	 * Flag to indicate if Sub Priority can be edited
	 */
	private boolean subprio = true;

	/**
	 * The table
	 */
	private NvicTable table;

	/**
	 * Creates a new NVIC table
	 * 
	 * @param inst       Instance of IP or null if it is the NVIC tab
	 * @param parent     The root panel
	 * @param n          the NVIC service
	 */
	public NvicTable(String inst, JComponent parent, NVICService n) {
		model = null;
		nvic = n;
		setRowHeight(STGuiConst.resizeInt(20.0));
		if (parent != null) {
			panel = (NvicPanel) parent;
		}
		table = this;
		if (inst != null) {
			// The component name differs per instance, letting an IP tab's table be told apart
			// from the NVIC tab table.
			this.setName(inst.toLowerCase() + "_nvictable");
		} else {
			this.setName("nvictable");
		}

		for (RefParameter refparam : nvic.getAllRefParameters()) {
			switch (refparam.getName()) {
			case "PreemptionPriority":
				title[2] = refparam.getComment();
				break;
			case "SubPriority":
				if (refparam.isVisible()) {
					title[3] = refparam.getComment();
				} else {
					title[3] = null;
					subprio = false;
				}
				break;
			case "IRQn":
				title[0] = nvic.getInstanceName() + " " + refparam.getComment();
				title[1] = "Enabled";
			}
		}

		if (!subprio) {
			// Without a sub priority column the OS-functions column moves from index 4 to 3, so
			// title, elem and renderer checks all use this index instead of a literal.
			osCallsIndex--;
		}

		// The FreeRTOS column is only shown in the NVIC tab
		if (inst == null) {
			// Only the NVIC tab asks the service whether FreeRTOS is used. Instance tables keep
			// freeRtos false and so have no OS-functions column.
			freeRtos = nvic.isFreertosUsed();
		}

		if (freeRtos) {
			title[osCallsIndex] = osCalls;
		} else {
			title[osCallsIndex] = null;
		}

		instanceName = inst;
		nvic = n;

	}

	public void editPrio(boolean edit) {
		disablePrio = !edit;
	}

	/**
	 * Called when apply has been pressed
	 */
	public void apply() {
		saveVectors();
		saveColumnWidth(instanceName);
	}

	/**
	 * Called when ok has been pressed
	 */
	public void ok() {
		resetSavedVectors();
		saveColumnWidth(instanceName);
	}

	/**
	 * Restores the saved vectors
	 */
	public void cancel() {
		/* Is anything changed? */
		if (savedVectors != null) {
			// The USB remap state is restored before the vectors, since it was captured together
			// with them in saveVectors.
			nvic.restoreUsbInterruptsRemapped(usbInterruptsRemapped);
			for (NvicVector vector : savedVectors) {
				/* Restore vector UI parameters */
				nvic.setInterruptParameters(vector.getName(), vector.isEnabled(), vector.isEnabledByUser(),
						vector.getInterruptPreemptionPriority(), vector.getInterruptSubPriority(),
						vector.isPreemptionPriorityModifiedByUser(), vector.usesOsFunctions(), vector.isForced(),
						vector.isHalHandlerNeeded());

				/* Restore MCU sources */
				nvic.setInterruptParameters(vector.getName(), vector.isCodeOutsideMspInit(),
						vector.isIrqHandlerGenerated(), vector.isHalHandlerNeeded());

				/* Restore vector NVIC Rank */
				nvic.setInterruptParameters(vector.getName(), vector.getRank());
			}
		}
	}

	/**
	 * Restore NVIC interrupts default state
	 */
	public void restoreDefault() {
		List<NvicVector> vectors = nvic.getHwSortedVectors(instanceName);

		for (NvicVector vector : vectors) {
			// Forced interrupts keep their enable state. Priorities and code-generation flags are
			// still reset for them.
			if (!vector.isForced()) {
				/* Disable the interrupt in the GUI */
				vector.setInterruptEnabledFromUi(false, instanceName, false);
				/* Also update it in the context */
				vector.setEnabledByUser(false);
			}

			/* Restore it to the default preemptionPriority */
			vector.setInterruptPreemptionPriority(nvic.getPreemptionPriorityMin());
			vector.setPreemptionPriorityModifiedByUser(false);

			if (subprio) {
				/* Set the default subpriority to 0 */
				vector.setInterruptSubPriority(0);
			}

			// The OS-functions flag goes back to the vector's own default, not to false.
			vector.setUseOsFunctions(vector.isUseOsFunctionsToBeSet());

			vector.setCodeOutsideMspInit(false);
			// IRQ handler generation defaults to on unless an RTOS handles the interrupt.
			vector.setIrqHandlerGenerated(!vector.isHandledByRtos());
		}
		update();
	}

	/**
	 * Returns <i>true</i> if interrupt is managed
	 * 
	 * @param i
	 * 
	 * @return true if interrupt is managed
	 */
	public boolean isManaged(int i) {
		// Arrays are null before the first build, and indices may exceed the shown rows. Either
		// case reports false instead of throwing.
		try {
			return managed[i];
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns <i>true</i> if interrupt is not fixed and is enableConfigurable
	 * 
	 * @param i
	 * 
	 * @return true if interrupt is configurable
	 */
	public boolean isEnableConfigurable(int i) {
		try {
			return enableConfigurable[i];
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns <i>true</i> if interrupt is selectable
	 * 
	 * @param i
	 * 
	 * @return true if interrupt is selectable
	 */
	public boolean isSelectable(int i) {
		try {
			return selectable[i];
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Build the NVIC table
	 * 
	 * @param showAllInterrupts
	 *            True if all interrupts should be displayed
	 * @param showOnlyEnabledIps
	 * @param vectors
	 *            The vectors to display
	 * 
	 * @return
	 */
	public NvicTableModel buildTable(boolean showAllInterrupts, boolean showOnlyEnabledIps,
			Collection<NvicVector> vectors) {

		int[] width = null;
		// remember the old column widths
		if (elems != null) {
			// we have a table
			TableModel tmodel = getModel();
			width = new int[tmodel.getColumnCount()];
			for (int i = 0; i < width.length; i++) {
				DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();
				TableColumn col = colModel.getColumn(i);
				width[i] = col.getWidth();
			}
		}
		ArrayList<Object[]> newElems = new ArrayList<Object[]>();
		HashMap<String, Integer> newElemsFinder = new HashMap<String, Integer>();

		// One extra slot holds a null terminator after the last shown row. Rows are packed, so for
		// 10 vectors with 3 shown, entries 0..2 are names and entry 3 is null.
		interrupts = new String[vectors.size() + 1]; // +1 for null
		managed = new boolean[vectors.size()];
		enableConfigurable = new boolean[vectors.size()];
		selectable = new boolean[vectors.size()];
		nvicRenderer = new NvicTableRenderer();
		int cur = 0;
		editor = new EachRowEditor("NVIC Table", this);

		nvic.clearRefParameterCache();
		// Priorities above the range of the priority group are lowered before the rows are filled
		nvic.updatePriorityGroup();
		// parse the vector and fill the tab data
		for (NvicVector curVector : vectors) {
			// The name is written before the visibility test, but cur only advances for shown
			// rows, so a hidden vector's name is overwritten by the next one or by the final null.
			interrupts[cur] = curVector.getName();
			if (showAllInterrupts || nvic.isInterruptEnabled(interrupts[cur])) {
				// we save the interrupt only if it is a must show or enabled
				// so we don't need to consume all the check related
				Object[] elem = new Object[5];

				// Set table values
				if (curVector.isTimebaseInterrupt()) {
					elem[0] = timeBaseSource + curVector.getComment();
				} else {
					elem[0] = curVector.getComment();
				}
				elem[1] = curVector.isEnabled();
				elem[2] = curVector.getInterruptPreemptionPriority();

				if (subprio) {
					elem[3] = curVector.getInterruptSubPriority();
				}
				if (freeRtos) {
					elem[osCallsIndex] = curVector.usesOsFunctions();
				} else {
					elem[osCallsIndex] = null;
				}

				// Tool tips
				selectable[cur] = curVector.isSelectable();
				if (selectable[cur]) {
					nvicRenderer.addToolTip(cur, 0, curVector.getName());
					if (curVector.isEnabled()) {
						if (curVector.hasForceSetCondition() && curVector.getForcedSetDiagnostic() != null
								&& curVector.isForceSetConditionTrue()) {
							nvicRenderer.addToolTip(cur, 0, curVector.getName() + " "
									+ curVector.getForcedSetDiagnostic());
						}

						if (curVector.hasWarningCondition() && curVector.getWarningDiagnostic() != null
								&& curVector.isWarningConditionTrue()) {
							nvicRenderer.addToolTip(cur, 0, curVector.getName() + " "
									+ curVector.getWarningDiagnostic());
							nvicRenderer.setFontColor(cur, 0, STGraphicChart.Yellow.getColor());
						}
					} else {
						if (curVector.hasForceResetCondition() && curVector.getForcedResetDiagnostic() != null
								&& curVector.isForceResetConditionTrue()) {
							nvicRenderer.addToolTip(cur, 0, curVector.getName() + " "
									+ curVector.getForcedResetDiagnostic());
						}
					}
				} else {
					nvicRenderer.addToolTip(cur, 0, curVector.getName() + " " + curVector.getDiagnostic());
					nvicRenderer.setFontColor(cur, 0, STGraphicChart.LightGray.getColor());
				}

				// values changeable ?
				managed[cur] = curVector.isPriorityConfigurable() && !curVector.hasFixedPriority();
				enableConfigurable[cur] = !curVector.isEnableFixed();

				if (disablePrio || !managed[cur] || !selectable[cur]) {
					nvicRenderer.setFontColor(cur, 2, STGraphicChart.LightGray.getColor());
					if (subprio) {
						nvicRenderer.setFontColor(cur, 3, STGraphicChart.LightGray.getColor());
					}
				}

				newElems.add(elem);
				// Row indices in the flag arrays, the renderer and this finder all use cur, the
				// shown-row index, not the vector's position in the input collection.
				newElemsFinder.put(interrupts[cur], cur);

				cur++;
			}
		}
		interrupts[cur] = null;

		// Update the elements
		elems = newElems;
		elemsFinder = newElemsFinder;

		// Set the new model
		NvicTableModel model = new NvicTableModel(elems, title);
		setModel(model);

		// Update the cell render and editor
		for (int i = 0; i < model.getColumnCount(); i++) {
			if (i != 1) {
				TableColumn col = getColumnModel().getColumn(i);
				col.setCellRenderer(nvicRenderer);
			}
		}
		// Table header
		getTableHeader().setReorderingAllowed(false);

		RefParameter preemptRefparam = nvic.getParameter("PreemptionPriority");
		int maxPreempt = (int) preemptRefparam.getMax();
		int maxSubPrio = (int) nvic.getParameter("SubPriority").getMax();
		for (int i = 0; i < model.getRowCount(); i++) {
			String name = (String) model.getValueAt(i, 0);

			NvicVector vector = getNvicVector(name);

			int minPreempt = (int) vector.getParameterMin(preemptRefparam);

			if (vector.isTimebaseInterrupt()) {
				model.setCellReadOnly(i, 1);
			}

			if (vector.isSelectable() && !vector.hasFixedPriority()) {
				// For every interrupt
				if (vector.isSystemHandler()) {
					model.setCellReadOnly(i, 1);
				} else if (vector.isForced()) {
					model.setCellReadOnly(i, 1);
				} else if (vector.isExtiInterrupt() && !vector.isExtiInterruptSelectable()) {
					model.setCellReadOnly(i, 1);
					// An EXTI interrupt that cannot be selected is forced off both in the model
					// and in the service, keeping the user's own enable choice.
					model.setValueAt(false, i, 1);
					nvic.setInterruptParameters(vector.getName(), false, vector.isEnabledByUser(),
							vector.getInterruptPreemptionPriority(), vector.getInterruptSubPriority(),
							vector.isPreemptionPriorityModifiedByUser(), vector.usesOsFunctions(), vector.isForced(),
							vector.isHalHandlerNeeded());
				}
			} else {
				// Interrupt is not selectable or has a fixed priority
				model.setCellReadOnly(i, 1);
				model.setCellReadOnly(i, 2);
				if (subprio) {
					model.setCellReadOnly(i, 3);
				}
			}

			if (freeRtos && vector.isUsesOsFunctionsFixed()) {
				model.setCellReadOnly(i, osCallsIndex);
			}

			// Checks run only for enabled rows, and this reads the Boolean through the overridden
			// getValueAt, which also maps the string "true".
			boolean enabled = (Boolean) getValueAt(i, 1);
			if (enabled) {
				checkValue(i, 2, minPreempt, maxPreempt);
				if (subprio) {
					checkValue(i, 3, maxSubPrio);
				}
			}

			editor.setEditorAt(i, 2, new SelectComboBox());
			if (subprio) {
				editor.setEditorAt(i, 3, new SelectComboBox());
			}
		}

		getColumnModel().getColumn(2).setCellEditor(editor);
		if (subprio) {
			getColumnModel().getColumn(3).setCellEditor(editor);
		}

		model.fireTableDataChanged();

		model.addNvicCellListener(this);

		pack();

		// The warning is shown once: the service flag is cleared before the dialog so a rebuild
		// triggered while it is open does not show it again.
		if (nvic.isNVICPreemptionPriorityModified(vectors) && nvic.preemptionPriorityModified) {
			nvic.preemptionPriorityModified = false;
			JOptionPane.showMessageDialog(this, nvic.getPreemptionPriorityModifiedMessage(),
					"NVIC configuration warning", JOptionPane.WARNING_MESSAGE);
		}

		if (nvic.isNVICPreemptionPriorityError(vectors)) {
			// The preemption error dialog appears only when the minimum has risen since the last
			// build; lastPreemptionPriorityMin is then updated so the same minimum does not warn
			// twice.
			if (nvic.preemptionPriorityMin > nvic.lastPreemptionPriorityMin) {
				JOptionPane.showMessageDialog(table, nvic.getCheckPreemptionPriorityMessage(),
						"NVIC configuration warning", JOptionPane.WARNING_MESSAGE);
			}
			nvic.lastPreemptionPriorityMin = nvic.preemptionPriorityMin;
		}
		this.model = model;
		return model;

	}

	private void saveVectors() {
		saveVectors(nvic.getHwSortedVectors(instanceName));
	}

	private void saveVectors(List<NvicVector> vectors) {
		usbInterruptsRemapped = nvic.isUsbInterruptsRemapped();

		savedVectors = new ArrayList<NvicVector>();

		for (NvicVector vector : vectors) {
			savedVectors.add(vector.clone());
		}
	}

	private void resetSavedVectors() {
		usbInterruptsRemapped = false;
		savedVectors = null;
	}

	private static String timeBaseSource = "Time base: ";

	/**
	 * Build the NVIC table
	 * 
	 * @param showAllInterrupts
	 *            True if all interrupts should be displayed
	 * @param sorted
	 * @param showOnlyEnabledIps
	 * 
	 * @return
	 */
	public NvicTableModel buildTable(boolean showAllInterrupts, boolean sorted, boolean showOnlyEnabledIps) {
		showall = showAllInterrupts;
		if (sortedVectors == null) {
			List<NvicVector> vectors = nvic.getHwSortedVectors(instanceName);

			sortedVectors = new ArrayList<NvicVector>();
			unsortedVectors = new ArrayList<NvicVector>();
			hashVectors = new HashMap<String, NvicVector>();

			// The first build after apply or ok snapshots clones of every vector, so cancel can
			// roll back everything changed since then. Later builds keep the existing snapshot.
			if (bSaveVectors && (savedVectors == null)) {
				saveVectors(vectors);
			}

			for (NvicVector curVector : vectors) {
				sortedVectors.add(curVector);
				unsortedVectors.add(curVector);
				if (curVector.isTimebaseInterrupt()) {
					// Keys must match the column 0 text built in buildTable, including the time
					// base prefix, because rows are looked up back into vectors by their displayed
					// comment.
					hashVectors.put(timeBaseSource + curVector.getComment(), curVector);
				} else {
					hashVectors.put(curVector.getComment(), curVector);
				}
			}
		}

		// The list is sorted on every call. unsortedVectors keeps the hardware order from the
		// service for the unsorted view.
		Collections.sort(sortedVectors);

		List<NvicVector> uiVectors;
		if (sorted) {
			uiVectors = sortedVectors;
		} else {
			uiVectors = unsortedVectors;
		}

		return buildTable(showAllInterrupts, showOnlyEnabledIps, uiVectors);
	}

	/**
	 * Pack the table
	 */
	public void pack() {
		for (int i = 0; i < getColumnCount(); i++) {
			packColumn(i, 0);
		}

		restoreColumnWidth();
		doLayout();
	}

	/**
	 * Set a column editable
	 * 
	 * @param column
	 *            The column index
	 */
	public void setColumnEditable(int column) {
		((NvicTableModel) getModel()).setColumnEditable(column);
	}

	/**
	 * Set a column non editable
	 * 
	 * @param column
	 *            The column index
	 */
	public void resetColumnEditable(int column) {
		((NvicTableModel) getModel()).resetColumnEditable(column);
	}

	/**
	 * Set editor at specific position
	 * 
	 * @param row
	 *            position of the cell
	 * @param column
	 *            Column position where the component is to be placed
	 * @param comp
	 *            Component to be placed inside the Cell DashBoard
	 */
	public void setEditorAt(int row, int column, JComponent comp) {
		editor.setEditorAt(row, column, comp);
		editor.setEditable(row, column, true);
	}

	/**
	 * Get the combo box editor at position
	 * 
	 * @param row
	 *            position of the cell
	 * @param column
	 *            Column position where the component is to be placed
	 * @return
	 */
	public SelectComboBox getEditorAt(int row, int column) {
		return editor.getCombo(row, column);
	}

	/**
	 * Pack columns
	 * 
	 * @param vColIndex
	 * @param margin
	 */
	private void packColumn(int vColIndex, int margin) {
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();
		TableColumn col = colModel.getColumn(vColIndex);
		int width = 0;

		// Get width of column header
		TableCellRenderer renderer = col.getHeaderRenderer();
		if (renderer == null) {
			renderer = getTableHeader().getDefaultRenderer();
		}
		Component comp = renderer.getTableCellRendererComponent(this, col.getHeaderValue(), false, false, 0, 0);
		width = comp.getPreferredSize().width;

		// Get maximum width of column data
		for (int r = 0; r < getRowCount(); r++) {
			renderer = getCellRenderer(r, vColIndex);
			comp = renderer.getTableCellRendererComponent(this, getValueAt(r, vColIndex), false, false, r, vColIndex);
			width = Math.max(width, comp.getPreferredSize().width);
		}

		// Add margin
		width += 2 * margin;

		// Set the width
		col.setPreferredWidth(width);
		col.setWidth(width);
		col.setResizable(true);
		if (vColIndex == 0) {
			// The first column may grow to eight times its packed width and the others to four, so
			// user resizing stays bounded.
			col.setMaxWidth(width * 8);
		} else {
			col.setMaxWidth(width * 4);
		}
	}

	/**
	 * Return the list of interrupts
	 * 
	 * @return
	 */
	public String[] getInterrupts() {
		return interrupts;
	}

	/**
	 * Return the name of selected interrupts
	 * 
	 * @return
	 */
	public String getSelectedInterrupt() {
		int selected = this.getSelectedRow();
		if (selected >= 0)
			return interrupts[selected];
		return null;
	}

	/**
	 * Return the list of selected interrupts
	 * 
	 * @return
	 */
	public String[] getSelectedInterrupts() {
		int[] selected = this.getSelectedRows();
		if (selected.length > 0) {
			// Returns null rather than an empty array when nothing is selected.
			String[] ret = new String[selected.length];
			for (int i = 0; i < selected.length; i++)
				ret[i] = interrupts[selected[i]];
			return ret;
		}
		return null;
	}

	/**
	 * Select the interrupts
	 * 
	 * @param toBeSelected
	 */
	public void selectInterrupts(String[] toBeSelected) {
		ListSelectionModel model = this.getSelectionModel();
		model.clearSelection();
		for (String str : toBeSelected) {
			for (int i = 0; i < this.getRowCount(); i++) {
				// A name missing from the table is ignored. Indices past the shown rows are never
				// read because the loop stops at getRowCount.
				if (interrupts[i].equals(str))
					model.addSelectionInterval(i, i);
			}
		}
	}

	/**
	 * Scroll to the interrupt
	 * 
	 * @param interrupt
	 */
	public void scrollToInterrupt(String interrupt) {
		if (interrupt != null) {
			for (int i = 0; i < this.getRowCount(); i++) {
				if (interrupts[i].equals(interrupt)) {
					this.scrollRectToVisible(new Rectangle(this.getCellRect(i, 0, true)));
					this.setRowSelectionInterval(i, i);
					break;
				}
			}
		}
	}

	/**
	 * Add a tool tip at given cell
	 * 
	 * @param row
	 * @param column
	 * @param tooltip
	 */
	public void addToolTip(int row, int column, String tooltip) {
		if (nvicRenderer != null) {
			nvicRenderer.addToolTip(row, column, tooltip);
		}
	}

	/**
	 * Remove a tool tip at given cell
	 * 
	 * @param row
	 * @param column
	 */
	public void removeToolTip(int row, int column) {
		if (nvicRenderer != null) {
			nvicRenderer.removeToolTip(row, column);
		}
	}

	/**
	 * Sets the font color to given cell
	 * 
	 * @param row
	 * @param column
	 * @param color
	 */
	public void setFontColor(int row, int column, Color color) {
		if (nvicRenderer != null) {
			nvicRenderer.setFontColor(row, column, color);
		}
	}

	/**
	 * Reset the font color
	 * 
	 * @param row
	 * @param column
	 */
	public void resetFontColor(int row, int column) {
		if (nvicRenderer != null) {
			// Priority cells for rows that are unmanaged, unselectable or globally locked stay
			// gray instead of reverting to the default colour. Columns 0 and 1 are left unchanged.
			if (!disablePrio && managed[row] && selectable[row]) {
				nvicRenderer.resetFontColor(row, column);
			} else if (column > 1) {
				nvicRenderer.setFontColor(row, column, STGraphicChart.LightGray.getColor());
			}
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {

		if (value != null) {
			NvicVector cur = hashVectors.get(getValueAt(row, 0));

			if (column == 2) {
				RefParameter refparam = nvic.getParameter("PreemptionPriority");

				if (refparam != null) {
					// The lower bound depends on whether the vector uses OS functions, so a row
					// flagged for FreeRTOS calls may reject values a plain row accepts.
					int min = (int) Math.round(nvic.getPreemptionPriorityMin(refparam, cur.usesOsFunctions()));
					int max = (int) Math.round(refparam.getMax());
					// Any value that is not an Integer or a parseable String stays -1, which is
					// below any minimum of 0 or more and so is rejected with the dialog.
					int ivalue = -1;
					if (value instanceof Integer)
						ivalue = (Integer) value;
					else if (value instanceof String) {
						try {
							ivalue = Integer.parseInt((String) value);
						} catch (Exception e) {
						}
					}
					// When min equals max the column is effectively fixed, so a generic message is
					// shown instead of a one-value range.
					if ((ivalue < min) || (ivalue > max)) {
						String badValueMessage = "Preemption Priority can't be changed";
						if (max != min) {
							badValueMessage = "Preemption Priority should be between " + min + " and " + max;
						}

						JOptionPane.showMessageDialog(table, badValueMessage, "NVIC configuration warning",
								JOptionPane.WARNING_MESSAGE);
						// Returning here leaves the model untouched, so the cell keeps its
						// previous value.
						return;
					}
				}
			} else if (column == 3 && subprio) {
				RefParameter refparam = nvic.getParameter("SubPriority");
				if (refparam != null) {
					int min = (int) Math.round(refparam.getMin());
					int max = (int) Math.round(refparam.getMax());
					int ivalue = -1;
					if (value instanceof Integer)
						ivalue = (Integer) value;
					else if (value instanceof String) {
						try {
							ivalue = Integer.parseInt((String) value);
						} catch (Exception e) {
						}
					}
					if ((ivalue < min) || (ivalue > max)) {
						String badValueMessage = "Sub Priority can't be changed";
						if (max != min) {
							badValueMessage = "Sub Priority should be between " + min + " and " + max;
						}

						JOptionPane.showMessageDialog(table, badValueMessage, "NVIC configuration warning",
								JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
			}

			// update the table
			getModel().setValueAt(value, row, column);

			// to update the structures
			if (cur != null) {
				switch (column) {
				case 1:
					boolean booleanValue = Boolean.parseBoolean(value.toString());

					cur.setInterruptEnabledFromUi(booleanValue, instanceName, false);

					// Also update it in the context
					cur.setEnabledByUser(booleanValue);

					break;
				case 2:
					// getInt throws NumberFormatException on an unparseable String. The range
					// check above has already rejected those for columns 2 and 3.
					cur.setInterruptPreemptionPriority(getInt(value));
					cur.setPreemptionPriorityModifiedByUser(true);
					break;
				case 3:
					// without sub priority, column 3 is the OS functions column
					if (subprio) {
						cur.setInterruptSubPriority(getInt(value));
						break;
					}
				// Reached directly for column 4, or by fall-through from case 3 when there is no
				// sub priority column, where index 3 holds the OS-functions flag.
				case 4:
					cur.setUseOsFunctions((Boolean) value);
					break;
				}

				if (instanceName != null) {
					IP ip = nvic.getMcu().getIP(instanceName);
					if (ip != null)
						ip.clearRefParameterCache();
				}
			}
		}
	}

	private int getInt(Object value) {
		if (value instanceof String)
			return Integer.parseInt((String) value);

		try {
			return (Integer) value;
		} catch (Exception e) {
			return -1;
		}
	}

	public NvicTableModel sort(boolean sorted, boolean showOnlyEnabledIps) {
		ArrayList<NvicVector> uiVectors;
		if (sorted) {
			Collections.sort(sortedVectors);
			uiVectors = sortedVectors;
		} else {
			uiVectors = unsortedVectors;
		}

		return buildTable(showall, showOnlyEnabledIps, uiVectors);
	}

	@Override
	public Object getValueAt(int row, int col) {
		Object ret = getModel().getValueAt(row, col);
		switch (col) {
		case 0:
			return ret;
		case 1:
			// Edited cells may come back as Strings, so each column is normalised to the type the
			// rest of the class casts to: Boolean for flags, Integer for priorities.
			if (ret instanceof String)
				return ret.equals("true");
			return ret;
		case 2:
			if (ret == null)
				return null;
			try {
				return Integer.parseInt(ret.toString());
			} catch (Exception e) {
				// A non-numeric priority reads as 0 instead of throwing, so checkValue and
				// cellChanged can cast to Integer safely.
				return 0;
			}

		case 3:
			if (subprio) {
				if (ret == null)
					return null;
				try {
					return Integer.parseInt(ret.toString());
				} catch (Exception e) {
					return 0;
				}
			} else {
				if (ret instanceof String)
					return ret.equals("true");
				return ret;
			}
		case 4:
			if (ret instanceof String)
				return ret.equals("true");
			return ret;
		}
		return null;
	}

	@Override
	public void cellChanged(int row, int col) {
		try {
			NvicVector cur = hashVectors.get(getValueAt(row, 0));
			if (cur != null) {
				Object value = getValueAt(row, col);
				if (value != null) {
					switch (col) {
					case 1:
						cur.setInterruptEnabledFromUi((Boolean) value, instanceName, true);
						// Also update it in the context
						cur.setEnabledByUser((Boolean) value);

						// clear the parser cache before the table is rebuilt
						nvic.parser.clearCache();

						// rebuild the table and restore the selected rows
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								int[] selected = getSelectedRows();
								int rowCount = getRowCount();
								dynamicUpdate();
								// A selection is restored only if enabling or disabling did not
								// add or remove rows. With showall off, toggling an interrupt
								// changes which rows are listed.
								if (getRowCount() == rowCount && selected.length != 0) {
									setRowSelectionInterval(selected[0], selected[0]);
									for (int i = 1; i < selected.length; i++) {
										addRowSelectionInterval(selected[i], selected[i]);
									}
								}
							}
						});
						break;
					case 2:
						cur.setInterruptPreemptionPriorityFromUi((Integer) value);
						cur.setPreemptionPriorityModifiedByUser(true);
						break;
					case 3:
						// Case in which subPriority exists
						if (subprio) {
							cur.setInterruptSubPriorityFromUi((Integer) value);
							break;
						}
					// Without sub priority, the OS-functions column sits at index 3, so this case
					// falls through to case 4 and reads the cell as a Boolean. With sub priority
					// the break above stops it.
					case 4:
						// case in which use OS functions exists in the table
						// row 4 if subpriority exists
						cur.setUseOsFunctionsFromUi((Boolean) value);
						break;
					}
				}
			}
			// Fired even when the cell did not map to a vector, so the enclosing tab always
			// re-evaluates its status. The old and new values only need to differ for the event to
			// be delivered.
			firePropertyChange("EventGuiTabStatusChanged", "dont care", "never mind");
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * Save column width in the preferences
	 * 
	 * @param instance
	 *            The instance - can be null
	 */
	public void saveColumnWidth(String instance) {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();

		String str = "";
		if (instance != null) {
			str = instance.toLowerCase() + ".";
		}

		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn col = colModel.getColumn(i);
			// Keys are per instance, for example "nvic.usart1.table.column2", or
			// "nvic.table.column2" for the NVIC tab, so each table restores its own widths.
			prefs.writeString("nvic." + str + "table.column" + i, "" + col.getPreferredWidth());
		}
	}

	/**
	 * Save the column widths
	 * 
	 * @return The list of column widths - that can be applied to another NVIC table
	 */
	protected List<Integer> saveColumnWidths() {
		List<Integer> columnWidths = new ArrayList<Integer>();
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();

		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn col = colModel.getColumn(i);
			columnWidths.add(col.getPreferredWidth());
		}
		return columnWidths;
	}

	/**
	 * Restore the column width from preferences
	 */
	private void restoreColumnWidth() {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();

		String str = "";
		if (instanceName != null)
			str = instanceName.toLowerCase() + ".";

		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn col = colModel.getColumn(i);
			// Stored widths override the packed widths from pack(). Missing or unparseable entries
			// keep the packed size.
			String val = prefs.readString("nvic." + str + "table.column" + i, null);
			if (val != null) {
				try {
					col.setPreferredWidth(Integer.parseInt(val));
					col.setWidth(Integer.parseInt(val));
				} catch (Exception e) {
				}
			}
		}
	}

	protected void restoreColumnWidths(List<Integer> columnWidths) {
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) getColumnModel();

		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn col = colModel.getColumn(i);
			// The list must hold at least as many entries as there are columns, or get throws
			// IndexOutOfBoundsException.
			int width = columnWidths.get(i);
			col.setPreferredWidth(width);
			col.setWidth(width);
		}
	}

	/**
	 * Check the value of the table Modifies the font color and tool tips properly
	 * 
	 * @param row
	 * @param col
	 * @param max
	 */
	private void checkValue(int row, int col, int max) {
		Object object = getValueAt(row, col);
		if (object != null) {
			int value = (Integer) object;
			if (value > max) {
				setFontColor(row, col, STGraphicChart.Fuchsia.getColor());

				// The tooltip wording depends on the range size: 0 gives a single allowed value, 1
				// gives two, otherwise a range from 0.
				switch (max) {
				case 0:
					addToolTip(row, col, "Value must be 0");
					break;
				case 1:
					addToolTip(row, col, "Value must be 0 or 1");
					break;
				default:
					addToolTip(row, col, "Value must be between 0 and " + max);
					break;
				}
			} else {
				resetFontColor(row, col);
				removeToolTip(row, col);
			}
		}
	}

	/**
	 * Check the value of the table Modifies the font color and tool tips properly
	 * 
	 * @param row
	 * @param col
	 * @param min
	 * @param max
	 */
	private void checkValue(int row, int col, int min, int max) {
		Object object = getValueAt(row, col);
		if (object != null) {
			int value = (Integer) object;
			if (value < min || value > max) {
				String badMinMessage = "";
				if (value < min) {
					// The constraint explanation is added only when the value is too low, the case
					// caused by the reserved minimum rather than the field width.
					badMinMessage = ". " + nvic.getPreemptionPriorityConstraintMessage();
				}
				setFontColor(row, col, STGraphicChart.Fuchsia.getColor());

				// Same wording scheme as the one-bound check, shifted by min. For min 5 and max 6
				// the text is "Value must be 5 or 6".
				switch (max - min) {
				case 0:
					addToolTip(row, col, "Value must be " + min + badMinMessage);
					break;
				case 1:
					addToolTip(row, col, "Value must be " + min + " or " + max + badMinMessage);
					break;
				default:
					addToolTip(row, col, "Value must be between " + min + " and " + max + badMinMessage);
					break;
				}
			}
		} else {
			resetFontColor(row, col);
			removeToolTip(row, col);
		}
	}

	/**
	 * Force a rebuild of the table
	 */
	public void refresh() {
		// Clearing the cache makes buildTable refetch vectors from the service and rebuild the
		// lookup maps.
		sortedVectors = null;

		NvicTableModel oldModel = model;

		if (panel != null) {
			buildTable(!panel.showEnabledInterrupts(), panel.sortInterrupts(), true);
		} else {
			buildTable(true, false, true);
		}

		if (oldModel != null) {
			for (NvicCellListener listener : oldModel.getListeners()) {
				// The rebuilt model already registered this table in buildTable, so only external
				// listeners are carried over from the old model to avoid double notification.
				if (!(listener instanceof NvicTable)) {
					model.addNvicCellListener(listener);
				}
			}
		}

		String warning = nvic.getWarning();

		if (!warning.isEmpty()) {
			nvic.resetWarning();
			JOptionPane.showMessageDialog(this, warning, "NVIC configuration warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Dynamically update the table without leaving the tab
	 */
	private void dynamicUpdate() {
		refresh();
		setColumnEditable(1);
		pack();
	}

	/**
	 * Update the table with priority edition disabled
	 */
	protected void update() {
		// Priority editing is locked before the rebuild, so buildTable grays the priority columns
		// for every row.
		editPrio(false);
		refresh();
		setColumnEditable(1);
		pack();
	}

	public NvicVector getNvicVector(String name) {
		return hashVectors.get(name);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		Object value = this.getValueAt(row, column);
		if (value != null) {
			if (value instanceof Boolean) {
				String name = (String) getValueAt(row, 0);
				NvicVector vector = getNvicVector(name);
				// The enable checkbox of a row with a fixed enable state is drawn disabled. Other
				// Boolean cells pick a renderer from the OS-functions fixed flag.
				if (column == 1 && vector.isEnableFixed()) {
					return new DisabledCellRenderer();
				} else {
					if (column == osCallsIndex && freeRtos && vector.isUsesOsFunctionsFixed()) {
						return new DisabledCellRenderer();
					} else {
						return new EnabledCellRenderer();
					}
				}
			}
			final TableColumn col = getColumnModel().getColumn(column);
			return col.getCellRenderer();
		}
		return super.getCellRenderer(row, column);
	}

	public class DisabledCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// The stock renderer for the value's class is reused, so a Boolean still draws as a
			// checkbox. A null value would throw here, but getCellRenderer only returns this
			// renderer for non-null Booleans.
			TableCellRenderer renderer = getDefaultRenderer(value.getClass());

			Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			comp.setEnabled(false);

			if (column == 1) {
				NvicVector vector = getNvicVector((String) getValueAt(row, 0));
				boolean enabled = (Boolean) value;
				String warning = "";
				if (enabled) {
					if (vector.hasForceSetCondition() && vector.isForceSetConditionTrue()) {
						warning = vector.getName() + " " + vector.getForcedSetDiagnostic() + ".";
					}
				} else {
					if (vector.hasForceResetCondition() && vector.isForceResetConditionTrue()) {
						warning = vector.getName() + " " + vector.getForcedResetDiagnostic() + ".";
					}
				}
				if (warning.isEmpty()) {
					((JComponent) comp).setToolTipText(null);
				}
				else {
					((JComponent) comp).setToolTipText(warning);
				}

				// For EXTI vectors this text replaces any force diagnostic set just above.
				if (vector.isExtiInterrupt()) {
					((JComponent) comp).setToolTipText(
							"The corresponding GPIO pin is left as \"Free\" and not used by any middleware or pack.");
				}
			} else {
				((JComponent) comp).setToolTipText(null);
			}

			return comp;
		}
	}

	public class EnabledCellRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			TableCellRenderer renderer = getDefaultRenderer(value.getClass());

			Component comp = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			comp.setEnabled(true);

			if (column == 1) {
				((JComponent) comp).setToolTipText(null);
			} else if (column == osCallsIndex) {
				boolean enabled = (Boolean) value;
				// Tooltip for an unchecked cell. The checked-state text below replaces it.
				String tooltip = "If interrupt handler calls FreeRTOS functions, higher preemption priorities are reserved for FreeRTOS";
				if (enabled) {
					tooltip = "If interrupt handler doesn't call FreeRTOS functions, there is no restriction on preemption priority";
				}
				((JComponent) comp).setToolTipText(tooltip);
			}

			return comp;
		}
	}

	/**
	 * Index of the OS functions column
	 */
	protected int osCallsIndex = 4;
	private boolean freeRtos = false;
	protected static final String osCalls = "Uses FreeRTOS functions";

	private boolean usbInterruptsRemapped = false;

	protected boolean bSaveVectors = true;
}
