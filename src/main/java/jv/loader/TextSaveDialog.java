package jv.loader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import jv.object.AppEnvironment;
import jv.object.DebugLog;
import jv.object.PsDialog;
import jv.object.PsPanel;

/**
 * Editable text dialog with Close and Save buttons. Save writes the text to a file and is enabled
 * only when standalone.
 */
public final class TextSaveDialog extends PsDialog {
	public TextArea outputArea;
	public String lastSaveDirectory;
	public String extension;
	public String baseFileName;
	public int bounds[];
	
/**
 * Constructor with message as dialog title.
 * @param parent Frame
 * @param message Dialog title.
 * @param modal
 */
public TextSaveDialog(Frame parent, String message, boolean modal) {
	super(parent, message, modal);

	extension         = "txt";
	baseFileName      = "javaview";
	// Holds {x, y, width, height}. It must be set before buildUi reads it. PsDialog skips buildUi
	// for this class because its name does not end in "PsDialog", so it is called below.
	bounds            = new int[] {10,10,400,400};

	// get rid of context sensitive help
	if (AppEnvironment.contextHelper != null) 
		this.removeKeyListener(AppEnvironment.contextHelper);
	buildUi();
}

/**
 * Get text in text area as one String.
 * @return String Output text
 */
final public String getOutputText() {
	if (this.outputArea == null)
		return null;
	else
		return this.outputArea.getText();
}

/**
 * Set text in text area.
 * @param text Output text
 */
final public void setOutputText(String text) {
	// outputArea is created in buildUi, which the constructor always runs.
	this.outputArea.setText(text);
}

/**
 * Build the first (simple) dialog user interface.
 */
public final void buildUi() {
	super.buildUi();
	setFont(AppEnvironment.getFont(1));
	
	// prepare this dialog
	setLayout(new BorderLayout(5,5));
	
	// add a description of the dialog: on how to save, if it's an Applet
	if (!AppEnvironment.standalone) {
		PsPanel infoPanel = new PsPanel();
		infoPanel.rows = 1;
		infoPanel.addLabel(AppEnvironment.localize("HowToSaveOutput") + ":");
		TextComponent d = new TextArea(AppEnvironment.localize("tMessage"), 6, 65, TextArea.SCROLLBARS_VERTICAL_ONLY);
		d.setEditable(false);
		infoPanel.add(d);
		this.add("North", infoPanel);
	}
	
	// prepare the dialog text area
	this.outputArea = new TextArea(40, 80);
	outputArea.setEditable(true);
	this.add("Center", this.outputArea);

	// prepare the Close buttonPanel
	// display also the Save button for standalone applications
	Component commandPanel = super.createButtonPanel(48);
	commandPanel.setFont(AppEnvironment.getFont(0));
	this.add("South", commandPanel);
	
	// place and size the dialog
	super.setLocation(bounds[0], bounds[1]);
	this.setSize(bounds[2], bounds[3]);
	this.validate();
}

public final void actionPerformed(ActionEvent ev) {

	if(ev.getSource() == this.saveButton) {
		RememberedFileDialog saveDialog = new RememberedFileDialog(AppEnvironment.getFrame(), this.getTitle(), FileDialog.SAVE);
		if (extension != null)
			saveDialog.setFile(baseFileName + "." + extension);
		else
			saveDialog.setFile(baseFileName + ".txt");

		// if the remembered directory exists, open the dialog to there by force it
		if(lastSaveDirectory != null)
			saveDialog.setDirectory(lastSaveDirectory);
		// otherwise, set the dialog to the codebase directory
		else
			saveDialog.setDirectory(AppEnvironment.codeBase);

		// show the dialog and get the chosen file
		saveDialog.setVisible(true);
		// A cancelled chooser leaves the file null. Returning here keeps this dialog open and
		// writes nothing.
		if(saveDialog.getDirectory() == null || saveDialog.getFile() == null) {
			DebugLog.warning("missing dir or file name");
			return;
		}

		// remember the directory
		lastSaveDirectory = saveDialog.getDirectory();
		// Ensures a trailing separator. Example: "/tmp" becomes "/tmp/".
		if(!lastSaveDirectory.endsWith("/") &&
		   !lastSaveDirectory.endsWith("\\"))
					lastSaveDirectory = lastSaveDirectory + '/';
					
		// remember the file name, strip extension and
		// save without this suffix).
		baseFileName = saveDialog.getFile();
		// Example: "model.v2.txt" becomes "model.v2", so the next save proposes "model.v2." plus
		// the extension. Names without a dot are kept whole.
		int dotPos = baseFileName.lastIndexOf('.');
		if (dotPos >= 0)
			baseFileName = baseFileName.substring(0, dotPos);
					
		// get a file write stream
		File file = null;
		if(AppEnvironment.standalone) {
			file = new File(saveDialog.getDirectory()+saveDialog.getFile());
			if(file == null) {
				DebugLog.warning("could not open file = " + saveDialog.getFile() +
								" in directory = " + saveDialog.getDirectory());
				return;
			}
		}
		else {
			// In an applet only the bare file name is used, with no directory.
			file = new File(saveDialog.getFile());
			if(file == null) {
				DebugLog.warning("could not open file = " + saveDialog.getFile());
				return;
			}
		}
			try {
				FileWriter fileStream = new FileWriter(file);
				PrintWriter printData = new PrintWriter(new BufferedWriter(fileStream), true);
		
				printData.println(getOutputText());

				// close output stream
				printData.close();
				// PrintWriter keeps its errors to itself, so a failed write is turned into one here.
				if (printData.checkError())
					throw new IOException("error while writing");
			} 
			catch (IOException e) {
				DebugLog.warning("could not open file\n"+
				"\t File Name = " + saveDialog.getFile() +"\n"+
				"\t Exception = " + e.toString());
				// Returning skips super.actionPerformed, so the dialog stays open after a failed
				// write. A successful save falls through and disposes it with result 32.
				return;
			}
	}

	// handle the closing procedures
	super.actionPerformed(ev);
}
}
