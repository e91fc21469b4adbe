package jv.object;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jvx.rsrc.SubmissionDialog;

/**
 * Result codes: 1 cancel, 2 hide, 4 ok, 8 reset, 16 close, 32 save. They match the
 * createButtonPanel flags.
 */
public class PsDialog extends Dialog implements NamedUpdatable, ActionListener, ItemListener, WindowListener {
	/** NamedUpdatable that created the dialog.	*/
	public NamedUpdatable  owner;
	/** Result from last dialog query.	*/
	public int	result = 1;
	
	// ------------  Buttons  -------------
	/** Buttons.	*/
	public Button cancelButton, hideButton, okButton, resetButton,
					closeButton, saveButton;
	
/**
 * Constructor with Frame as parent, with String for the dialog title and true for
 * the modal dialog.
 */
public PsDialog(Frame parent, String title, boolean modal) {
	super(parent,title,modal);
	addWindowListener(this);
	setLayout(new VerticalLayout(5));
	// buildUi runs only when the runtime class name ends in "PsDialog". Subclasses whose fields
	// must be set first call it themselves.
	if(classNameEndsWith("PsDialog")) {
		buildUi();
	}
}

public final void setLocation(int x, int y) {
	// Coordinates outside 0..635 (x) or 0..475 (y) are replaced by 10.
	if(x < 0 || x > 635)
		x = 10;
	if(y < 0 || y > 475)
		y = 10;
	super.setLocation(x,y);
}
	
/**
 * Reset the result of the last query to its initial value.
 */
public void reset() {
	result = 1;
}

/**
 * Derived method to create the user interface.
 */
public void buildUi() {
	setFont(AppEnvironment.getFont(0));
}

/**
 * Handle the buttons: remember the pressed button in result and
 * close, hide or reset the dialog.
 */
public void actionPerformed(ActionEvent ev) {
	Object action = ev.getSource();
	if(action == okButton) {
		result = 4;
		this.dispose();
	}
	else if(action == cancelButton) {
		result = 1;
		this.dispose();
	}
	else if(action == resetButton) {
		result = 8;
		// Reset keeps the dialog open and only asks the owner to reread values.
		notifyOwner();
	}
	else if(action == hideButton) {
		result = 2;
		// Hide keeps the dialog for reuse. The other buttons dispose it.
		this.setVisible(false);
	}
	else if(action == closeButton) {
		result = 16;
		this.dispose();
	}
	else if(action == saveButton) {
		result = 32;
		this.dispose();
	}
}

final public void windowIconified(WindowEvent event) {}

final public void windowActivated(WindowEvent event) {}

final public void windowDeiconified(WindowEvent event) {}

/**
 * Runs after dispose, so the owner sees the code of the button that closed the dialog, or 16
 * when the window was closed.
 */
final public void windowClosed(WindowEvent event) {
	if(owner != null) {
		owner.update(this);
	}
}

final public void windowOpened(WindowEvent event) {}

final public void windowClosing(WindowEvent event) {
	// Disposing here is what leads to windowClosed and the owner notification.
	result = 16;
	this.dispose();
}

public void itemStateChanged(ItemEvent e) {
}

final public void windowDeactivated(WindowEvent event) {}

public boolean update(Object action) {
	// Only a null action is forwarded to the owner. Any other action returns false.
	if(action != null)
		return false;
	
	if (this.owner != null)
		return this.owner.update(this);
	else
		return false;
}

/**
 * Set the NamedUpdatable that displays this Dialog
 * @param owner NamedUpdatable Owner of the dialog.
 */
public void setOwner(NamedUpdatable owner) {
	this.owner = owner;
}

/**
 * Notify owner, that new values are waiting for him.
 */
final public void notifyOwner() {
	if(this.owner == null)
		return;
	// The owner is passed itself, so a PsObject owner takes its updatePanels path.
	this.owner.update(this.owner);
}

/**
 * Create panel with the buttons selected by the flags.
 * @param commandFlags Bit flags selecting the buttons.
 */
final public Panel createButtonPanel(int commandFlags) {
	Panel commandPanel = new Panel();
	commandPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	// Buttons are always added in the order OK, Cancel, Reset, Hide, Close, Save, whatever the
	// flag value.
	if(SubmissionDialog.hasFlag(commandFlags, 4)) {
		this.okButton = new Button(AppEnvironment.localize("bOk"));
		this.okButton.addActionListener(this);
		commandPanel.add(this.okButton);
	}
	if(SubmissionDialog.hasFlag(commandFlags, 1)) {
		this.cancelButton = new Button(AppEnvironment.localize("bCancel"));
		this.cancelButton.addActionListener(this);
		commandPanel.add(this.cancelButton);
	}
	if(SubmissionDialog.hasFlag(commandFlags, 8)) {
		this.resetButton = new Button(AppEnvironment.localize("bReset"));
		this.resetButton.addActionListener(this);
		commandPanel.add(this.resetButton);
	}
	if(SubmissionDialog.hasFlag(commandFlags, 2)) {
		this.hideButton = new Button(AppEnvironment.localize("bHide"));
		this.hideButton.addActionListener(this);
		commandPanel.add(this.hideButton);
	}
	if(SubmissionDialog.hasFlag(commandFlags, 16)) {
		this.closeButton = new Button(AppEnvironment.localize("bClose"));
		this.closeButton.addActionListener(this);
		commandPanel.add(this.closeButton);
	}
	if(SubmissionDialog.hasFlag(commandFlags, 32)) {
		this.saveButton = new Button(AppEnvironment.localize("Save"));
		this.saveButton.addActionListener(this);
		// Save is enabled only when running standalone.
		this.saveButton.setEnabled(AppEnvironment.standalone);
		commandPanel.add(this.saveButton);
	}

	return commandPanel;
}

/**
 * Does className end with str.
 */
final public boolean classNameEndsWith(String str) {
	return getClass().getName().endsWith(str);
}
}
