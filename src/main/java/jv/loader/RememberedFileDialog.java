package jv.loader;

import java.awt.FileDialog;
import java.awt.Frame;

import jv.object.AppEnvironment;

/**
 * lastDirectory is static and shared by every instance, so a directory chosen in one dialog is
 * preselected in the next.
 */
public class RememberedFileDialog extends FileDialog {
	/** Directory of last loaded or saved file.	*/
	public static String	lastDirectory = null;
	/** Default file extension to be set if file is not set.	*/
	public String	defaultExtension = null;

/**
 * Get file name as concatenation of the directory and the selected file string.
 */
public final String getFullPath() {
	String file = getFile();
	if (file == null)
		return null;
	String dir = getDirectory();
	if (dir == null)
		return null;
	// Example: dir "/home/x/" and file "a.txt " give "/home/x/a.txt".
	return (dir+file).trim();
}

/**
 * Open or close dialog.
 * @param visible Flag indicating if dialog should be shown or not.
 */
public final void setVisible(boolean visible) {
	if (visible) {
		if (lastDirectory == null)
			setDirectory(AppEnvironment.codeBase);
		// Proposes "javaview.<ext>", or "javaview.txt" without an extension, so the dialog never
		// opens with an empty name.
		if (getFile()==null) {
			if (defaultExtension!=null)
				super.setFile("javaview."+defaultExtension);
			else
				super.setFile("javaview.txt");
		}	
	}
	// An AWT FileDialog is modal, so this returns only after the user has closed it. getFile is
	// then non-null only for a confirmed choice.
	super.setVisible(visible);

	// remember which directory was used for this dialog
	if (getFile() != null)
		lastDirectory = super.getDirectory();
}

/**
 * Set the directory of the dialog and remember it.
 * @param dir    The directory.
 */
public final void setDirectory(String dir) {
	if (dir == null)
		return;	// keep the last directory

	// if running as Windows application the directory string must be with backslashes
	if (AppEnvironment.standalone) {
		String os = AppEnvironment.osName;
		if (os != null && os.toLowerCase().startsWith("win")) {
			// Example: "C:/data/" becomes "C:\data\".
			dir = dir.replace('/','\\');
		}
	}

	lastDirectory = dir;
	super.setDirectory(lastDirectory);
}

/**
 * Get the remembered directory, taken from the dialog if none is remembered yet.
 */
public final String getDirectory() {
	if (lastDirectory == null)
		lastDirectory = super.getDirectory();

	return lastDirectory;
}

/**
 * FileDialog constructor.
 * @param parent Parent frame.
 * @param title  Dialog title.
 * @param load   Load or save file dialog.
 */
public RememberedFileDialog(Frame parent, String title, int load) {
	super(parent, title, load);
}
}
