/*
 * A Swing panel that lists the NVIC interrupt vectors in a table and edits their enable flag,
 * preemption priority, sub priority and, when FreeRTOS is used, the OS-call flag. Edits happen per
 * cell or, for a multi-row selection, through the bottom editor widgets. The constructor reads the
 * parameters from NVICService, builds the widgets, has NvicTable build the rows, then registers
 * this panel as selection listener and as cell listener of the table model. Selection changes run
 * valueChanged, which refills the editor combos through updateCombo and syncs them with the
 * selected rows. Bottom-editor edits write into the table and re-sort it, and the model reports
 * cell edits back through cellChanged. apply, ok and cancel delegate to the table, and ok and
 * cancel also remove the semaphore that the constructor registers on the service's parser.
 */
package com.st.microxplorer.plugins.ip.nvic;

import com.l2fprod.common.util.TextPrompt;
import com.st.components.swing.SelectComboBox;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mcu.NvicVector;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.IMXSemaphore;
import com.st.microxplorer.util.LogicalParser;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Acts as the table's ListSelectionListener (valueChanged), as an NvicCellListener of every model
 * it gets (cellChanged) and as an IMXSemaphore whose value getValue reports.
 */
public class NvicPanel extends JPanel implements ListSelectionListener, NvicCellListener, IMXSemaphore {
	private NVICService nvic;
	/**
	 * Set to the first in-use "CoreName" parameter found by the first constructor loop.
	 */
	private RefParameter coreName = null;
	/**
	 * First in-use "PriorityGroup" parameter; stays null when none is in use, and the group label
	 * and combo are then hidden.
	 */
	private RefParameter priorityGroup = null;

	protected NvicTable nvicTableInterrupts;
	private NvicTableModel nvicTableModel;
	private NvicTabbedPanel nvicTabbedPanel;

	private Window parentComponent;
	/**
	 * Holds the parameter name "PreemptionPriority" when that parameter is in use, otherwise null.
	 * updateCombo looks the name up again through getParameter and does nothing for null.
	 */
	private String preemptionPriority;
	private String subPriority;

	/**
	 * Group value read in the constructor, refresh and apply; cancel writes it back to the service
	 * when it is not null.
	 */
	private String priorityGroupValue = null;
	private Nvic plugin;
	/**
	 * Becomes true as the constructor's last step; the show-enabled and sort handlers act only
	 * after that.
	 */
	private boolean initdone = false;
	/**
	 * Cleared when the SubPriority parameter is hidden. initComponents runs before the second
	 * constructor loop can clear it, so the sub priority label and combo are always laid out and
	 * only hidden afterwards by the constructor.
	 */
	private boolean subPriorityVisible = true;

	/**
	 * Main panel's modified flag when this panel was built or last applied; cancel resets the flag
	 * only when this was false.
	 */
	private boolean isProjectInitiallyModified;

	/**
	 * Non-null exactly while the semaphore is registered on the parser; getValue reads it.
	 */
	private String semaphoreName = null;


	private final int hGap = STGuiConst.resizeInt(10.0);
	private final int vGap = STGuiConst.resizeInt(10.0);
	/**
	 * Read before initComponents because it decides whether the OS-call checkbox is created at
	 * all; when false that checkbox stays null, so each use of it is guarded by this flag.
	 */
	private boolean freeRtos = false;

	public NvicPanel(NvicTabbedPanel panel, Window window, NVICService service) {
		nvicTabbedPanel = panel;
		parentComponent = window;
		nvic = service;
		freeRtos = nvic.isFreertosUsed();
		
		// Registers the semaphore first, so it is present for as long as the panel is open; ok and
		// cancel remove it.
		setNvicTabSemaphore();
		
		// This first pass needs no widgets; the second pass below fills widgets and therefore runs
		// after initComponents.
		for (RefParameter refparam : nvic.getAllRefParameters()) {
			if (!refparam.isInUse(null)) continue;
			switch (refparam.getName()) {
			case "CoreName":
				if (coreName == null) {
					coreName = refparam;
				}
				break;
			}
		}

		// An exception while building widgets is only printed and construction goes on.
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}

		jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The cast holds because initComponents creates jTableInterrupts as an NvicTable.
		nvicTableInterrupts = (NvicTable)jTableInterrupts;

		for (RefParameter refparam : nvic.getAllRefParameters()) {
			if (!refparam.isInUse(null)) continue;
			switch (refparam.getName()) {
			case "PriorityGroup":
				if (priorityGroup == null) {
					priorityGroup = refparam;
					if (refparam.isVisible()) {
						jLabelPriorityGroup.setText(refparam.getComment());
						// Combo entries are the comments of the possible values in list order.
						// jComboBoxPriorityGroupActionPerformed maps the selected index back into
						// getPossibleValues, so the two orders must stay equal.
						List<RefParameter.ParamValue> values = refparam.getPossibleValues();
						String[] prioGroups = new String[values.size()];
						for (int i = 0; i < values.size(); i++) {
							prioGroups[i] = values.get(i).getComment();
						}
						jComboBoxPriorityGroup.setModel(new DefaultComboBoxModel<String>(prioGroups));
						jComboBoxPriorityGroup.setName("ComboBoxPriorityGroup");
						// Current value is kept so that cancel can restore it.
						priorityGroupValue = nvic.getParameterValue(priorityGroup);
						jComboBoxPriorityGroup.setSelectedItem(priorityGroup.getComment(priorityGroupValue));
					}
				}
				break;
			case "PreemptionPriority":
				// Only the name is stored; updateCombo fetches the parameter again each time so it
				// uses current min and max.
				preemptionPriority = refparam.getName();
				break;
			case "SubPriority":
				subPriority = refparam.getName();
				if (!refparam.isVisible()) subPriorityVisible = false;
				break;
			}
		}
		if (priorityGroup == null || !priorityGroup.isVisible()) {
			jComboBoxPriorityGroup.setVisible(false);
			jLabelPriorityGroup.setVisible(false);
		}
		// Checkbox states come from the preferences before the rows are built, because buildTable
		// takes both flags.
		restoreCheckboxes();

