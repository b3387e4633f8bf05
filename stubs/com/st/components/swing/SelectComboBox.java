/*
 * Stand-in for the host program that loads the NVIC plug-in: a combo box that tells one listener
 * when the user picks an item from its list.
 */
package com.st.components.swing;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class SelectComboBox extends JComboBox<Object> {

	private ActionListener listener;

	public SelectComboBox() {
		// A pick from the open list is the user's; a selection made by code is not told
		addActionListener(e -> {
			if (listener != null && isPopupVisible()) {
				listener.actionPerformed(e);
			}
		});
	}

	/** Replaces the listener. */
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
}
