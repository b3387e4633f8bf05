/*
 * Stand-in for the host program that loads the NVIC plug-in: the registry of common-component
 * providers, looked up by key.
 */
package com.st.microxplorer.util;

import java.util.HashMap;

public class CommonComponent {

	private static final HashMap<String, CommonComponentProvider> providers = new HashMap<>();

	public static void addProvider(String key, CommonComponentProvider provider) {
		providers.put(key, provider);
	}

	public static CommonComponentProvider getProvider(String key) {
		return providers.get(key);
	}
}
