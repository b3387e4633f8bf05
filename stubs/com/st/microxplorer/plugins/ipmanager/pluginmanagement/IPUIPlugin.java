/*
 * Stand-in for the host program that loads the NVIC plug-in: the base of an IP plug-in, to which
 * the host hands the IP and its main window.
 */
package com.st.microxplorer.plugins.ipmanager.pluginmanagement;

import com.st.microxplorer.mcu.IP;

import java.awt.Component;
import java.awt.Window;

public abstract class IPUIPlugin {

	protected IP ip;
	/** The configuration state that setConfigurationState reports. */
	protected String mState;
	private Window parent;

	public IP getIP() {
		return ip;
	}

	public void setIP(IP ip) {
		this.ip = ip;
	}

	public Window getParent() {
		return parent;
	}

	public void setParent(Window parent) {
		this.parent = parent;
	}

	public String getState() {
		return mState;
	}

	/** Called when the user comes to the plug-in; the stand-in host keeps no state of its own for it. */
	public void onEnable() {
	}

	/** Called when the user leaves the plug-in; the stand-in host keeps no state of its own for it. */
	public void onDisable() {
	}

	public abstract void setConfigurationState();

	public abstract Component getUI();
}
