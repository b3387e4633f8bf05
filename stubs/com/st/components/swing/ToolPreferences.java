/*
 * Stand-in for the host program that loads the NVIC plug-in: the host's user preferences, kept
 * with java.util.prefs.
 */
package com.st.components.swing;

import java.util.prefs.Preferences;

public class ToolPreferences {

	private static final ToolPreferences accessor = new ToolPreferences();
	private final Preferences preferences = Preferences.userNodeForPackage(ToolPreferences.class);

	public static ToolPreferences getPreferencesAccessor() {
		return accessor;
	}

	public String readString(String key, String def) {
		return preferences.get(key, def);
	}

	public void writeString(String key, String value) {
		preferences.put(key, value);
	}
}
