/*
 * Stand-in for the host program that loads the NVIC plug-in: the host system, which tells its
 * listeners of MCU-wide events.
 */
package com.st.microxplorer.mxsystem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class MxSystem {

	private static final MxSystem mxSystem = new MxSystem();
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/** Tells the listeners that the pin context of the MCU changed. */
	public void firePinContextChange() {
		listeners.firePropertyChange("EventMcuChangePinContext", null, this);
	}
}
