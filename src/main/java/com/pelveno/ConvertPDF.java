/*
 * Converts a PDF by running an external executable, passing the source path, target folder, output
 * format and output file name as command-line flags, and returns a status string. convertPDF first
 * locates the executable. It then checks the source file, the target folder and the format in that
 * order, and stops at the first failure with a matching message. If all checks pass, it starts the
 * process, gathers its standard output and then its error output into one string, waits for it to
 * exit, and returns that text. main runs one sample conversion and prints the result.
 */
package com.pelveno;

import com.ui.ExtractEXE;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipException;

public class ConvertPDF {
	
	public static void main(String[] args) {
		try {
			// Runs with a fixed sample file and with external mode off, so the executable is
			// looked up beside the classes folder or jar.
			System.out.println(convertPDF("C:/Samples/Sample EOB.pdf", "C:/Samples", "doc", false));
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	
	public static String convertPDF(String sourcePdfFilePath, String targetPathFolder, String convertToType, boolean isExternalApp) throws ZipException, URISyntaxException, IOException {
		// The match is exact and case-sensitive, so "DOCX" or "pdf" is rejected; the list holds
		// the same twelve codes the combo box in InputsPanel offers.
		List<String> supportedConversions = Arrays.asList("html", "htm", "docx", "doc", "xlsx", "xml", "txt", "jpeg", "jpg", "png", "tiff", "rtf");
		String exeFilePath = "";
		// In external mode the executable is read from the temp directory once ExtractEXE has run.
		// Otherwise it must sit in this class's classes folder, or beside its jar.
		if (isExternalApp) {
			ExtractEXE.extractEXEFile();
			String tempDir = System.getProperty("java.io.tmpdir");
			exeFilePath = new File(tempDir, "ConvertPDF.exe").getPath();
		} else {
			URL location = ConvertPDF.class.getProtectionDomain().getCodeSource().getLocation();
			File codeSource = new File(location.toURI());
			exeFilePath = new File(codeSource.isDirectory() ? codeSource : codeSource.getParentFile(), "ConvertPDF.exe").getPath();
			
		}
		
		// Each later check runs only while this flag is still true, so only the first failure's
		// message is returned.
		boolean startConversion = true;
		// This text is returned only when starting or reading the process throws; validation
		// failures replace it with their own message.
		String returnString = "Conversion Failure";
		File sourceFile = new File(sourcePdfFilePath);
		// Output name is the source name up to its first dot, or all of it, plus "_Converted", e.g.
		// "Sample EOB.pdf" gives "Sample EOB_Converted".
		String targetFileName = sourceFile.getName().replaceFirst("\\..*", "")+"_Converted";
		if (!sourceFile.exists()) {
			returnString = "Source File Does Not Exist";
			startConversion = false;
		}
		
		if (startConversion) {
			File targetFolder = new File(targetPathFolder);
			// The target check runs only after the source exists, and the trailing separator is
			// added only for a valid folder.
			if (!targetFolder.isDirectory()) {
				returnString = "Target Folder is not valid";
				startConversion = false;
			} else if (!targetPathFolder.endsWith("/") && !targetPathFolder.endsWith("\\")) {
				// Makes sure the tool receives a folder ending in a separator, e.g. "C:/Samples"
				// becomes "C:/Samples/".
				targetPathFolder = targetPathFolder + "/";
			}
		}
		
		if (startConversion && !supportedConversions.contains(convertToType)) {
			returnString = "Conversion Type is invalid";
			startConversion = false;
		}
		
		try {
			ProcessBuilder pb = null;
			if (startConversion) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				System.out.println("Conversion Start Time : " + dateFormat.format(Calendar.getInstance().getTime()));
				// Each flag is one argument of the form -name=value, with the executable path
				// first.
				pb = new ProcessBuilder(	exeFilePath,
											"-sourcePath="+ sourcePdfFilePath, 
											"-targetPath="+ targetPathFolder,
											"-convertToType="+ convertToType,
											"-targetFileName="+ targetFileName);
				Process process = pb.start();
				// Read Normal output
				BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ( (line = reader.readLine()) != null) {
				   builder.append(line);
				   builder.append(System.getProperty("line.separator"));
				}
				reader.close();
				
				// Read Error Stream Output
				reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
				line = null;
				while ( (line = reader.readLine()) != null) {
				   builder.append(line);
				   builder.append(System.getProperty("line.separator"));
				}
				reader.close();
				// Waits after both streams are read: waiting first hangs a tool whose output fills the pipe.
				process.waitFor();
				
				// The status is the tool's raw combined output, with a line separator after every
				// line; InputsPanel treats the trimmed text "Conversion Successful" as success.
				returnString = builder.toString();
				System.out.println("Conversion End Time : " + dateFormat.format(Calendar.getInstance().getTime()));
				// The marker text is appended straight after the output, and InputsPanel searches
				// for it to pick its error message.
				if (returnString.contains("Cannot create ActiveX component")) {
					System.out.println("Adobe License Issue / Privileges Issue");
					returnString += "Adobe License Issue / Privileges Issue";
				}
				return returnString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a validation failure, with its message, or after a caught exception, with
		// "Conversion Failure".
		return returnString;
	}
}
