import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.AppEnvironment;
import jv.object.AppFrame;

import jvx.rsrc.EgModel;

/**
 * Runs both as applet and as application. A non-null frame marks the application case: init then
 * skips the loader thread, and main builds the form itself.
 */
public class jvSub extends Applet implements ActionListener, Runnable {
    /** Main frame to link with EgModel in case running as application.	*/
    public Frame    frame;
    /** Label for output of status text.	*/
    public Label    statusLabel;
    /** Button to open the form.	*/
    public Button   showButton;
    /** Remember the form after loading it to be used again in case of applet.	*/
    public volatile EgModel  form;
    /** Simple text for user response.	*/
    public String   statusText = "Initializing ...";

/**
 * Standard applet initialization method
 */
public void init() {
	this.repaint();

	// prepare environment, determine type of application based on parameter
	AppEnvironment.initialize(this, frame);

	// prepare dialog layout
	Panel panel = new Panel();
	this.statusLabel = new Label("Model Submission Form");
	panel.add(this.statusLabel);
	this.showButton = new Button("Show");
	this.showButton.addActionListener(this);
	panel.add(this.showButton);
	setLayout(new BorderLayout());
	add("Center", panel);

	// create the form in a separate thread in case running as applet
	if (this.frame == null) {
		Thread loader;
		// The form is built off the init thread so init returns without waiting for it. Until run
		// finishes, form stays null and Show does nothing.
		loader = new Thread(this, "jvSub: inititialize applet");
		loader.setPriority(Thread.NORM_PRIORITY);
		loader.start();
	}
}

public void run() {
	// Create form for model submission; enabled is set first, so Show sees it with the form
	EgModel.enabled = false;
	this.form = new EgModel();
}

/**
 * Respond to button actions.
 * @param ev ActionEvent to be interpreted, button state changed to be retrieved and processed.
 */
public void actionPerformed(ActionEvent ev) {
	if (ev.getSource() == showButton) {
		submitModel();
	}
}

public static void main(String[] args) {
	jvSub applet = new jvSub();
	Frame frame = new Frame("JavaView v" + AppEnvironment.getVersion());
	AppFrame.parseArguments(args, System.getProperties());
	// Must be set before init, or init would also start the loader thread.
	applet.frame = frame;
	applet.init();
	// Called directly so the form exists before submitModel, which returns early while form is
	// null.
	applet.run();
	applet.submitModel();
}

/**
 * Paint the dialog's display.
 */
public void paint(Graphics g) {
	g.setColor(Color.blue);
	g.drawString(statusText, 20, 20);
}

/**
 * Load the model resource into the form and show the form, unless it is already shown.
 */
private final void submitModel() {
	// Returns while the form is still loading, or once its dialog exists, so repeated Show presses
	// never open a second dialog.
	if (form == null || form.dialog != null)
		return;
	String	path;
	// Applets read the applet parameter. Applications read the system property that parseArguments
	// filled from an argument like "model-rsrc=path".
	if (this.frame == null)
		path = this.getParameter("model-rsrc");
	else
		path = System.getProperty("model-rsrc");
	
	if (path != null)
		form.loadFile(AppEnvironment.codeBase+path);

	// Standalone, the process exits as soon as showDialog returns.
	if (AppEnvironment.standalone) {
		form.showDialog(true, null);
		System.out.println("System.exit");
		System.exit(0);
	} else {
		statusLabel.setText("Loading form ...");
		form.showDialog(false, null);
		statusLabel.setText("Please, complete form ...");
	}	
}

}
