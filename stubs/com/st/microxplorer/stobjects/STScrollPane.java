/*
 * Stand-in for the host program that loads the NVIC plug-in: the host's scroll pane.
 */
package com.st.microxplorer.stobjects;

import javax.swing.JScrollPane;

public class STScrollPane extends JScrollPane {
}
