/*
 * Builds a non-modal, read-only text window for log output. append only adds at the end, so shown
 * text accumulates and is never cleared here, and run simply delegates to DebugLog.flushConsole.
 */
package jv.object;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Non-modal log window of DebugLog. Its flusher thread hands the gathered messages over through
 * run, and closing the window only hides it.
 */
public class PsConsole extends Dialog implements Runnable {
	/** Text area showing the messages.	*/
	public TextArea textArea;

/**
 * Constructor.
 * @param frame Parent frame.
 */
public PsConsole(Frame frame) {
	// The false flag makes the dialog non-modal, so it never blocks input to its parent frame.
	super(frame, "Console", false);
	textArea = new TextArea(20, 60);
	textArea.setEditable(false);
	add("Center", textArea);
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent event) {
			// Hiding rather than disposing keeps the instance and its text, so a later
			// setVisible(true) shows the earlier messages again.
			setVisible(false);
		}
	});
}

/**
 * Add the text to the end of the text area.
 * @param text Messages to be shown.
 */
public void append(StringBuffer text) {
	textArea.append(text.toString());
}

public void run() {
	DebugLog.flushConsole();
}
}
