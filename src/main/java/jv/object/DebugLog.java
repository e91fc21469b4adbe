package jv.object;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This is a class containing some simple methods to
 * log messages, errors, and warnings.
 * Messages are collected in an internal buffer and flushed to the
 * console once it exists.
 */
final public class DebugLog {

	/**
	 * Stays null until getConsole creates it. Until then, messages only pile up in consoleBuffer.
	 */
	public static PsConsole		console;
	public static Rectangle		consoleBounds = new Rectangle(10,10,500,350);

	public static boolean		messageEnabled = true;
	public static boolean		warningEnabled = true;
	public static boolean		errorEnabled = true;


	/**
	 * Created on first append and reset to null after each hand-over to the console, so null means
	 * nothing is pending.
	 */
	public static StringBuffer	consoleBuffer = null;
	/**
	 * appendToConsole starts a new thread only while this is null. flushConsole resets it, so one
	 * thread serves all appends made before the next flush.
	 */
	public static transient Thread		flusher = null;

	public static int		printCount = 0;
	public static int		printLimit = 10;

//__public_methods________________________________________________________

	/**
	 * This method gives the current call stack.
	 * Call with e = new Throwable() in user method or with an Exception e only
	 * if that exception has been newly created.
	 * If e == null it creates the trace for new Throwable().
	 * The notify type selects the DebugLog call whose caller line is returned:
	 * 1 message, 2 notify, 3 warning, 4 error.
	 */
	final static public String getCallerTrace(Exception e,
						  int notifyType) {
		StringWriter sw = new StringWriter();
		PrintWriter tracePrinter = new PrintWriter(sw);

		if (e != null) {
			e.printStackTrace(tracePrinter);
		}
		else {
			(new Throwable()).printStackTrace(tracePrinter);
		}
		String traceString = sw.toString();

		if (traceString == null){
			return "";
		}

		int		index = -1;
		switch (notifyType) {
		  case 1:
			index = traceString.indexOf("DebugLog.message");
			break;
		  case 2:
			index = traceString.indexOf("DebugLog.notify");
			break;
		  case 3:
			index = traceString.indexOf("DebugLog.warning");
			break;
		  case 4:
			index = traceString.indexOf("DebugLog.error");
			break;
		  default:
			break;
		}
		// With no matching frame, or a notify type outside 1 to 4, the whole trace is returned.
		if (index == -1)
			return traceString;
		// The match itself is preceded by "at ", so searching from it finds the next frame, which
		// is the caller of the DebugLog method. Cutting up to ")" yields one frame such as "at
		// a.B.c(B.java:42)".
		index = traceString.indexOf("at ", index);
		if (index == -1) {
			return "";
		}
		int	index2	 = traceString.indexOf(")", index);
		if (index2 == -1) {
			return "";
		}
		traceString = traceString.substring(index, index2+1);

		return traceString;
	}

	/**
	 * Append a line to the internal console buffer and start the
	 * flusher thread if a console exists.
	 */
	final static public synchronized void appendToConsole(String string) {

		if (consoleBuffer == null) {
			consoleBuffer = new StringBuffer();
		}
		consoleBuffer.append(string+"\n");

		// Start the flusher only if the console has already been created.
		if (console != null && flusher == null) {
			// Start console flusher thread.
			flusher = new Thread(console, "JavaView: Console Flusher");
			flusher.start();
		}
	}

	/**
	 * This method flushes the internal console buffer to the console if
	 * it already exists.
	 */
	final static public synchronized void flushConsole() {
		// Cleared before the null checks, so the next append can start a new flusher even while no
		// console exists and the buffer is kept.
		flusher = null;

		if (consoleBuffer == null)
			return;

		if (console != null) {
			console.append(consoleBuffer);
			// The buffer is dropped only after the console took it. Without a console it keeps
			// growing.
			consoleBuffer = null;
		}
	}

	/**
	 * Print string and beep.
	 */
	static public void printAndBeep(String string) {

		// Post-increment compares the old count, so with printLimit 10 exactly ten messages are
		// printed and beeped. Later calls return here.
		if (printCount++ >= printLimit) return;

		System.out.println(string);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (toolkit != null)
			toolkit.beep();
	}

	/**
	 * Get console, creating it if a frame is available.
	 */
	static public PsConsole getConsole() {
		// The shown getFrame creates a frame when none is set, so this check only fails if that
		// creation fails.
		if (console == null && AppEnvironment.getFrame() != null) {
			console = new PsConsole(AppEnvironment.getFrame());
			// Hands over messages gathered before the console existed.
			flushConsole();
		}
		return console;
	}

//__handle messages____________________________________

	/**
	 * Display a warning message on console. The optional object is to give
	 * a toplevel call stack.
	 */
	final static public synchronized void warning(String string, Object obj) {

		if (!warningEnabled)
			return;
		if (string == null)
			return;
		// With an object, the caller line and prefix are added here. The one-argument warning adds
		// them itself and passes null, so they appear once.
		if (obj != null) {
			string += "\n\t"+getCallerTrace(null, 3);
			string = AppEnvironment.localize("Warning")+": "+string;
		}
		printAndBeep(string);
		appendToConsole(string);


		if (obj != null) {
			// The object's text goes to the console buffer only, not to standard output.
			appendToConsole("\n\tObject = "+obj.toString());
		}
	}


	/**
	 * Display a warning message on console.
	 */
	final static public synchronized void warning(String string) {

		if (!warningEnabled)
			return;
		warning(
			AppEnvironment.localize("Warning")+": "+string
			+ "\n\t"+getCallerTrace(null, 3), null);
	}

	/**
	 * Display a message on console.
	 * Take this one instead of System.out.println()!
	 * If opening of the console is requested then the console is shown,
	 * in any case the message is entered into the internal buffer.
	 */
	final static public synchronized void message(String string, boolean open) {

		if (!messageEnabled)
			return;
		if (string == null)
			return;

		if (console == null) {
			if (getConsole() == null) {
				System.out.println("PsDebug.error: "+
					AppEnvironment.localize("couldNotCreateJavaViewConsole"));
				System.out.println("\t"+
					AppEnvironment.localize("ErrorMessage")+": "+string);
				(new Throwable()).printStackTrace();
				// Without a console the message is printed and lost, never buffered.
				return;
			}
			console.setBounds(consoleBounds);
		}
		if (open) {
			if (!console.isShowing()) {
				console.setVisible(true);
			}
		}
		// Buffered whether or not the console was opened.
		appendToConsole(string);
	}

	/**
	 * Display an error message on console. The optional object is to give
	 * a toplevel call stack.
	 */
	final static public synchronized void error(String string, Object obj) {

		if (!errorEnabled)
			return;
		if (string == null)
			return;
		if (obj != null) {
			string += "\n\t"+getCallerTrace(null, 4);
			string = AppEnvironment.localize("Error")+": "+string;
		}
		printAndBeep(string);
		appendToConsole(string);


		if (obj != null) {
			appendToConsole("\n\tObject = "+obj.toString());
		}
	}


	/**
	 * Display an error message on console.
	 */
	final static public synchronized void error(String string) {

		if (!errorEnabled)
			return;

		error(
			AppEnvironment.localize("Error")+": "+string
			+ "\n\t"+getCallerTrace(null, 4), null);
	}


}
