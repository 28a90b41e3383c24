/*
 * Swing panel that collects a source PDF, a target folder and an output format, runs the
 * conversion off the event thread, and shows the result as a clickable link or as red error text.
 * Document listeners on both text fields and the two Browse handlers call enableConvertBtn. That
 * method enables Convert only when both paths name an existing file and an existing folder.
 * Convert checks the paths again, shows a processing image and starts a SwingWorker that calls
 * ConvertPDF.convertPDF in external mode. Its done() hides the image, rebuilds the output path
 * with the converter's naming rule and stores it in convertedFilePath, which mouseClicked then
 * opens.
 */
package com.ui;

import com.pelveno.ConvertPDF;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class InputsPanel extends JPanel implements ActionListener, DocumentListener, MouseListener {
	/**
	 * Maps each combo format code to the description shown under the combo box; its keys match the
	 * combo entries one for one.
	 */
	static Map<String, String> convertmap = new HashMap<String, String>();

	private static final long serialVersionUID = 7734792827897466037L;
	private JTextField sourceFilePath;
	private JTextField targetFolderPath;
	private JComboBox<String> convCmbBox;
	/**
	 * Set only after a successful conversion, and opened by mouseClicked when the label shows the
	 * generated-file link.
	 */
	private String convertedFilePath;
	private JButton btnConvert;
	private JLabel targetGeneratedFileLbl;
	private JLabel selectedFormatLbl;
	/**
	 * Written in done(); it holds the same name convertPDF passes to the tool as -targetFileName.
	 */
	private String targetFileName;
	private JLabel processImgLabel;
	
	
	static {
		convertmap.put("docx", "Microsoft Word Document");
		convertmap.put("doc", "Microsoft Word 97 - 2003 Document");
		convertmap.put("html", "HTML Format");
		convertmap.put("htm", "Htm Format");
		convertmap.put("jpeg", "JPEG Image Format");
		convertmap.put("jpg", "JPG Image Format");
		convertmap.put("png", "PNG Image Format");
		convertmap.put("rtf", "Rich Text Format");
		convertmap.put("tiff", "Tagged Image File Format");
		convertmap.put("txt", "Text file Format");
		convertmap.put("xlsx", "Microsoft Excel Worksheet");
		convertmap.put("xml", "XML File Format");
	}
	
	public InputsPanel() {
		// With no layout manager, every control is placed by absolute pixel bounds, so moving one
		// means editing its setBounds call.
		setLayout(null);
		setBounds(5, 39, 675, 255);
		setBackground(Color.WHITE);
		// Controls for Inputs / Source PDF Location
		Border empty = BorderFactory.createEmptyBorder(15,15, 100,10);
		// The etched line is drawn inside a 15/15/100/10 empty margin, and the titled border has
		// an empty title, so it only frames the controls.
		Border blackLine = BorderFactory.createEtchedBorder(EtchedBorder.RAISED );
		CompoundBorder line = new CompoundBorder(empty, blackLine);
		Border gridBorder = BorderFactory.createTitledBorder(line, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP);
		setBorder(gridBorder);
		JLabel inputsLbl = new JLabel("Inputs");
		inputsLbl.setName("Inputs");
		inputsLbl.setBackground(new Color(166, 91, 26));
		inputsLbl.setForeground(new Color(255, 255, 255));
		inputsLbl.setBounds(25,25, 625, 21);
		inputsLbl.setHorizontalAlignment(SwingConstants.CENTER);
		inputsLbl.setOpaque(true);
		add(inputsLbl);
		
		JLabel sourceFileLbl = new JLabel("Source PDF File : ");
		sourceFileLbl.setBounds(25, 50, 105, 21);
		add(sourceFileLbl);
		
		sourceFilePath = new JTextField();
		sourceFilePath.setToolTipText("Path of Source PDF File to Convert");
		sourceFilePath.setName("SourceFile");
		sourceFilePath.setBounds(130, 50, 400, 21);
		// Every edit to either path field runs enableConvertBtn through the document listener
		// methods below.
		sourceFilePath.getDocument().addDocumentListener(this);
		sourceFilePath.setColumns(10);
		add(sourceFilePath);
		
		JButton btnBrowse = new JButton("Browse");
		// The two Browse buttons share a label, so they get distinct action commands; Convert,
		// Reset and Exit keep their button text as the command.
		btnBrowse.setActionCommand("SourceBrowse");
		btnBrowse.setVerticalTextPosition(SwingConstants.BOTTOM);
		btnBrowse.setHorizontalTextPosition(SwingConstants.CENTER);
		btnBrowse.setBounds(535, 50, 80, 21);
		add(btnBrowse);
		setVisible(true);
		btnBrowse.addActionListener(this);
		
		// Controls for Target Folder Path
		JLabel targetFileLbl = new JLabel("Target Folder     : ");
		targetFileLbl.setBounds(25, 75, 105, 21);
		add(targetFileLbl);
		
		targetFolderPath = new JTextField();
		targetFolderPath.setName("TargetFolder");
		targetFolderPath.setToolTipText("Target Folder for Converted File");
		targetFolderPath.setBounds(130, 75, 400, 21);
		targetFolderPath.setColumns(10);
		targetFolderPath.getDocument().addDocumentListener(this);
		add(targetFolderPath);
		
		JButton btnTargetBrowse = new JButton("Browse");
		btnTargetBrowse.setActionCommand("TargetBrowse");
		btnTargetBrowse.setBounds(535, 75, 80, 21);
		add(btnTargetBrowse);
		setVisible(true);
		btnTargetBrowse.addActionListener(this);
		
		// Controls for Convert option
		JLabel convFileLbl = new JLabel("Convert To          : ");
		convFileLbl.setBounds(25, 100, 105, 21);
		add(convFileLbl);		
		
		String[] supportedConversions = {"docx", "doc", "html", "htm", "jpeg", "jpg", "png", "rtf", "tiff", "txt", "xlsx", "xml"};		
		int xPos = 130;
		convCmbBox = new JComboBox<String>(supportedConversions);
		convCmbBox.setActionCommand("ConvertCombo");
		// The selection is made before the listener is attached, so no event fires; the label
		// below is therefore set by hand to docx's description.
		convCmbBox.setSelectedIndex(0);
		convCmbBox.setBounds(xPos, 100, 75, 21);
		convCmbBox.addActionListener(this);
		add(convCmbBox);
		selectedFormatLbl = new JLabel("Microsoft Word Document");
		selectedFormatLbl.setBounds(25, 125, 305, 21);
		selectedFormatLbl.setForeground(Color.BLUE);
		add(selectedFormatLbl);
		// xPos steps from 130 to 255, 355 and 455, placing Convert, Reset and Exit left to right.
		xPos += 125;		
		
		btnConvert = new JButton("Convert");
		btnConvert.setBounds(xPos, 105, 80, 40);
		add(btnConvert);
		// Stays disabled until enableConvertBtn finds both paths valid.
		btnConvert.setEnabled(false);
		btnConvert.addActionListener(this);
		
		xPos += 100;
		JButton btnReset = new JButton("Reset");
		btnReset.setBounds(xPos, 105, 80, 40);
		add(btnReset);
		btnReset.addActionListener(this);
		
		xPos += 100;
		JButton btnExit = new JButton("Exit");
		btnExit.setBounds(xPos, 105, 80, 40);
		add(btnExit);
		btnExit.addActionListener(this);
		
		// The image is loaded relative to this class, so Processing.gif must sit beside it in the
		// com/ui resources.
		URL imageURL = getClass().getResource("Processing.gif");
		Icon icon = new ImageIcon(imageURL);
		processImgLabel = new JLabel(icon);
		processImgLabel.setVisible(false);
		processImgLabel.setBounds(150, 175, 450, 105);
		add(processImgLabel);
		
		// Controls for Output
		targetGeneratedFileLbl = new JLabel("");
		targetGeneratedFileLbl.setName("targetGeneratedFile");
		// The result label works as a link: mouseClicked opens the converted file when the label
		// shows it.
		targetGeneratedFileLbl.addMouseListener(this);
		targetGeneratedFileLbl.setBounds(25, 175, 450, 45);
		add(targetGeneratedFileLbl);
	}
	
	
	/**
	 * Clearing both fields fires document events, which disable Convert again through
	 * enableConvertBtn.
	 */
	public void resetAll() {
		sourceFilePath.setText("");
		targetFolderPath.setText("");
		convCmbBox.setSelectedIndex(0);
		targetGeneratedFileLbl.setText("");
		processImgLabel.setVisible(false);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		if (e.getActionCommand().equals("Convert")) {
			targetGeneratedFileLbl.setText("");
			// Checks the paths again at click time, since files can change after the button was
			// enabled.
			if (isValidFileOrFolder(sourceFilePath.getText(), false) && isValidFileOrFolder(targetFolderPath.getText(), true)) {
				// Read here on the event thread; the worker and done() use these, not the fields.
				final String sourcePath = sourceFilePath.getText();
				final String targetPath = targetFolderPath.getText();
				final String convertToType = String.valueOf(convCmbBox.getSelectedItem());
				
				// Shown here on the event thread and hidden again in done(), whatever the result.
				processImgLabel.setVisible(true);
				SwingWorker<String, Void> worker = new SwingWorker<String, Void>() {
					@Override
					protected String doInBackground() throws Exception {
						// Delays the conversion by one second, so the processing image stays
						// visible at least that long.
						Thread.sleep(1000);
						// Passing true makes convertPDF run its executable-extraction step and
						// read the executable from the temp directory.
						return ConvertPDF.convertPDF(sourcePath, targetPath, convertToType, true);
					}

					@Override
					protected void done() {
						processImgLabel.setVisible(false);
						// Stays empty if get() throws, which leads to the plain failure message
						// below.
						String conversionStatus = "";
						try {
							// done() runs on the event thread once doInBackground finishes, so get()
							// returns the tool's full output at once.
							conversionStatus = get();
							System.out.println("Conversion Status : "+ conversionStatus);
						} catch(Exception exp) {
							exp.printStackTrace();
						}
						
						// Newlines are removed and the rest is trimmed, so "Conversion
						// Successful\r\n" becomes "Conversion Successful\r" and then an exact
						// match.
						if (conversionStatus.replace("\n", "").trim().equals("Conversion Successful")) {
							File sourceFile = new File(sourcePath);
							// Repeats convertPDF's naming rule, e.g. "Sample EOB.pdf" with docx
							// gives "Sample EOB_Converted.docx" inside targetPath.
							targetFileName = sourceFile.getName().replaceFirst("\\..*", "")+"_Converted";
							convertedFilePath = targetPath + File.separator + targetFileName + "." + convertToType;
							
							// mouseClicked looks for the "Generated File" text before opening
							// convertedFilePath.
							String hyperlink = "<HTML>Generated File : <A HREF='file:///"+convertedFilePath+"'>"+convertedFilePath + "</A>" ;
							targetGeneratedFileLbl.setText(hyperlink);					
						} else if (conversionStatus.contains("Adobe License Issue")) {
							targetGeneratedFileLbl.setText("<HTML><Font Color=RED>Conversion Failed <BR> Adobe License Issue / Privileges Issue") ;
						} else {
							targetGeneratedFileLbl.setText("<HTML><Font Color=RED>Conversion Failed") ;
						}
					}
				};
				worker.execute();
				
			} else {
				String errorMsg = "";
				// Each path is tested on its own, so both messages appear when both are invalid.
				if (!isValidFileOrFolder(sourceFilePath.getText(), false)) {
					errorMsg += " Source File Does not exist or Invalid ! <BR> ";
				}
				
				if (!isValidFileOrFolder(targetFolderPath.getText(), true)) {
					errorMsg += " Target Folder Does not exist or Invalid ! <BR>";
				}
				targetGeneratedFileLbl.setText("<HTML><Font Color=RED>"+errorMsg);
			}
			
		} else if (e.getActionCommand().equals("Reset")) {
			resetAll();
		} else if (e.getActionCommand().equals("Exit")) {
			// Ends the JVM with exit status 1.
			System.exit(1);
		} else if (e.getActionCommand().equals("SourceBrowse")) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// Only entries accepted by PDFFileFilter are listed, and the all-files choice is
			// removed.
			fileChooser.setFileFilter(new PDFFileFilter());
			fileChooser.setAcceptAllFileFilterUsed(false);
			int rVal = fileChooser.showOpenDialog(null);
			if (rVal == JFileChooser.APPROVE_OPTION) {
				sourceFilePath.setText(fileChooser.getSelectedFile().toString());
				File sourceFile = new File(sourceFilePath.getText());
				// The target folder defaults to the chosen file's parent; both setText calls also
				// fire the document listener.
				targetFolderPath.setText(sourceFile.getParent());
				enableConvertBtn();
			}
		} else if (e.getActionCommand().equals("TargetBrowse")) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);		
			int rVal = fileChooser.showOpenDialog(null);
			if (rVal == JFileChooser.APPROVE_OPTION) {
				targetFolderPath.setText(fileChooser.getSelectedFile().toString());
				enableConvertBtn();
			}
		} else if (e.getActionCommand().equals("SourceFile")) {
			if (sourceFilePath.getText().trim().equals("")) {
				enableConvertBtn();
			}
		} else if (e.getActionCommand().equals("ConvertCombo")) {		
			// Shows the description for the newly selected format code.
			selectedFormatLbl.setText(convertmap.get(String.valueOf(convCmbBox.getSelectedItem())));
		}

	}
	
	/**
	 * A null or blank path is never valid; folder mode needs an existing directory, and file mode
	 * needs an existing regular file.
	 */
	private static boolean isValidFileOrFolder(String filePath, boolean isFolder) {
		boolean isValid = false;
		if (filePath != null && !filePath.trim().equals("")) {
			File chkFile = new File(filePath);
			if (isFolder) 
				isValid = chkFile.exists() && chkFile.isDirectory();
			else
				isValid = chkFile.exists() && chkFile.isFile();
		}
		return isValid ;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {		
		// All three document events run the same check, so typing, deleting and pasting each
		// revalidate both paths.
		enableConvertBtn();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {		
		enableConvertBtn();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		enableConvertBtn();
	}

	private void enableConvertBtn() {
		// Paths of four characters or fewer after trimming only disable Convert and show no
		// message, e.g. "C:/a" (4); "C:/ab" (5) goes on to the existence check, which shows red
		// text if the path is missing.
		if (sourceFilePath.getText().trim().length() > 4 && 
				targetFolderPath.getText().trim().length() > 4) {
			if (isValidFileOrFolder(sourceFilePath.getText(), false) && isValidFileOrFolder(targetFolderPath.getText(), true)) {
				btnConvert.setEnabled(true);
				targetGeneratedFileLbl.setText("");
			} else {
				String errorText = "";
				if (!isValidFileOrFolder(sourceFilePath.getText(), false)) {
					errorText = "Source PDF File does not exist <BR>" ;
				}
				if (!isValidFileOrFolder(targetFolderPath.getText(), true)) {
					errorText += "Target Folder does not exist";
				}
				btnConvert.setEnabled(false);
				targetGeneratedFileLbl.setText("<HTML><Font Color=RED>"+errorText);
				targetGeneratedFileLbl.setVisible(true);
			}
		} else {
			btnConvert.setEnabled(false);
		}
	}
	
	
	@Override
	public void mouseClicked(MouseEvent e) {		
		// Only the result label has this listener; the name check confirms the click came from it.
		if (e.getComponent().getName().equals("targetGeneratedFile")) {
			try {
				if (targetGeneratedFileLbl.getText().contains("Generated File")) {					
					// Opens the converted file through the desktop's edit action for its type.
					Desktop.getDesktop().edit(new File(convertedFilePath));
				}				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}


	/**
	 * Only clicks are handled; the remaining MouseListener methods are required by the interface
	 * and do nothing.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}


	@Override
	public void mouseReleased(MouseEvent e) {
	}


	@Override
	public void mouseEntered(MouseEvent e) {
	}


	@Override
	public void mouseExited(MouseEvent e) {
	}
}