		// create the rows

		nvicTableModel = nvicTableInterrupts.buildTable(!jCheckBoxShowEnabled.isSelected(), jCheckBoxSort.isSelected(), true);
		// Columns 1 to 3 are Enabled, Preemption Priority and Sub Priority.
		nvicTableInterrupts.setColumnEditable(1);
		nvicTableInterrupts.setColumnEditable(2);
		nvicTableInterrupts.setColumnEditable(3);

		// Get initial selection and add listener
		final ListSelectionModel model = nvicTableInterrupts.getSelectionModel();
		// Multiple intervals are allowed because the bottom editors apply one value to every
		// selected row.
		model.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		model.addListSelectionListener(this);


		// With nothing selected yet, updateCombo's multi-row branch loops over an empty selection
		// and keeps min at 0, so the lists run from 0 to the parameter max.
		if (subPriorityVisible) {
        	updateCombo(jComboBoxEditSubPrio, subPriority);
		}
		updateCombo(jComboBoxEditPreemption, preemptionPriority);

		nvicTableInterrupts.pack();

		// Editors start empty and disabled; valueChanged enables them once rows are selected.
		jComboBoxEditPreemption.setSelectedIndex(-1);
		if (subPriorityVisible)
		    jComboBoxEditSubPrio.setSelectedIndex(-1);
		jCheckBoxEditEnable.setSelected(false);
		jCheckBoxEditEnable.setEnabled(false);
		jLabelPreemptionPriority.setEnabled(false);
		jLabelSubPriority.setEnabled(false);
		jComboBoxEditPreemption.setEnabled(false);
		if (subPriorityVisible)
		    jComboBoxEditSubPrio.setEnabled(false);
		if (freeRtos) {
			jCheckBoxEditOsCall.setSelected(false);
			jCheckBoxEditOsCall.setEnabled(false);
		}

		// Listeners belong to the model instance, so every place that gets a new model from
		// buildTable or sort registers both again.
		nvicTableModel.addNvicCellListener(this);
		nvicTableModel.addNvicCellListener(nvicTabbedPanel);

		if (!subPriorityVisible) {
			jComboBoxEditSubPrio.setVisible(false);
			jLabelSubPriority.setVisible(false);
		}

		// Gives both priority combos the same size.
		jComboBoxEditSubPrio.setPreferredSize(jComboBoxEditPreemption.getPreferredSize());

