/*
 * Stand-in for the host program that loads the NVIC plug-in: its main window and its start. It
 * reads the MCU file, loads the plug-in, shows its UI beside the list of the MCU's IPs and opens
 * the NVIC panel of another IP in a settings dialog. The main panel's modified flag works headless.
 */
package com.st.microxplorer.maingui;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.nvic.Nvic;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.CommonComponentProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Paths;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class MicroXplorer {

	public static class MainPanel {
		private boolean modified = false;

		public boolean isModified() {
			return modified;
		}

		public void setModified() {
			modified = true;
		}

		public void resetModified() {
			modified = false;
		}
	}

	private static final MicroXplorer mainFrame = new MicroXplorer();
	private final MainPanel mainPanel = new MainPanel();

	public static MicroXplorer getIMainFrame() {
		return mainFrame;
	}

	public MainPanel getMainPanel() {
		return mainPanel;
	}

	/** Loads the plug-in as the host does: it hands it the NVIC IP and the main window, then enables it. */
	public static Nvic startPlugin(NVICService nvic, Window window) {
		Nvic plugin = new Nvic();
		plugin.setIP(nvic);
		plugin.setParent(window);
		plugin.onEnable();
		return plugin;
	}

	/** Starts the host on the MCU file given as argument, stubs/default.mcu without one. */
	public static void main(String[] args) throws IOException {
		Mcu mcu = Mcu.read(Paths.get(args.length > 0 ? args[0] : "stubs/default.mcu"));
		SwingUtilities.invokeLater(() -> show(mcu));
	}

	private static void show(Mcu mcu) {
		JFrame frame = new JFrame("MCU configuration (host stand-in)");
		Nvic plugin = startPlugin(mcu.getNVICService(), frame);
		JPanel content = new JPanel(new BorderLayout());
		content.add(plugin.getUI());

		JList<IP> ipList = new JList<>(mcu.getIPs().toArray(new IP[0]));
		ipList.setSelectedIndex(mcu.getIPs().indexOf(mcu.getNVICService()));
		ipList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				IP ip = (IP) value;
				String state;
				if (ip instanceof NVICService) {
					plugin.setConfigurationState();
					state = plugin.getState();
				} else {
					state = plugin.getCommonComponentState(ip);
				}
				return super.getListCellRendererComponent(list, ip.getInstanceName() + "  (" + state + ")", index,
						isSelected, cellHasFocus);
			}
		});
		ipList.addListSelectionListener(e -> {
			IP ip = ipList.getSelectedValue();
			if (e.getValueIsAdjusting() || ip == null) {
				return;
			}
			content.removeAll();
			if (ip instanceof NVICService) {
				plugin.onEnable();
				content.add(plugin.getUI());
			} else {
				CommonComponentProvider provider = CommonComponent.getProvider("NVIC");
				if (provider.isCommonComponentSupported(ip)) {
					plugin.onDisable();
					SwingUtilities.invokeLater(() -> openSettings(frame, provider, ip));
				}
			}
			content.revalidate();
			content.repaint();
		});
		new Timer(1000, e -> ipList.repaint()).start();

		JMenuItem pinContext = new JMenuItem("Change pin context");
		pinContext.addActionListener(e -> MxSystem.getMxSystem().firePinContextChange());
		JMenu menu = new JMenu("MCU");
		menu.add(pinContext);
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);

		frame.setJMenuBar(menuBar);
		frame.add(new JScrollPane(ipList), BorderLayout.WEST);
		frame.add(content, BorderLayout.CENTER);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				plugin.clearGraphicListeners(content.getComponentCount() > 0 ? content.getComponent(0) : null);
			}
		});
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1100, 700);
		frame.setVisible(true);
	}

	/** The settings dialog of another IP, holding the plug-in's interrupt panel for that IP. */
	private static void openSettings(JFrame frame, CommonComponentProvider provider, IP ip) {
		if (ip instanceof GPIOService) {
			provider.setSaveData(false, ip);
		}
		JDialog dialog = new JDialog(frame, ip.getInstanceName() + " settings", true);
		dialog.add(provider.getCommonComponent(ip), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		String[][] actions = { { "OK", ActionDoneListener.OK }, { "Apply", ActionDoneListener.APPLY },
				{ "Cancel", ActionDoneListener.CANCEL }, { "Restore default", ActionDoneListener.RESTORE },
				{ "Update", ActionDoneListener.UPDATE } };
		for (String[] action : actions) {
			JButton button = new JButton(action[0]);
			button.addActionListener(e -> {
				provider.getActionDoneListener().done(action[1], ip);
				if (action[1].equals(ActionDoneListener.OK) || action[1].equals(ActionDoneListener.CANCEL)) {
					dialog.dispose();
				}
			});
			buttons.add(button);
		}
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.setSize(700, 300);
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}
}
