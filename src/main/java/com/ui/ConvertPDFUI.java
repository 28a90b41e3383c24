package com.ui;

import javax.swing.JFrame;

/**
 * Starts the program: a main window holding the Inputs panel at its fixed bounds.
 */
public class ConvertPDFUI {

	public static void main(String[] args) {
		JFrame frame = new JFrame("Convert PDF");
		frame.setLayout(null);
		frame.add(new InputsPanel());
		frame.setSize(700, 340);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
