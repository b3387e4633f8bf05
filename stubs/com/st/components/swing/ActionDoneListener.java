/*
 * Stand-in for the host program that loads the NVIC plug-in: told of the buttons of an IP's
 * settings dialog.
 */
package com.st.components.swing;

public interface ActionDoneListener {

	String OK = "OK";
	String CANCEL = "CANCEL";
	String APPLY = "APPLY";
	String UPDATE = "UPDATE";
	String RESTORE = "RESTORE";

	void done(Object action, Object ip);

	void done(Object action, Object ip, Object component);
}
