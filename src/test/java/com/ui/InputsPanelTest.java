/*
 * Drives InputsPanel through its child components the way a user would: typing paths, choosing a
 * type, pressing Convert or Reset, and reading the message label. The fields find those children
 * by name or text, and JUnit builds a new instance, and so a new panel, for each test method.
 * Conversions that finish after the click returns are awaited by polling the label, and tests that
 * convert carry timeouts so a result that never arrives fails instead of hanging.
 */
package com.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InputsPanelTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Must stay above the lookups below, since field initializers run in order and find reads this
	 * panel.
	 */
	private InputsPanel panel = new InputsPanel();
	private JTextField source = find(JTextField.class, "SourceFile");
	private JTextField folder = find(JTextField.class, "TargetFolder");
	private JLabel message = find(JLabel.class, "targetGeneratedFile");
	private AbstractButton convert = find(AbstractButton.class, "Convert");
	/**
	 * Matches the first combo box whose name is null, as the type selector has no name.
	 */
	private JComboBox<?> type = find(JComboBox.class, null);

	/** Finds a child by its name (null for none) or, for buttons and labels, by its text. */
	private <T extends Component> T find(Class<T> type, String nameOrText) {
		for (Component c : panel.getComponents()) {
			String text = c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
			// Name is checked with Objects.equals, so null finds an unnamed child; text is
			// compared only for buttons and labels and only when a value is given.
			if (type.isInstance(c) && (Objects.equals(nameOrText, c.getName()) || nameOrText != null && nameOrText.equals(text))) {
				return type.cast(c);
			}
		}
		// Fails the test during setup when the panel no longer has the expected child.
		throw new AssertionError("no " + nameOrText);
	}

	private File file(String name, String content) throws Exception {
		File file = temp.newFile(name);
		Files.write(file.toPath(), content.getBytes("US-ASCII"));
		return file;
	}

	/** Presses Convert, which returns while the conversion runs, then waits for its result. */
	private void convertAndWait() throws Exception {
		convert.doClick();
		// An empty label straight after the click shows the panel cleared it and handed the work
		// off before returning.
		assertEquals("", message.getText());
		while (message.getText().isEmpty()) {
			Thread.sleep(50);
		}
	}

	@Test
	public void typedPathsEnableConvertOrShowWhichDoesNotExist() throws Exception {
		source.setText(new File(temp.getRoot(), "missing.pdf").getPath());
		folder.setText(temp.getRoot().getPath());
		// Typing alone runs the checks: a missing source keeps Convert disabled and shows the red
		// source message.
		assertFalse(convert.isEnabled());
		assertEquals("<HTML><Font Color=RED>Source PDF File does not exist <BR>", message.getText());
		source.setText(file("in.pdf", "%PDF").getPath());
		assertTrue(convert.isEnabled());
		assertEquals("", message.getText());
		folder.setText(new File(temp.getRoot(), "missing").getPath());
		assertEquals("<HTML><Font Color=RED>Target Folder does not exist", message.getText());
	}

	@Test
	public void convertToShowsTypeDescription() {
		// Located by its default text, which describes the default docx type.
		JLabel description = find(JLabel.class, "Microsoft Word Document");
		type.setSelectedItem("xml");
		assertEquals("XML File Format", description.getText());
	}

	@Test
	public void resetClearsFieldsTypeAndMessage() throws Exception {
		source.setText(new File(temp.getRoot(), "missing.pdf").getPath());
		folder.setText(temp.getRoot().getPath());
		type.setSelectedItem("xml");
		find(AbstractButton.class, "Reset").doClick();
		// Concatenating the three texts checks that all are empty in one assertion.
		assertEquals("", source.getText() + folder.getText() + message.getText());
		assertEquals("docx", type.getSelectedItem());
	}

	@Test(timeout = 20000)
	public void convertLinksGeneratedFile() throws Exception {
		source.setText(file("in.pdf", "%PDF-1.4\n%%EOF\n").getPath());
		folder.setText(temp.getRoot().getPath());
		type.setSelectedItem("txt");
		convertAndWait();
		File generated = new File(temp.getRoot(), "in_Converted.txt");
		assertTrue(generated.isFile());
		assertTrue(message.getText(), message.getText().contains("Generated File : <A HREF='file:///" + generated.getPath() + "'>"));
	}

	@Test(timeout = 20000)
	public void convertOfFileThatIsNotPdfFails() throws Exception {
		source.setText(file("in.pdf", "plain text").getPath());
		folder.setText(temp.getRoot().getPath());
		convertAndWait();
		// The type was left at its default, docx, so that is the output whose absence is checked.
		assertEquals("<HTML><Font Color=RED>Conversion Failed", message.getText());
		assertFalse(new File(temp.getRoot(), "in_Converted.docx").exists());
	}

	@Test
	public void convertAfterPathsWereRemovedNamesBoth() throws Exception {
		File pdf = file("in.pdf", "%PDF");
		File out = temp.newFolder("out");
		source.setText(pdf.getPath());
		folder.setText(out.getPath());
		// Deleting after typing leaves Convert enabled from the earlier check, so the click itself
		// must find both gone and report both in one message, with no wait needed.
		assertTrue(pdf.delete() && out.delete());
		convert.doClick();
		assertEquals("<HTML><Font Color=RED> Source File Does not exist or Invalid ! <BR>  Target Folder Does not exist or Invalid ! <BR>", message.getText());
	}

	@Test
	public void sourceBrowseFilterListsFoldersAndPdfFilesOnly() throws Exception {
		PDFFileFilter filter = new PDFFileFilter();
		// Folders pass so the chooser can navigate, and the extension match ignores case, as
		// "upper.PDF" shows.
		assertTrue(filter.accept(temp.newFolder("folder")));
		assertTrue(filter.accept(temp.newFile("upper.PDF")));
		assertFalse(filter.accept(temp.newFile("other.txt")));
	}
}
