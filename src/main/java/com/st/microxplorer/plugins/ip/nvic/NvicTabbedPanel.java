package com.st.microxplorer.plugins.ip.nvic;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.NVICService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * Top-level NVIC panel holding the NVIC and code generation tabs, with shared Apply and Cancel
 * buttons.
 */
public class NvicTabbedPanel extends JPanel implements ActionListener, PropertyChangeListener, NvicCellListener {
	
	static final Logger log = Logger.getLogger( NvicTabbedPanel.class.getName() );

	private Window      parent;
	private Nvic        nvicPlugin;
	private NVICService nvicService;
	private NvicPanel   pane  = null;
	private NvicCodePanel codePane = null;
    private javax.swing.JButton jButtonApply;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JPanel jButtonPanel;
    private javax.swing.JTabbedPane jTabbedPaneNvic;
	
	/**
	 * When is1stNvicInstance is false, the tab selected on the last focus loss is restored.
	 */
	public NvicTabbedPanel(Nvic plugin, Window window, NVICService service, boolean is1stNvicInstance) {
		super();
		parent = window;
		nvicPlugin = plugin;
		nvicService = service;
		
		//
		// Create the pane for the IP
		//
		pane = new NvicPanel(this, parent, nvicService);
		//
		// Create the pane for the code generation
		//
		codePane = new NvicCodePanel(nvicService);
		
		//
		// Make the main graphic tabs
		//
		initComponents();
		
		//
		// Add pages to the tabs
		//
		addTab("NVIC", pane);
		// Both panes are registered as property listeners in addTab; cleanUp must remove them, or
		// the old panel stays reachable after it is replaced.
		addTab("Code generation", codePane);
		
		//
		// Register to know when the user has clicked on of the graphic action buttons (apply, cancel, ...)
		//
		jButtonCancel.addActionListener(this);
		jButtonApply.addActionListener(this);
		
		//
		// Restore last selected tab if not the 1st time
		//
		if (!is1stNvicInstance) {
		    restoreSelectedTab();
		}
	}

	/**
	 * Clean up memory leaks.
	 */
	public void cleanUp() {
		pane.removePropertyChangeListener(this);
		codePane.removePropertyChangeListener(this);		
		jButtonCancel.removeActionListener(this);
		jButtonApply.removeActionListener(this);
		// Tabs are cleared before the panel's own children, which leaves the panel empty and
		// unusable afterwards.
		jTabbedPaneNvic.removeAll();
		removeAll();
	}
	
	public void addTab (String name, JPanel content) {		
		// Update tab minimum dim
		updateMinimumSize(content);
		//
		// Add the tab without specific icon
		//
		jTabbedPaneNvic.add(name, content);
		// Register content to be notified when Tab icon need to be updated
		content.addPropertyChangeListener(this);
		// Update icons
		updateTabIcons();
	}
	
