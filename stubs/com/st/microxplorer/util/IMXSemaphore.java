/*
 * Stand-in for the host program that loads the NVIC plug-in: a named value that the host's
 * logical conditions can read.
 */
package com.st.microxplorer.util;

public interface IMXSemaphore {

	double getValue();
}
