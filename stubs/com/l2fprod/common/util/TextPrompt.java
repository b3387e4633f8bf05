/*
 * Stand-in for the host program that loads the NVIC plug-in: a grey hint shown in a text field
 * while the field is empty and has no focus. The served l2fprod-common has no such class.
 */
package com.l2fprod.common.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class TextPrompt extends JLabel implements FocusListener, DocumentListener {

	public enum Show {
		FOCUS_LOST
	}

	private final JTextComponent field;
	private Show show = Show.FOCUS_LOST;

	public TextPrompt(String text, JTextComponent field) {
		super(text);
		this.field = field;
		setFont(field.getFont());
		setForeground(field.getForeground());
		setBorder(new EmptyBorder(field.getInsets()));
		field.setLayout(new BorderLayout());
		field.add(this);
		field.addFocusListener(this);
		field.getDocument().addDocumentListener(this);
		update();
	}

	public void changeAlpha(float alpha) {
		Color color = getForeground();
		setForeground(new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(alpha * 255)));
	}

	public void changeStyle(int style) {
		setFont(getFont().deriveFont(style));
	}

	public void setShow(Show show) {
		this.show = show;
		update();
	}

	private void update() {
		setVisible(field.getText().isEmpty() && !(show == Show.FOCUS_LOST && field.hasFocus()));
	}

	@Override
	public void focusGained(FocusEvent e) {
		update();
	}

	@Override
	public void focusLost(FocusEvent e) {
		update();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}
}
