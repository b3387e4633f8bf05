/*
 * Stand-in for the host program that loads the NVIC plug-in: the host's colour chart.
 */
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
	Fuchsia(new Color(255, 0, 255)),
	Yellow(new Color(230, 180, 0)),
	LightGray(Color.LIGHT_GRAY);

	private final Color color;

	STGraphicChart(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
