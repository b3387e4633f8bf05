/*
 * Stand-in for the host program that loads the NVIC plug-in: the host's icons, as blank
 * placeholders of the asked size whose description is the icon's name.
 */
package com.st.microxplorer.customgui;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public enum IconsList {
	Previous, Next, ConfigOK, ConfigIssue;

	public ImageIcon getIcon(int width, int height) {
		return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), name());
	}

	public ImageIcon getIcon(int size) {
		return getIcon(size, size);
	}
}
