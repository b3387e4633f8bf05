/*
 * Stand-in for the host program that loads the NVIC plug-in: the host's GUI constants.
 */
package com.st.microxplorer.customgui;

public class STGuiConst {

	/** A size in pixels at the host's scale; the stand-in draws at a scale of 1. */
	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}
}
