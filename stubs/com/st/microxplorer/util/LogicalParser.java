/*
 * Stand-in for the host program that loads the NVIC plug-in: the parser of the host's logical
 * conditions, with the semaphores that plug-ins register for them.
 */
package com.st.microxplorer.util;

import java.util.HashMap;

public class LogicalParser {

	private final HashMap<String, IMXSemaphore> semaphores = new HashMap<>();

	public void addSemaphore(String name, IMXSemaphore semaphore) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	/** The stand-in evaluates no conditions, so it holds no results to clear. */
	public void clearCache() {
	}
}
