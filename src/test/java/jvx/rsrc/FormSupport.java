/*
 * Test helpers that prepare the application state, write model text into a temporary folder, open
 * the submission form on it and act as the user in its modal windows. A test calls
 * startApplication first, since write, openForm and save all resolve files against the shared
 * folder it creates. Modal windows block the thread that opens them, so save presses buttons on
 * background threads, polls with waitFor until the expected window shows, and answers it from the
 * test thread. The logged and closeWindows methods read the log output and tidy up after each
 * test.
 */
package jvx.rsrc;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import jv.loader.RememberedFileDialog;
import jv.loader.TextSaveDialog;
import jv.object.AppEnvironment;
import jv.object.DebugLog;
import jv.resource.XmlDocument;

/**
 * Helpers of the tests: a model resource to load, and the user's part in the form's windows.
 */
public class FormSupport {
	/** A model in the eg-model format with two authors, two references and three files. */
	public static final String MODEL =
		"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n"
		+ "<!DOCTYPE eg-model SYSTEM \"eg-model.dtd\">\n"
		+ "<eg-model><title>Torus Knot</title><modelname>knot</modelname>\n"
		+ "<authors><author><firstname>Ada</firstname><lastname>Lovel</lastname>\n"
		+ "<affiliation><organization>Uni A</organization><address><line>Road 1</line><line>Town A</line></address></affiliation>\n"
		+ "<email>ada@a.org</email><url>http://a.org</url></author>\n"
		+ "<author><firstname>Bob</firstname><lastname>Kahn</lastname><affiliation><organization>Uni B</organization>\n"
		+ "<address><line>Street 2</line></address></affiliation><email>bob@b.org</email><url>http://b.org</url></author></authors>\n"
		+ "<description><abstract>A knotted tube.</abstract><detail><p>First paragraph.</p><p>Second one.</p></detail>\n"
		+ "<msc2000><primary>57M25</primary><secondary>53A05</secondary><secondary>57M27</secondary></msc2000>\n"
		+ "<keywords><keyword>knot</keyword><keyword>torus</keyword></keywords><software>Modeller 2</software>\n"
		+ "<references><refarticle><refauthor>C. Doe</refauthor><reftitle>Knots</reftitle><refjournal>J. Ex.</refjournal>\n"
		+ "<refyear>1990</refyear></refarticle><refurl><refauthor>D. Roe</refauthor><reftitle>Knot Page</reftitle>\n"
		+ "<reflink>http://knots.org</reflink></refurl></references></description>\n"
		+ "<files><file_master format=\"jvx\"><filename>knot_Master.jvx</filename><filesize>100</filesize></file_master>\n"
		+ "<file_applet format=\"obj\"><filename>knot_Applet.obj</filename></file_applet>\n"
		+ "<file_preview format=\"gif\"><filename>knot_Preview.gif</filename><imagewidth>240</imagewidth></file_preview>\n"
		+ "<filecomment>Made with care.</filecomment></files></eg-model>\n";

	/** Folder of the files the tests write. */
	public static File dir;

	/** Prepare the environment of the application, as main does before the form opens. */
	public static void startApplication() throws Exception {
		// The folder is created once and then kept for later tests, so a file written under the
		// same name replaces the earlier one.
		if (dir == null)
			dir = Files.createTempDirectory("jvsub").toFile();
		AppEnvironment.codeBase = null;
		AppEnvironment.initialize(null, null);
		EgModel.enabled = true;
	}

	/** Write text into a file of the test folder. */
	public static File write(String name, String text) throws Exception {
		File file = new File(dir, name);
		// The bytes are encoded in ISO-8859-1 to match the encoding the model's XML declaration
		// names.
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
		return file;
	}

	/** Load the model text from a file and open its form, as jvSub does. */
	public static EgModel openForm(String xml, jv.object.Exporter exporter) throws Exception {
		EgModel model = new EgModel();
		// Every call writes to the same file name, so each opened form reads the text just passed
		// in.
		model.loadFile(write("model.xml", xml).getPath());
		model.showDialog(false, exporter);
		return model;
	}

	/**
	 * Parses XML from memory through the dialog's own reader, with no file in between.
	 */
	public static XmlDocument parse(String xml) {
		return SubmissionDialog.readDocument(new BufferedReader(new StringReader(xml)));
	}

	/** Send an action of the source to the listener, as a pressed button or Enter does. */
	public static void press(ActionListener listener, Object source) {
		listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
	}

	/** Run a task that may open a modal window. */
	public static Thread async(Runnable task) {
		Thread thread = new Thread(task);
		thread.start();
		return thread;
	}

	/**
	 * Polls up to 200 times at 50 ms each, about ten seconds, then checks once more and fails the
	 * test with an AssertionError if the condition still does not hold.
	 */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		if (!condition.getAsBoolean())
			throw new AssertionError("condition not reached");
	}

	/** Wait for a showing window of the type. */
	public static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
		// A one-element array lets the lambda store the window, since a local captured by a lambda
		// must stay effectively final.
		Window[] found = new Window[1];
		waitUntil(() -> {
			// When several windows match, the last one in the list returned by getWindows is kept.
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/**
	 * Press Save in the form, then Save in the export dialog, opening the chooser in the test
	 * folder, and choose the file there.
	 * @return the XML the export dialog showed.
	 */
	public static String save(SubmissionDialog dialog, String fileName) throws Exception {
		// Save is pressed on another thread because it opens the modal export dialog, and that
		// call does not return until the dialog closes.
		Thread form = async(() -> press(dialog, dialog.saveButton));
		TextSaveDialog export = waitFor(TextSaveDialog.class);
		String xml = export.getOutputText();
		// Sets the export dialog's remembered directory, with a trailing slash, so the file
		// chooser starts in the test folder.
		export.lastSaveDirectory = dir.getPath() + "/";
		async(() -> press(export, export.saveButton));
		RememberedFileDialog chooser = waitFor(RememberedFileDialog.class);
		// Hiding the chooser ends its modal wait, so the press on the export thread returns with
		// this file name chosen.
		chooser.setFile(fileName);
		chooser.setVisible(false);
		// Waits at most ten seconds for the form's save to finish and does not fail if it takes
		// longer, while the export thread is never joined.
		form.join(10000);
		return xml;
	}

	/** Text logged so far, in the console or still in its buffer. */
	public static String logged() {
		// The console is flushed first so that text still held back is included in what is read
		// below.
		DebugLog.flushConsole();
		String text = DebugLog.consoleBuffer == null ? "" : DebugLog.consoleBuffer.toString();
		if (DebugLog.console != null)
			text += DebugLog.console.textArea.getText();
		return text;
	}

	/** Close the windows a test left open. */
	public static void closeWindows() {
		// Only dialogs are disposed, so any other top-level window a test opened stays open.
		for (Window w : Window.getWindows())
			if (w instanceof java.awt.Dialog)
				w.dispose();
	}
}
