package com.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies ConvertPDF.exe from the application's classpath root (the jar, or the classes folder)
 * to the temp directory, where ConvertPDF runs it in external-app mode.
 */
public class ExtractEXE {

	public static void extractEXEFile() throws IOException {
		File exeFile = new File(System.getProperty("java.io.tmpdir"), "ConvertPDF.exe");
		InputStream exeStream = ExtractEXE.class.getResourceAsStream("/ConvertPDF.exe");
		try {
			// Replaces an older copy so the tool always matches this build.
			Files.copy(exeStream, exeFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			exeStream.close();
		}
		// Needed to run it on Linux, harmless on Windows.
		exeFile.setExecutable(true);
	}
}