	/**
	 * Icons are only set when the plug-in's IP is the NVIC; the code generation tab always shows
	 * the OK icon.
	 */
	private void updateTabIcons() {
		//
		// Make sure that the NVIC IP is supported
		//
		if (!(nvicPlugin.getIP() instanceof NVICService)) {
			return;
		}
		final NVICService nvicService = (NVICService) nvicPlugin.getIP();
		//
		//	Check all tabs to update their icons
		//
		for (int i = 0; i < jTabbedPaneNvic.getTabCount(); i++) {
			Component panel = jTabbedPaneNvic.getComponentAt(i);
			if (panel instanceof NvicPanel) {
				if (nvicService.isNVICError(null)) {
					jTabbedPaneNvic.setIconAt(i, IconsList.ConfigIssue.getIcon(STGuiConst.resizeInt(16)));
				} else {
					jTabbedPaneNvic.setIconAt(i, IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16)));
				}
			} else if (panel instanceof NvicCodePanel) {
				jTabbedPaneNvic.setIconAt(i, IconsList.ConfigOK.getIcon(STGuiConst.resizeInt(16)));
			}
		}
	}
	
	private void initComponents() {

		int hGap = 6;
		int vGap = 20;
        jTabbedPaneNvic = new javax.swing.JTabbedPane();
        jButtonPanel    = new javax.swing.JPanel();
		jButtonCancel   = new javax.swing.JButton();
		jButtonApply    = new javax.swing.JButton();
		
		setLayout(new BorderLayout());
		
		// Add tabs
        add(jTabbedPaneNvic, BorderLayout.CENTER);
        add(jButtonPanel, BorderLayout.SOUTH);
		
		// Set up the buttons
        jButtonCancel.setText("Cancel");
        jButtonApply.setText("Apply");
        // Apply takes Cancel's preferred size so both buttons have the same width.
        jButtonApply.setPreferredSize(jButtonCancel.getPreferredSize());

		// Lay out the buttons in the button panel
		jButtonPanel.setLayout(new GridBagLayout());
		Component filler = Box.createRigidArea(new Dimension(1, 1));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		// Only the leading filler takes extra width, which pushes the buttons and struts to the
		// right-hand side.
		constraints.weightx    = 1.0;
		constraints.weighty    = 0.0;
		constraints.fill       = GridBagConstraints.NONE;
		constraints.anchor     = GridBagConstraints.CENTER;
		// Example: a vGap of 20 and an hGap of 6 give insets of 10 at the top and bottom and 3 on
		// each side.
		constraints.insets     = new Insets(vGap/2, hGap/2, vGap/2, hGap/2);
		jButtonPanel.add(filler, constraints);
	    constraints.gridx++;
	    constraints.weightx = 0.0;
		jButtonPanel.add(jButtonApply, constraints);
		constraints.gridx++;
		jButtonPanel.add(Box.createHorizontalStrut(10), constraints);
		constraints.gridx++;
        jButtonPanel.add(jButtonCancel, constraints);
        constraints.gridx++;
		jButtonPanel.add(Box.createHorizontalStrut(5), constraints);

	}
    
	public void setParent(Window newParent) {
		parent = newParent;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		//
		// Call the action response for current pane
		//
		for (int i = 0; i < jTabbedPaneNvic.getTabCount(); i++) {
			// Each pane receives the button action, whatever tab is selected.
			Component panel = jTabbedPaneNvic.getComponentAt(i);
			if (panel instanceof NvicPanel) {
				if (e.getSource().equals(jButtonApply)) {
					((NvicPanel)panel).apply();
				} else if (e.getSource().equals(jButtonCancel)) {
					((NvicPanel)panel).cancel();
				}
			} else if (panel instanceof NvicCodePanel) {
				if (e.getSource().equals(jButtonApply)) {
					((NvicCodePanel)panel).apply();
				} else if (e.getSource().equals(jButtonCancel)) {
					((NvicCodePanel)panel).cancel();
				}
			} 
		}
		//
		// Reset table for all panes when cancelled
		//
		if (e.getSource().equals(jButtonCancel)) {
			// After Cancel, both panes reload so their tables show the restored state.
			pane.refresh();
			codePane.refresh();
		}
	}
	
	private void updateMinimumSize(JPanel content) {
		Dimension curDim   = getMinimumSize();
		Dimension panelDim = content.getMinimumSize();
		// The minimum size only grows: it becomes the larger of the current and the new content in
		// each dimension, so every tab fits.
		setMinimumSize (new Dimension(Math.max(curDim.width, panelDim.width), Math.max(curDim.height, panelDim.height)));
	}

	protected void cancel() {
		if (pane != null) {
		    pane.cancel();
		}
		if (codePane != null) {
			codePane.cancel();
		}
	}

	//
	// Use preference API to save selected tab
	//
	private void saveSelectedTab() {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		// The index is stored as text under a key built from the service name; -1 is stored when
		// no tab is selected.
		prefs.writeString("stm_microxplorer." + nvicService.getName() + " TabSelectedIndex", "" + jTabbedPaneNvic.getSelectedIndex());
	}
	private void restoreSelectedTab() {
		ToolPreferences prefs = ToolPreferences.getPreferencesAccessor();
		try {
		    // With no stored value, parsing null throws and only an info log is written; an
		    // out-of-range index also ends up in this catch.
		    int tabIndex = Integer.parseInt(prefs.readString("stm_microxplorer." + nvicService.getName() + " TabSelectedIndex", null));
		    // A stored -1 falls back to the first tab.
		    if (tabIndex==-1) {
				jTabbedPaneNvic.setSelectedIndex(0);
			} else {
				jTabbedPaneNvic.setSelectedIndex(tabIndex);
			}
		} catch (Exception e) {
			log.info("Cannot restore the selected Tab for " + nvicService.getName());
		}
	}

	//
	// Listen to change in the NVIC and update all the tabs...
	//
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName().equals("EventGuiTabStatusChanged")){
			//
			// Need to update tabs icons
			//
			updateTabIcons();
		}
	}

	@Override
	public void cellChanged(int row, int col) {
		int[] selected = pane.nvicTableInterrupts.getSelectedRows();
		// Only the first selected row is read; an empty selection throws
		// ArrayIndexOutOfBoundsException here.
		Object value   = pane.nvicTableInterrupts.getValueAt(selected[0], col);
		if(value!=null){
			// Specific treatment according to selected column
	    	switch(col) {
      		// Column 1 changes the generated code, so only that column refreshes the code
      		// generation pane.
      		case 1:
      			// Refresh the code generation pane
      			codePane.refresh();
      			break;
      		default:
      			break;
	    	}
		}
	}
	
	public void refresh() {
		pane.refresh();
		codePane.refresh();
	}

	/**
	 * Called when the nvic plugin lost focus (typically when the user selects another plug-in).
	 */
	public void onLostFocus() {
	    // Save current pane
        saveSelectedTab();
		// Make sure that latest changes have been applied
		pane.ok();
		codePane.ok();
	}
}