		// Snapshot taken after all setup so that cancel can tell whether the project was already
		// modified before the panel opened.
		isProjectInitiallyModified = MicroXplorer.getIMainFrame().getMainPanel().isModified();
		initdone = true;
	}
	
    /**
     * Adds a component to a GridBagLayout container with the given constraints. Throws
     * AWTException when the container has another layout, before anything is added.
     */
    public static void addComponent(Container container, Component component, int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int fill, int anchor, Insets insets) throws AWTException {
    	LayoutManager lm = container.getLayout();

        if (!(lm instanceof GridBagLayout)) {
            throw new AWTException("Invalid layout " + lm);
        }
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.fill = fill;
        gbc.anchor = anchor;
        gbc.insets = insets;
        ((GridBagLayout) lm).setConstraints(component, gbc);
        container.add(component);
    }
	/**
	 * Builds the widget tree: a scroll pane around a BorderLayout panel that has the top controls
	 * to the north, the table with its header in the centre and the bottom editors to the south.
	 * Only jCheckBoxEditOsCall depends on freeRtos, so that field must be set before this runs.
	 */
	private void initComponents() throws AWTException {

		jPanelTop = new JPanel();
		jMainPanel = new JPanel();
		jPanelTable = new JPanel();
		jLabelPriorityGroup = new JLabel();
		jComboBoxPriorityGroup = new JComboBox<>();
		jCheckBoxShowEnabled = new JCheckBox();
		jPanelSearch = new JPanel();
		jButtonSearchUp = new JButton();
		jButtonSearchDown = new JButton();
		jTextFieldSearch = new JTextField();
		jCheckBoxSort = new JCheckBox();
		jLabelSearch = new JLabel();
		jScrollPane = new STScrollPane();
		jTableInterrupts = new NvicTable(null, this, nvic);
		jPanelBottom = new JPanel();
        jLabelPreemptionPriority = new JLabel();
        jLabelSubPriority = new JLabel();
        jCheckBoxEditEnable = new JCheckBox();
        jComboBoxEditPreemption = new JComboBox<>();
        jComboBoxEditSubPrio = new JComboBox<>();
		if (freeRtos)
			jCheckBoxEditOsCall = new JCheckBox();

		// main layout
		setLayout(new BorderLayout(hGap,vGap));

		// overall panel
        jMainPanel.setLayout(new BorderLayout(hGap, vGap));

        // panel containing table
        jPanelTable.setLayout(new BorderLayout(hGap, vGap));

        // top panel
        final Insets zero_insets = new Insets(0, 0, 0, 0);
        // Half gaps on each side, so neighbouring cells end up one full gap apart.
        final Insets insets = new Insets(vGap/2, hGap/2, vGap/2, hGap/2);
        final Insets left_insets = new Insets(0, hGap, 0, 0);
        jPanelSearch.setLayout(new GridBagLayout());
        addComponent(jPanelSearch, jTextFieldSearch, 0, 0, 1, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, zero_insets);
        addComponent(jPanelSearch, jButtonSearchUp, 1, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, left_insets);
        addComponent(jPanelSearch, jButtonSearchDown, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, left_insets);


        // The search field takes the group combo's preferred size, and the arrow buttons are
        // square at the field's height.
        jTextFieldSearch.setPreferredSize(jComboBoxPriorityGroup.getPreferredSize());
        int preferredHeight = jTextFieldSearch.getPreferredSize().height;
        jButtonSearchDown.setPreferredSize(new Dimension(preferredHeight, preferredHeight));
        jButtonSearchUp.setPreferredSize(new Dimension(preferredHeight, preferredHeight));

		jPanelTop.setLayout(new GridBagLayout());

		jPanelTop.setMinimumSize(new java.awt.Dimension(STGuiConst.resizeInt(630), STGuiConst.resizeInt(70)));
		jPanelTop.setPreferredSize(new java.awt.Dimension(STGuiConst.resizeInt(630), STGuiConst.resizeInt(70))); 
		// Top panel has two rows of three columns: label, a stretching middle widget (weightx 1.0)
		// and a checkbox.
		int row = 0;
        addComponent(jPanelTop, jLabelPriorityGroup, 0, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, insets);
        addComponent(jPanelTop, jComboBoxPriorityGroup, 1, row, 1, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, insets);
        addComponent(jPanelTop, jCheckBoxSort, 2, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, insets);

        row++;
        addComponent(jPanelTop, jLabelSearch, 0, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, insets);
        addComponent(jPanelTop, jPanelSearch, 1, row, 1, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, insets);
        addComponent(jPanelTop, jCheckBoxShowEnabled, 2, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, insets);
        

        // bottom panel
        jPanelBottom.setLayout(new GridBagLayout());

        // Rigid-area fillers with weights 1.0 on the left and 0.5 on the right take the spare
        // width around the editors. The column counter lets each later widget take the next free
        // column: with sub priority and FreeRTOS, sub priority uses columns 4 and 5, the OS-call
        // box 6 and the right filler 7.
        final Component row0Filler = Box.createRigidArea(new Dimension(1, 1));
        final Component row0Filler2 = Box.createRigidArea(new Dimension(1, 1));
        row = 0;
        addComponent(jPanelBottom, row0Filler, 0, row, 1, 1, 1.0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, insets);
        addComponent(jPanelBottom, jCheckBoxEditEnable, 1, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, insets);
        addComponent(jPanelBottom, jLabelPreemptionPriority, 2, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, insets);
        addComponent(jPanelBottom, jComboBoxEditPreemption, 3, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, insets);
        int column = 4;
        if (subPriorityVisible) {
            addComponent(jPanelBottom, jLabelSubPriority, column++, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, insets);
            addComponent(jPanelBottom, jComboBoxEditSubPrio, column++, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, insets);
            
        }
		if (freeRtos)
		    addComponent(jPanelBottom, jCheckBoxEditOsCall, column++, row, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, insets);
        addComponent(jPanelBottom, row0Filler2, column, row, 1, 1, 0.5, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER, insets);

		

		jLabelPriorityGroup.setText("Priority Group");

		// After applying the group, a property change is fired so listeners can update the tab
		// status; the old and new values are fixed strings.
		jComboBoxPriorityGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jComboBoxPriorityGroupActionPerformed(evt);
				NvicPanel.this.firePropertyChange(  "EventGuiTabStatusChanged" , "dont care" ,  "never mind" );
			}
		});

		jCheckBoxShowEnabled.setText("Show only enabled interrupts");
		jCheckBoxShowEnabled.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCheckBoxShowEnabledActionPerformed(evt);
			}
		});

		jButtonSearchUp.setIcon(IconsList.Previous.getIcon(16, 16));
		jButtonSearchUp.setToolTipText("Find previous occurrence in table");
		jButtonSearchUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonSearchUpActionPerformed(evt);
			}
		});

		jButtonSearchDown.setIcon(IconsList.Next.getIcon(16, 16));
		jButtonSearchDown.setToolTipText("Find next occurrence in table");
		jButtonSearchDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonSearchDownActionPerformed(evt);
			}
		});

		jTextFieldSearch.setToolTipText("Search text in interrupt list");
		jTextFieldSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jTextFieldSearchActionPerformed(evt);
			}
		});
		// The prompt shows only while the field lacks focus. Ctrl+F, registered for the focused
		// window, moves focus to the field from anywhere in that window.
		TextPrompt tp = new TextPrompt("Search (Crtl+F)", jTextFieldSearch);
		tp.changeAlpha(0.5f);
		tp.setShow(TextPrompt.Show.FOCUS_LOST);
		tp.changeStyle(Font.ITALIC);
		Action search = new AbstractAction() {
		    @Override
			public void actionPerformed(ActionEvent e) {
		        jTextFieldSearch.requestFocusInWindow();
		    }
		};
		KeyStroke searchKey = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
		this.registerKeyboardAction(search,"search",searchKey,JComponent.WHEN_IN_FOCUSED_WINDOW);

		jCheckBoxSort.setText("Sort by Premption Priority and Sub Priority");
		jCheckBoxSort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCheckBoxSortActionPerformed(evt);
			}
		});

		jLabelSearch.setText("Search");

		jTextFieldSearch.getAccessibleContext().setAccessibleName("");

		jMainPanel.add(jPanelTop,  BorderLayout.NORTH);

		// This model's column classes are String then Object, and only the Enabled column is
		// editable.
		jTableInterrupts.setModel(new DefaultTableModel(
				new Object [][] {
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null},
						{null, null, null, null}
				},
				new String [] {
						"Interrupt", "Enabled", "Premption Priority", "Sub Priority"
				}
				) {
			Class[] types = new Class [] {
					java.lang.String.class, java.lang.Object.class, java.lang.Object.class, java.lang.Object.class
			};
			boolean[] canEdit = new boolean [] {
					false, true, false, false
			};

			@Override
			public Class getColumnClass(int columnIndex) {
				return types [columnIndex];
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit [columnIndex];
			}
		});
		jTableInterrupts.setMinimumSize(new java.awt.Dimension(300, 64));
		// Guarded on the column count because columns 2 and 3 are addressed directly.
		if (jTableInterrupts.getColumnModel().getColumnCount() > 0) {
			jTableInterrupts.getColumnModel().getColumn(2).setResizable(false);
			jTableInterrupts.getColumnModel().getColumn(3).setResizable(false);
		}

		// The header is added by hand because the table sits inside jPanelTable rather than
		// directly in a scroll pane viewport, where JTable would add its header itself.
		jPanelTable.add(jTableInterrupts.getTableHeader(), BorderLayout.NORTH);
		jPanelTable.add(jTableInterrupts, BorderLayout.CENTER);
		jMainPanel.add(jPanelTable, BorderLayout.CENTER);

		jLabelPreemptionPriority.setText("Preemption Priority");

		jLabelSubPriority.setText("Sub Priority");

		
		jCheckBoxEditEnable.setText("Enabled");
		jCheckBoxEditEnable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jCheckBoxEditEnableActionPerformed(evt);
			}
		});

		// These fixed items are replaced whenever updateCombo finds the parameter in use.
		jComboBoxEditPreemption.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBoxEditPreemption.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxEditPreemptionActionPerformed(evt);
			}
		});

		jComboBoxEditSubPrio.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		jComboBoxEditSubPrio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxEditSubPrioActionPerformed(evt);
			}
		});
		if (freeRtos) {
			jCheckBoxEditOsCall.setText("Uses FreeRTOS functions");
			jCheckBoxEditOsCall.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					jCheckBoxEditOsCallActionPerformed(evt);
				}
			});
		}

		jMainPanel.add(jPanelBottom, BorderLayout.SOUTH);
		jScrollPane.setViewportView(jMainPanel);

		add(jScrollPane);

	}

	/**
	 * Index -1 means nothing is selected and nothing is written. After the group changes, both
	 * priority combos are refilled, because updateCombo reads the parameter limits afresh, and the
	 * table is refreshed.
	 */
	private void jComboBoxPriorityGroupActionPerformed(java.awt.event.ActionEvent evt) {
		if (jComboBoxPriorityGroup.getSelectedIndex() == -1) return;
		nvic.setParameterValue(priorityGroup, priorityGroup.getPossibleValues().get(jComboBoxPriorityGroup.getSelectedIndex()).getValue(), null);
		if (subPriorityVisible)
        	updateCombo(jComboBoxEditSubPrio, subPriority);
		updateCombo(jComboBoxEditPreemption, preemptionPriority);
		nvicTableInterrupts.refresh();
	}

	/**
	 * Rebuilds the rows with the new filter. The rebuild yields a new model, so the editable
	 * columns, combo ranges and both cell listeners are set up again.
	 */
	private void jCheckBoxShowEnabledActionPerformed(ActionEvent evt) {
		if (initdone) {
			nvicTableModel = nvicTableInterrupts.buildTable(!jCheckBoxShowEnabled.isSelected(), jCheckBoxSort.isSelected(), true);
			nvicTableInterrupts.setColumnEditable(1);
			nvicTableInterrupts.setColumnEditable(2);
			nvicTableInterrupts.setColumnEditable(3);
			if (subPriorityVisible)
            	updateCombo(jComboBoxEditSubPrio, subPriority);
			updateCombo(jComboBoxEditPreemption, preemptionPriority);
			nvicTableModel.addNvicCellListener(this);
			nvicTableModel.addNvicCellListener(nvicTabbedPanel);
		}
	}

	private void jComboBoxEditPreemptionActionPerformed(java.awt.event.ActionEvent evt) {
		// While valueChanged sets this combo itself, updating is true, so those selections are not
		// written back into the rows.
		if (updating.get()) return;
		int[] selected = nvicTableInterrupts.getSelectedRows();
		int preempPrio = -1;
		// An unparsable item leaves preempPrio at -1, which writes nothing. Otherwise, for example
		// with "3" chosen and rows 0 and 4 selected, both rows get 3 in column 2 if they are
		// managed and selectable. Resetting the font colour clears any out-of-range mark set by
		// updateCombo, and sort then repositions the rows.
		if (jComboBoxEditPreemption.getSelectedIndex() >= 0) {
			try {
				preempPrio = Integer.parseInt((String)jComboBoxEditPreemption.getSelectedItem());
			} catch (Exception ex) {}
			for (int i: selected) {
				if (preempPrio >= 0 && nvicTableInterrupts.isManaged(i) && nvicTableInterrupts.isSelectable(i)) {
					nvicTableInterrupts.setValueAt(preempPrio, i, 2);
					nvicTableInterrupts.resetFontColor(i, 2);
				}
			}
			sort();
		}
	}

	/**
	 * Only cells the model reports editable are written. When none was written and one row is
	 * selected, the checkbox goes back to that row's actual value so it does not show a state the
	 * row lacks.
	 */
	private void jCheckBoxEditEnableActionPerformed(java.awt.event.ActionEvent evt) {
		if (updating.get()) return;
		boolean updated = false;
		int[] selected = nvicTableInterrupts.getSelectedRows();
		boolean isSelected = jCheckBoxEditEnable.isSelected();
		for (int i: selected) {
			if (((NvicTableModel) nvicTableInterrupts.getModel()).isEditableCell(i, 1)) {
				nvicTableInterrupts.setValueAt(isSelected, i, 1);
				updated = true;
			}
		}
		if (!updated && selected.length == 1) {
			jCheckBoxEditEnable.setSelected(((Boolean)nvicTableInterrupts.getValueAt(selected[0], 1)).booleanValue());
		}
	}

	private void jCheckBoxEditOsCallActionPerformed(java.awt.event.ActionEvent evt) {
		if (updating.get()) return;
		boolean updated = false;
		int[] selected = nvicTableInterrupts.getSelectedRows();
		boolean isSelected = jCheckBoxEditOsCall.isSelected();
		// Same rule as the Enabled box, applied to the OS-call column whose index the table
		// provides.
		int columnIndex = nvicTableInterrupts.osCallsIndex;
		for (int i: selected) {
			if (((NvicTableModel) nvicTableInterrupts.getModel()).isEditableCell(i, columnIndex)) {
				nvicTableInterrupts.setValueAt(isSelected, i, columnIndex);
				updated = true;
			}
		}
		if (!updated && selected.length == 1) {
			jCheckBoxEditOsCall.setSelected(((Boolean)nvicTableInterrupts.getValueAt(selected[0], columnIndex)).booleanValue());
		}
	}

	/**
	 * Mirrors the preemption handler for column 3.
	 */
	private void jComboBoxEditSubPrioActionPerformed(java.awt.event.ActionEvent evt) {
		if (updating.get()) return;
		int[] selected = nvicTableInterrupts.getSelectedRows();
		int subPriority = -1;
		if (jComboBoxEditSubPrio.getSelectedIndex() >= 0) {
			try {
				subPriority = Integer.valueOf((String)jComboBoxEditSubPrio.getSelectedItem());
			} catch (Exception ex) {}
			for (int i: selected) {
				if (subPriority >=0 && nvicTableInterrupts.isManaged(i) && nvicTableInterrupts.isSelectable(i)) {
					nvicTableInterrupts.setValueAt(subPriority, i, 3);
					nvicTableInterrupts.resetFontColor(i, 3);
				}
			}
			sort();
		}
	}

	/**
	 * Re-reads the persisted checkbox states and the group value, then refreshes the table; the
	 * combo is only set when the service returns a value.
	 */
	protected void refresh() {
		restoreCheckboxes();
		priorityGroupValue = nvic.getParameterValue(priorityGroup);
		if (priorityGroupValue != null) {
			jComboBoxPriorityGroup.setSelectedItem(priorityGroup.getComment(priorityGroupValue));
		}
		nvicTableInterrupts.refresh();
	}

	/**
	 * The modified flag is re-snapshotted so that a later cancel compares against the state after
	 * this apply. The group value just read is written back, then the table applies its own edits
	 * and the checkbox states are persisted.
	 */
	protected void apply() {
		isProjectInitiallyModified = MicroXplorer.getIMainFrame().getMainPanel().isModified();
		this.priorityGroupValue = nvic.getParameterValue(priorityGroup);
		nvic.setParameterValue(priorityGroup, this.priorityGroupValue, null);
		nvicTableInterrupts.apply();
		saveCheckboxes();
	}

	/**
	 * Unlike apply, this also removes the semaphore, ending the panel's registration on the
	 * parser.
	 */
	protected void ok() {
		nvicTableInterrupts.ok();
		saveCheckboxes();
		removeNvicTabSemaphore();
	}

	/**
	 * Restores the group value saved at construction, refresh or apply, and lets the table undo
	 * its edits. The main panel's modified flag is cleared only when the project was unmodified at
	 * the last snapshot.
	 */
	protected void cancel() {
		if (this.priorityGroupValue != null) {
			nvic.setParameterValue(priorityGroup, this.priorityGroupValue, null);
		}
		nvicTableInterrupts.cancel();
		if(!isProjectInitiallyModified)
			MicroXplorer.getIMainFrame().getMainPanel().resetModified();
		
		removeNvicTabSemaphore();
	}

	private void jButtonSearchDownActionPerformed(ActionEvent evt) {
		search(true);
	}

	private void jButtonSearchUpActionPerformed(ActionEvent evt) {
		search(false);
	}

	/**
	 * Enter in the search field searches downward, the same as the down button.
	 */
	private void jTextFieldSearchActionPerformed(ActionEvent evt) {
		search(true);
	}

	private void jCheckBoxSortActionPerformed(ActionEvent evt) {
		if (initdone) {
			sort();
		}
	}

	/**
	 * Brings the bottom editors in line with the current selection and decides which editing paths
	 * are open.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) return;  // wait final valueChanged event
		if (!updating.compareAndSet(false, true)) return;  // if recursive valueChange, return immediately
		try {
		boolean managed = true;
		boolean enableConfigurable = true;
		boolean selectable = true;

		// The ranges are recomputed first because updateCombo's minimum depends on which rows are
		// selected.
		if (this.subPriorityVisible)
		    updateCombo(jComboBoxEditSubPrio, subPriority);
		updateCombo(jComboBoxEditPreemption, preemptionPriority);

		int[] selected = nvicTableInterrupts.getSelectedRows();
		boolean editEnable = false;
		boolean editOsCall = false;
		int editPreemption = -1;
		int editSubPrio = -1;
		// The first selected row seeds the editor values; the loop below compares the other rows
		// against it.
		if (selected.length > 0) {
			editEnable = ((Boolean)nvicTableInterrupts.getValueAt(selected[0], 1)).booleanValue();
			editPreemption = ((Integer)nvicTableInterrupts.getValueAt(selected[0], 2)).intValue();
			if (subPriorityVisible)
			    editSubPrio = ((Integer)nvicTableInterrupts.getValueAt(selected[0], 3)).intValue();
			if (freeRtos) {
				editOsCall = ((Boolean)nvicTableInterrupts.getValueAt(selected[0], nvicTableInterrupts.osCallsIndex)).booleanValue();
			}
		}
		// With exactly one row, combo editors are installed in its priority cells and columns 1 to
		// 4 become editable in place. With several rows or none, in-place editing is turned off,
		// so multi-row edits go through the bottom editors.
		if (selected.length == 1) {
            setEditor(selected[0], editPreemption, editSubPrio);
			nvicTableInterrupts.setColumnEditable(1);
			nvicTableInterrupts.setColumnEditable(2);
			nvicTableInterrupts.setColumnEditable(3);
			nvicTableInterrupts.setColumnEditable(4);
		} else {		
			nvicTableInterrupts.resetColumnEditable(1);
			nvicTableInterrupts.resetColumnEditable(2);
			nvicTableInterrupts.resetColumnEditable(3);
			nvicTableInterrupts.resetColumnEditable(4);
		}
		// Any row that differs from the first clears the shared value. For example, preemption
		// values 2 and 2 keep 2, while 2 and 5 give -1, which leaves the combo blank; mixed
		// checkboxes show unchecked.
		for (int i = 1; i < selected.length; i++) {
			if (editEnable != ((Boolean)nvicTableInterrupts.getValueAt(selected[i], 1)).booleanValue()) {
				editEnable = false;
			}
			if (editPreemption != ((Integer)nvicTableInterrupts.getValueAt(selected[i], 2)).intValue()) {
				editPreemption = -1;
			}
			if (subPriorityVisible && editSubPrio != ((Integer)nvicTableInterrupts.getValueAt(selected[i], 3)).intValue()) {
				editSubPrio = -1;
			}
			if (freeRtos && editOsCall != ((Boolean)nvicTableInterrupts.getValueAt(selected[i], nvicTableInterrupts.osCallsIndex)).booleanValue()) {
				editOsCall = false;
			}
		}

		if (editPreemption >= 0) {
			jComboBoxEditPreemption.setSelectedItem(String.valueOf(editPreemption));
		} else {
			jComboBoxEditPreemption.setSelectedItem(null);
		}
		if (subPriorityVisible) {
			if (editSubPrio >= 0) {
				jComboBoxEditSubPrio.setSelectedItem(String.valueOf(editSubPrio));
			} else {
				jComboBoxEditSubPrio.setSelectedItem(null);
			}
		}
		jCheckBoxEditEnable.setSelected(editEnable);
		if (freeRtos)
		    jCheckBoxEditOsCall.setSelected(editOsCall);
		// The loop stops at the first row that is not managed; enableConfigurable stays true only
		// while every row checked allows it.
		for (int i = 0; managed && i < selected.length; i++) {
			managed = nvicTableInterrupts.isManaged(selected[i]);
			enableConfigurable = enableConfigurable && nvicTableInterrupts.isEnableConfigurable(selected[i]);
		}
		// Stops at the first row that is not selectable.
		int i = 0;
		while (selectable && i < selected.length) {			
			selectable = nvicTableInterrupts.isSelectable(selected[i]);
			i++;
		}
		// Editors open only when every selected row is managed and selectable; the Enabled box
		// also needs every checked row to be enable-configurable. Even for a single row, in-place
		// priority editing is withdrawn when that test fails.
		if (selected.length > 0) {
			if (!(managed && selectable)) {
				nvicTableInterrupts.resetColumnEditable(2);
				nvicTableInterrupts.resetColumnEditable(3);
			}
			jCheckBoxEditEnable.setEnabled(managed && selectable && enableConfigurable);
			jComboBoxEditPreemption.setEnabled(managed && selectable);
			jLabelPreemptionPriority.setEnabled(managed && selectable);
			if (subPriorityVisible) {
				jComboBoxEditSubPrio.setEnabled(managed && selectable);
				jLabelSubPriority.setEnabled(managed && selectable);
			}
			if (freeRtos) {
				jCheckBoxEditOsCall.setEnabled(managed && selectable);
			}
		} else {
			jCheckBoxEditEnable.setEnabled(false);
			jComboBoxEditPreemption.setEnabled(false);
			jLabelPreemptionPriority.setEnabled(false);
			if (subPriorityVisible) {
				jComboBoxEditSubPrio.setEnabled(false);
				jLabelSubPriority.setEnabled(false);
			}
			if (freeRtos) {
				jCheckBoxEditOsCall.setEnabled(false);
			}
		}
		} finally {
		// Reset at the end, even after an exception, so later user edits in the bottom editors
		// are applied again.
		updating.set(false);
		}
	}

	// installs combo box editors on the priority cells of the given row
	private void setEditor(int row, int prio, int subprio) {
		// An existing editor on the cell is reused, otherwise a new one is created and attached.
		SelectComboBox prioCombo = nvicTableInterrupts.getEditorAt(row, 2);
		if (prioCombo == null) {
			prioCombo = new SelectComboBox();
			nvicTableInterrupts.setEditorAt(row, 2, prioCombo);
		}
		updateCombo(prioCombo, preemptionPriority);
        prioCombo.setSelectedItem(String.valueOf(prio));
		// Choosing in the cell copies the item into the matching bottom combo, and that combo's
		// handler then writes the value into the selected rows and re-sorts.
		prioCombo.setListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jComboBoxEditPreemption.setSelectedItem(((JComboBox<?>)e.getSource()).getSelectedItem());
			}
		});
		if (subPriorityVisible) {
			SelectComboBox subprioCombo = nvicTableInterrupts.getEditorAt(row, 3);
			if (subprioCombo == null) {
				subprioCombo = new SelectComboBox();
				nvicTableInterrupts.setEditorAt(row, 3, subprioCombo);			
			}
			updateCombo(subprioCombo, subPriority);
			subprioCombo.setSelectedItem(String.valueOf(subprio));
			subprioCombo.setListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jComboBoxEditSubPrio.setSelectedItem(((JComboBox<?>)e.getSource()).getSelectedItem());
				}
			});
		}
	}

	/**
	 * Returns the first in-use parameter with that name, or null for a null name or when none
	 * matches.
	 */
	private RefParameter getParameter(String param) {
		if (param == null) return null;
		for (RefParameter refparam : nvic.getAllRefParameters()) {
			if (refparam.getName().equals(param) && refparam.isInUse(null)) {
				return refparam;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private void updateCombo(JComboBox combo, String param) {
		RefParameter refparam = getParameter(param);
		if (refparam != null) {
			// The list runs from min to max inclusive, e.g. min 5 and max 15 give the eleven
			// entries "5" to "15"; if min exceeds max, it is empty.
			int max = (int)Math.round(refparam.getMax());
			int min;
			int[] selectedRows = nvicTableInterrupts.getSelectedRows();
			// A single row uses its own vector's minimum. Several rows use the largest minimum,
			// starting from 0, so each offered value suits every selected row: row minimums 0, 2
			// and 1 give 2.
			if (selectedRows.length == 1) {
				String name = (String)nvicTableInterrupts.getValueAt(selectedRows[0], 0);
				NvicVector vector = nvicTableInterrupts.getNvicVector(name);
				min = (int)Math.round(vector.getParameterMin(refparam));
			} else {
				min = 0;
				for (int i = 0; i < selectedRows.length; i++) {
					String name = (String)nvicTableInterrupts.getValueAt(selectedRows[i], 0);
					NvicVector vector = nvicTableInterrupts.getNvicVector(name);
					int rowMin = (int)Math.round(vector.getParameterMin(refparam));
					if (rowMin > min) min = rowMin;
				}
			}
			// Math.max keeps the array size from going negative when min exceeds max; the fill
			// loop then runs zero times.
			String[] values = new String[Math.max(max - min + 1, 0)];
			for (int i = 0; i < max-min+1 ; i++) {
				values[i] = Integer.toString(min+i);
			}

			combo.setModel(new DefaultComboBoxModel<String>(values));
			// Nothing is preselected; callers select the shared value themselves.
			combo.setSelectedIndex(-1);

			// The preemption parameter name maps to column 2 and any other name to column 3.
			int col;
			if (param.equals(preemptionPriority)) col = 2;
			else col = 3;
			// Each row is checked against its own minimum, not the selection's. For an enabled,
			// priority-configurable vector, a value outside min to max turns fuchsia with a
			// tooltip. For example, min 5, max 15 and value 3 give "Value must be between 5 and
			// 15" plus the service's constraint message, because the value is below min. Max minus
			// min of 0 or 1 gives the "must be 5" or "5 or 6" wording instead.
			for (int i = 0; i < nvicTableInterrupts.getRowCount(); i++) {
				Object object = nvicTableInterrupts.getValueAt(i, col);
				if (object != null) {
					String name = (String)nvicTableInterrupts.getValueAt(i, 0);
					NvicVector vector = nvicTableInterrupts.getNvicVector(name);
					int value = (Integer)object;
					min = (int)Math.round(vector.getParameterMin(refparam));
					if (vector.isEnabled() && vector.isPriorityConfigurable()) {
						if (value < min || value > max) {
							String badMinMessage = "";
							if (value < min) badMinMessage = ". " + nvic.getPreemptionPriorityConstraintMessage();
							nvicTableInterrupts.setFontColor(i, col, STGraphicChart.Fuchsia.getColor());
							switch (max - min) {
							case 0:
								nvicTableInterrupts.addToolTip(i, col, "Value must be " + min + badMinMessage);
								break;
							case 1:
								nvicTableInterrupts.addToolTip(i, col, "Value must be " + min + " or " + max + badMinMessage);
								break;
							default:
								nvicTableInterrupts.addToolTip(i, col, "Value must be between " + min + " and " + max + badMinMessage);
							}
						}
					} else {
						nvicTableInterrupts.resetFontColor(i, col);
						nvicTableInterrupts.removeToolTip(i, col);
					}
				}
			}
		}
	}

	/**
	 * Called by the model when a cell changes. It mirrors the value of the first selected row in
	 * that column into the matching bottom editor, and it reads the row from the selection rather
	 * than from the row argument.
	 */
	public void cellChanged(int row, int col) {
		int[] selected = nvicTableInterrupts.getSelectedRows();
		Object value = nvicTableInterrupts.getValueAt(selected[0], col);
		if (value != null) {
			switch(col) {
			case 1:
				jCheckBoxEditEnable.setSelected(((Boolean)value).booleanValue());
				break;
			case 2:
				jComboBoxEditPreemption.setSelectedItem(String.valueOf(((Integer)value).intValue()));
				break;
			case 3:
				if (subPriorityVisible) {
					jComboBoxEditSubPrio.setSelectedItem(String.valueOf(((Integer)value).intValue()));
					break;
				}
			// The table refresh would lose layout and selection, so the column widths are saved
			// and restored and each previously selected row is selected again.
			case 4:
				// refresh the table while keeping column widths and row selection
				List<Integer> columnWidths = nvicTableInterrupts.saveColumnWidths();
				jCheckBoxEditOsCall.setSelected(((Boolean)value).booleanValue());
				nvicTableInterrupts.refresh();
				nvicTableInterrupts.restoreColumnWidths(columnWidths);
				nvicTableInterrupts.setRowSelectionInterval(selected[0], selected[0]);
				for (int i = 1; i < selected.length; i++) {
					nvicTableInterrupts.addRowSelectionInterval(selected[i], selected[i]);
				}
				break;
			}
			// Fired only when the value read was non-null, so a null cell leaves both the editors
			// and the tab status untouched.
			firePropertyChange(  "EventGuiTabStatusChanged" , "dont care" ,  "never mind" );
		}
	}

	/**
	 * Case-insensitive substring match on the interrupt name in column 0, wrapping around the
	 * table. With 10 rows and row 8 selected, a downward search checks 9, 0, 1 and so on, and
	 * reaches row 8 itself last. With nothing selected (-1), a downward search starts at row 0,
	 * while an upward search treats the selection as 0 and starts from the last row.
	 */
	private void search(boolean down) {
		String searchStr = jTextFieldSearch.getText().toLowerCase();
		// An empty string shows an error dialog and searches nothing.
		if (searchStr.isEmpty()) {
			JOptionPane.showMessageDialog(parentComponent, "Please enter a search string", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int selected = jTableInterrupts.getSelectedRow();
		TableModel model = jTableInterrupts.getModel();
		int rowCount = model.getRowCount();
		for (int i = 1; i <= rowCount; i++) {
			int row;
			if (down) {
				row = selected + i;
			} else {
				if (selected == -1) selected = 0;
				row = selected - i;
			}
			if (row < 0) row = rowCount + row;
			if (row >= rowCount) row = row - rowCount;
			if (model.getValueAt(row, 0).toString().toLowerCase().contains(searchStr)) {
				jTableInterrupts.setRowSelectionInterval(row, row);
				jTableInterrupts.scrollRectToVisible(new Rectangle(jTableInterrupts.getCellRect(row, 0, true)));
				return;
			}
		}
	}

	/**
	 * Both preferences default to "false" when absent.
	 */
	private void restoreCheckboxes() {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		this.jCheckBoxSort.setSelected(Boolean.parseBoolean(prefs.readString("nvic.sorted", "false")));
		this.jCheckBoxShowEnabled.setSelected(Boolean.parseBoolean(prefs.readString("nvic.showenabled", "false")));
	}

	/**
	 * Persisted as "true" or "false" strings under the same keys restoreCheckboxes reads.
	 */
	private void saveCheckboxes() {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		prefs.writeString("nvic.sorted", "" + this.jCheckBoxSort.isSelected());
		prefs.writeString("nvic.showenabled", "" +  this.jCheckBoxShowEnabled.isSelected());
	}

	/**
	 * Selected interrupt names are captured first because sorting reorders the rows, so row
	 * indexes would point at other interrupts. The sort returns a new model, which needs both cell
	 * listeners again; selection is restored only when the names are not null.
	 */
	private void sort() {
		String[] selected = nvicTableInterrupts.getSelectedInterrupts();
		nvicTableModel = nvicTableInterrupts.sort(jCheckBoxSort.isSelected(), true);
		nvicTableModel.addNvicCellListener(this);
		nvicTableModel.addNvicCellListener(nvicTabbedPanel);
		nvicTableInterrupts.setColumnEditable(1);
		nvicTableInterrupts.setColumnEditable(2);
		nvicTableInterrupts.setColumnEditable(3);
		if (selected != null) {
			nvicTableInterrupts.scrollToInterrupt(selected[0]);
			nvicTableInterrupts.selectInterrupts(selected);
		}
	}

	private JButton jButtonApply;
	private JButton jButtonCancel;
	private JButton jButtonOk;
	private JButton jButtonSearchDown;
	private JButton jButtonSearchUp;
	private JCheckBox jCheckBoxEditEnable;
	private JCheckBox jCheckBoxEditOsCall;
	private JCheckBox jCheckBoxShowEnabled;
	private JCheckBox jCheckBoxSort;
	private JComboBox jComboBoxEditPreemption;
	private JComboBox jComboBoxEditSubPrio;
	private JComboBox<String> jComboBoxPriorityGroup;
	private JLabel jLabelSearch;
	private JLabel jLabelPreemptionPriority;
	private JLabel jLabelPriorityGroup;
	private JLabel jLabelSubPriority;
	private JPanel jPanelBottom;
	private JPanel jPanelSearch;
	private JPanel jPanelTop;
	private STScrollPane jScrollPane;
	private JPanel jMainPanel;
	private JPanel jPanelTable;
	private JTable jTableInterrupts;
	private JTextField jTextFieldSearch;

	/**
	 * True while valueChanged is setting editor values. The edit handlers return at once while it
	 * is set, and compareAndSet also drops valueChanged calls made during that update.
	 */
	private AtomicBoolean updating = new AtomicBoolean(false);

	/**
	 * Semaphore value read by the parser: 1 while registered, otherwise 0.
	 */
	public double getValue() {
		if( semaphoreName != null)
			return 1;
		return 0;
	}



	/**
	 * Registers at most once, under a fixed name, and only when the service has a parser.
	 */
	private void setNvicTabSemaphore() {
		LogicalParser conditionParser = nvic.parser;
		if( conditionParser != null && semaphoreName == null) {
			semaphoreName = "TEMP_NVIC_SEM";
			conditionParser.addSemaphore(semaphoreName, this);
		}

	}

	/**
	 * Clearing the name makes getValue return 0 and lets a later registration happen again.
	 */
	private void removeNvicTabSemaphore() {
		LogicalParser conditionParser = nvic.parser;
		if( conditionParser != null && semaphoreName != null) {
			conditionParser.removeSemaphore(semaphoreName);
			semaphoreName = null;
		}
	}

	/**
	 * Exposes the sort checkbox state to other classes in the package.
	 */
	protected boolean sortInterrupts() {
		return jCheckBoxSort.isSelected();
	}

	protected boolean showEnabledInterrupts() {
		return jCheckBoxShowEnabled.isSelected();
	}

}
