package com.st.microxplorer.plugins.ip.nvic;

import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.stobjects.STScrollPane;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * "Code generation" tab: for each enabled interrupt, whether its code goes outside the MSP init,
 * whether its IRQ handler is generated and whether that handler calls the HAL handler.
 */
public class NvicCodePanel extends JPanel implements NvicCellListener {
	private NVICService nvic;

	private JTable jTableCode;

	/**
	 * The vectors shown, one a row
	 */
	private ArrayList<NvicVector> vectors = null;

	/**
	 * Saved vectors, restored by cancel
	 */
	private ArrayList<NvicVector> savedVectors = null;

	private String[] title = { "Enabled interrupt", "Code outside MSP init", "Generate IRQ handler", "Call HAL handler" };

	private final int hGap = STGuiConst.resizeInt(10.0);
	private final int vGap = STGuiConst.resizeInt(10.0);

	public NvicCodePanel(NVICService service) {
		nvic = service;
		jTableCode = new JTable();
		jTableCode.setRowHeight(STGuiConst.resizeInt(20.0));
		jTableCode.getTableHeader().setReorderingAllowed(false);

		JPanel jPanelTable = new JPanel(new BorderLayout(hGap, vGap));
		jPanelTable.add(jTableCode.getTableHeader(), BorderLayout.NORTH);
		jPanelTable.add(jTableCode, BorderLayout.CENTER);
		STScrollPane jScrollPane = new STScrollPane();
		jScrollPane.setViewportView(jPanelTable);
		setLayout(new BorderLayout(hGap, vGap));
		add(jScrollPane);

		refresh();
	}

	/**
	 * Rebuilds the rows from the service; the first build after ok saves the vectors
	 */
	protected void refresh() {
		// Null before the first build and after ok, so the snapshot is taken from the vectors as
		// they stand before the rows are rebuilt.
		if (savedVectors == null) {
			saveVectors();
		}
		// Only enabled vectors get a row, so a row index counts enabled vectors and not the
		// service's full list; cellChanged depends on this.
		vectors = new ArrayList<NvicVector>();
		ArrayList<Object[]> elems = new ArrayList<Object[]>();
		for (NvicVector vector : nvic.getHwSortedVectors(null)) {
			if (vector.isEnabled()) {
				vectors.add(vector);
				elems.add(new Object[] { vector.getComment(), vector.isCodeOutsideMspInit(),
						vector.isIrqHandlerGenerated(), vector.isHalHandlerNeeded() });
			}
		}
		// Column 0 stays read-only. Each rebuild makes a new model and registers this panel on it.
		NvicTableModel model = new NvicTableModel(elems, title);
		model.setColumnEditable(1);
		model.setColumnEditable(2);
		model.setColumnEditable(3);
		model.addNvicCellListener(this);
		jTableCode.setModel(model);
	}

	public void cellChanged(int row, int col) {
		// All three flags of the row are sent again, whichever column changed, so col is not
		// needed.
		TableModel model = jTableCode.getModel();
		nvic.setInterruptParameters(vectors.get(row).getName(), (Boolean) model.getValueAt(row, 1),
				(Boolean) model.getValueAt(row, 2), (Boolean) model.getValueAt(row, 3));
	}

	protected void apply() {
		saveVectors();
	}

	/**
	 * The next refresh then takes a new snapshot. Until then, cancel restores nothing.
	 */
	protected void ok() {
		savedVectors = null;
	}

	/**
	 * Restores the code generation settings saved when the pane was built or last applied
	 */
	protected void cancel() {
		// Only the three code generation flags are put back; enabled states and priorities are
		// left as they are.
		if (savedVectors != null) {
			for (NvicVector vector : savedVectors) {
				nvic.setInterruptParameters(vector.getName(), vector.isCodeOutsideMspInit(),
						vector.isIrqHandlerGenerated(), vector.isHalHandlerNeeded());
			}
		}
	}

	private void saveVectors() {
		savedVectors = new ArrayList<NvicVector>();
		// Every vector is saved, enabled or not, so cancel also reaches vectors that have since
		// left the table.
		for (NvicVector vector : nvic.getHwSortedVectors(null)) {
			savedVectors.add(vector.clone());
		}
	}
}
