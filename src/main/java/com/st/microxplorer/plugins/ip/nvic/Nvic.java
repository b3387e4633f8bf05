/*
 * Provides the NVIC plug-in's top-level tabbed view and per-IP interrupt panels that other IP
 * pages can embed. getUI builds a new NvicTabbedPanel each time it is called and cleans up the
 * previous one. The constructor registers the plug-in as the "NVIC" common-component provider;
 * each panel it builds is stored in a map keyed by IP. done and setSaveData later look up that map
 * to forward dialog actions and the save flag. While enabled, the plug-in listens to MxSystem so
 * that pin-context changes refresh the tabs.
 */
package com.st.microxplorer.plugins.ip.nvic;

import com.st.components.swing.ActionDoneListener;
import com.st.microxplorer.mcu.GPIOService;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.NVICService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.util.CommonComponent;
import com.st.microxplorer.util.CommonComponentProvider;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

public class Nvic extends IPUIPlugin implements PropertyChangeListener, CommonComponentProvider,
			                                    ActionDoneListener {

	//
	// Data members
	//
	private HashMap<IP, NvicIntPanel>	panels = new HashMap<IP, NvicIntPanel>();
	/**
	 * Holds the panel from the most recent getUI call and stays null until the first one; a
	 * non-null value marks later builds as not being the first.
	 */
	private NvicTabbedPanel             tabs   = null;
	/**
	 * Only panels built for GPIOService IPs take this flag; panels for other IPs always get true.
	 */
	protected boolean               	saveData  = true;

	public Nvic() {
		CommonComponent.addProvider("NVIC", this);
	}

	/**
	 * Gets the component to use as top level entry of the plug-in.
	 * 
	 * @return the component to use as top level elements for the plug-in
	 */
	@Override
	public Component getUI() {
		if (ip instanceof NVICService) {
			boolean is1stNvicInstance = true;
			// The old panel is cleaned up before being replaced, and the new one is told to
			// restore the tab index saved in preferences.
			if (tabs!=null) {
				is1stNvicInstance = false;
				// Avoid memory leaks
				tabs.cleanUp();
		    }
			final NVICService nvic = (NVICService) ip;
			tabs = new NvicTabbedPanel(this, super.getParent(), nvic, is1stNvicInstance);
			return tabs;
		} else {
			// The plug-in's IP is not an NVIC service, so there is no top-level view.
			return null;
		}
	}

	@Override
	public Component getCommonComponent(IP ip) {
		try {
			final NVICService nvic = ip.getNVICService(ip);
			
			// Check if NVIC interrupt panel is supported for this IP
			if (!nvic.isInterruptSupported(ip.getInstanceName())) {
				return null;
			}
			
			// Each call replaces the map entry for this IP, so later actions reach only the newest
			// panel for it.
			NvicIntPanel panel = new NvicIntPanel(ip.getInstanceName(), nvic,
												  ip instanceof GPIOService ? saveData : true);
			panels.put(ip, panel);
			return panel; 
		} catch (Exception e) {
			// Any failure, including the service lookup, yields no panel instead of propagating.
			return null;
		}
	}

	@Override
	public Component getCommonComponentPropertyChangeFirer(IP ip) { 
		NvicIntPanel panel = panels.get(ip);
		if (panel != null)
			return panel.nvicTableInterrupts;
		else
			return null;
	}

	@Override
	public ActionDoneListener getActionDoneListener() {
		return this;
	}

	@Override
	public void done(Object o, Object ip) {
		// Actions for an IP with no stored panel, and unrecognised action values, are ignored.
		NvicIntPanel panel = panels.get((IP) ip);
		if (panel!=null) {
			if (o.equals(ActionDoneListener.CANCEL)) {
				panel.cancel();
			} else if (o.equals(ActionDoneListener.APPLY)) {
				panel.apply();
			} else if (o.equals(ActionDoneListener.OK)) {
				panel.ok();
			} else if (o.equals(ActionDoneListener.UPDATE)) {
				panel.update();
			} else if (o.equals(ActionDoneListener.RESTORE)) {
				panel.restoreDefault();
			}
		}
	}

	@Override
	public void setSaveData(boolean save, IP ip) {
		saveData = save;
		NvicIntPanel panel = panels.get(ip);
		if (panel != null) {
			panel.nvicTableInterrupts.bSaveVectors = saveData;
		}
	}
	
	@Override
	public void setConfigurationState() {
		// Update current configuration status
		mState = getCommonComponentState(null);
	}

	@Override
	public String getCommonComponentState(IP curip) {
		// Check if the NVIC is configured or has an error
		if (curip==null) {
		    if (ip instanceof NVICService) {
				final NVICService nvic = (NVICService) ip;
				// Check in priority NVIC error
				if (nvic.isNVICError(null)) {
					return "Error";
				}
				if (!nvic.isNVICConfigured(null)) {
					return "NOT_CONFIGURED";
				} else {
				    return "CONFIGURED";
				}
		    } else {
				return "NOT_USED";
		    }
		} else {
			final NVICService nvic = curip.getNVICService(curip);
			// For a specific IP, only the error check is made; any other case reports
			// "CONFIGURED".
			if (nvic.isNVICError(curip.getInstanceName())) {
				return "Error";
			} else {
				return "CONFIGURED";
			}
		}
	}
	
	@Override
	public boolean isCommonComponentSupported(IP curip) {
		final NVICService nvic = curip.getNVICService(curip);
		if (nvic.isInterruptSupported(curip.getInstanceName())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void done(Object o, Object ip, Object component) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only listen for events generated by MCU or MxSystem 
		if( evt.getSource() instanceof Mcu ||
			evt.getSource() instanceof MxSystem){
			String eventName = evt.getPropertyName();
		    switch(eventName){
		    	// Only this event name triggers work, and nothing happens before getUI has built
		    	// the tabs.
		    	case "EventMcuChangePinContext":
		    		if (tabs!=null) {
		    			tabs.refresh();
		    		}
		    		break;
		    }
		}
	}
	
	@Override
	public void onEnable() {
		super.onEnable();
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	@Override
	public void onDisable() {
		super.onDisable();
		// Make sure that latest changes have been applied or aborted
		if (tabs!=null) {
			// Saves the selected tab and commits both panes before the listener is removed.
			tabs.onLostFocus();
		}
		MxSystem.getMxSystem().removePropertyChangeListener(this);
	}

	public void clearGraphicListeners(Component ipPluginUI) {
		if (tabs!=null) {
			// Make sure that latest changes have been applied
			tabs.onLostFocus();
		}
	}
}
