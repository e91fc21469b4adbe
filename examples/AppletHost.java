/*
 * Example applet host for jvSub. No applet host is served for this JDK, so this file does the
 * host's part and no more: it hands the applet its code base (the working directory), document
 * base and parameters, shows it in a frame and calls init and start.
 *
 * Run from the project's root after the build:
 *   java -cp target/classes examples/AppletHost.java model-rsrc=rsrc/egSample.xml language=de
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

/**
 * Runs a jvSub component as a plain program by serving as its AppletStub. main stores name=value
 * arguments under lower-cased names and uses the working directory's file URL as both code base
 * and document base. It then builds the component, attaches this stub, puts the component in a
 * frame, and calls init and start before the frame is shown. Closing the frame exits the process.
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub {
	/** Parameters given as name=value arguments, names in lower case. */
	Hashtable<String, String> parameters = new Hashtable<>();
	/** Working directory as a file: URL ending in '/'. */
	URL codeBase;

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	/**
	 * Names are stored lower-cased, so lowering the query makes the lookup case-insensitive:
	 * "Model-Rsrc" finds a value given as model-rsrc=...; an unknown name gives null.
	 */
	public String getParameter(String name) {
		return parameters.get(name.toLowerCase());
	}

	/**
	 * No applet context is provided, so callers always receive null.
	 */
	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}

	public static void main(String[] args) throws Exception {
		AppletHost host = new AppletHost();
		host.codeBase = new File(System.getProperty("user.dir")).toURI().toURL();
		for (String arg : args) {
			int sepPos = arg.indexOf('=');
			// Arguments without '=' are skipped, and only the first '=' splits, so "a=b=c" stores
			// a with the value "b=c".
			if (sepPos != -1)
				host.parameters.put(arg.substring(0, sepPos).toLowerCase(), arg.substring(sepPos + 1));
		}
		jvSub applet = new jvSub();
		// The stub is attached before init, so parameter and code base queries made during init
		// are answered.
		applet.setStub(host);
		Frame frame = new Frame("jvSub applet");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				System.exit(0);
			}
		});
		frame.add("Center", applet);
		frame.setSize(400, 120);
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
