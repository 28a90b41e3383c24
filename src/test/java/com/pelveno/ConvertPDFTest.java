/*
 * Exercises ConvertPDF.convertPDF, which takes a source path, target folder, type and mode flag
 * and returns a status string. Each test writes a tiny PDF into a JUnit temporary folder, and
 * tests that change the temp directory or the bundled tool put them back in finally blocks.
 */
package com.pelveno;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertPDFTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Always uses the same name, and TemporaryFolder.newFile fails on an existing file, so each
	 * test calls this at most once.
	 */
	private File pdf() throws Exception {
		File pdf = temp.newFile("Sample EOB.pdf");
		Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
		return pdf;
	}

	@Test
	public void invalidInputGivesFirstFailedCheck() throws Exception {
		String folder = temp.getRoot().getPath();
		String missingFolder = new File(folder, "missing").getPath();
		String source = pdf().getPath();
		// Source and folder are both bad here, yet only the source message returns, so checks stop
		// at the first failure; uppercase "DOCX" is rejected.
		assertEquals("Source File Does Not Exist", ConvertPDF.convertPDF(new File(folder, "missing.pdf").getPath(), missingFolder, "pdf", true));
		assertEquals("Target Folder is not valid", ConvertPDF.convertPDF(source, missingFolder, "pdf", true));
		assertEquals("Conversion Type is invalid", ConvertPDF.convertPDF(source, folder, "DOCX", true));
	}

	@Test
	public void externalAppModeRunsToolExtractedToTempDirectory() throws Exception {
		File source = pdf();
		File tempDir = temp.newFolder("tmp");
		String oldTempDir = System.getProperty("java.io.tmpdir");
		// Restored in finally so a failing test cannot leak this temp directory into later tests.
		System.setProperty("java.io.tmpdir", tempDir.getPath());
		try {
			assertEquals("Conversion Successful", ConvertPDF.convertPDF(source.getPath(), temp.getRoot().getPath(), "txt", true).trim());
		} finally {
			System.setProperty("java.io.tmpdir", oldTempDir);
		}
		assertTrue(new File(tempDir, "ConvertPDF.exe").canExecute());
		// "Sample EOB.pdf" with type "txt" gives "Sample EOB_Converted.txt", expected to hold the
		// source's exact bytes.
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(temp.getRoot(), "Sample EOB_Converted.txt").toPath()));
	}

	@Test
	public void otherModeRunsToolBesideClasses() throws Exception {
		File source = pdf();
		File folder = temp.newFolder("out");
		assertEquals("Conversion Successful", ConvertPDF.convertPDF(source.getPath(), folder.getPath(), "doc", false).trim());
		assertTrue(new File(folder, "Sample EOB_Converted.doc").isFile());
	}

	@Test(timeout = 20000)
	public void toolOutputLargerThanPipeBufferIsReturnedWhole() throws Exception {
		File tool = new File(ConvertPDF.class.getResource("/ConvertPDF.exe").toURI());
		byte[] stub = Files.readAllBytes(tool.toPath());
		// The script prints 200000 bytes, more than a pipe buffer holds; unread output would block
		// the tool, and the timeout turns that hang into a failure.
		Files.write(tool.toPath(), "#!/bin/sh\nyes Converting page | head -c 200000\n".getBytes("US-ASCII"));
		try {
			String status = ConvertPDF.convertPDF(pdf().getPath(), temp.getRoot().getPath(), "doc", false);
			assertEquals(200000, status.length());
		} finally {
			Files.write(tool.toPath(), stub);
		}
	}
}
