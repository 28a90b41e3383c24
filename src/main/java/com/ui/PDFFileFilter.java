package com.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets the source file chooser list folders and PDF files only.
 */
public class PDFFileFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".pdf");
	}

	@Override
	public String getDescription() {
		return "PDF Files (*.pdf)";
	}
}
