package jv.object;

import java.applet.Applet;
import java.awt.Font;
import java.awt.Frame;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class provides basic methods for Java applets to get commonly used
 * information. Generally this is done by caching initial parameters and
 * features. Consequently, in most cases the bookkeeping has to be started by
 * calling initialize().
 */
final public class AppEnvironment {

//__author_list______________________________________________________________

	/* Central list of the authors of this software. */
	static final public String[]	authors = {
		"Anna Beispiel",
		"Ben Muster",
		"Clara Sample",
		"David Probe",
	};

//__built_in_fonts___________________________________________________________

	// Specify the default fonts for each platform, Helvetica and Courier.
	static public String[][] fontNames = {
		{ /* 0: Windows. */		"Helvetica", "Courier", "Helvetica",
								"Helvetica", "Helvetica"},
		{ /* 1: Irix. */		"Helvetica", "Courier", "Helvetica",
								"Helvetica", "Helvetica"},
		{ /* 2: Solaris. */		"Helvetica", "Courier", "Helvetica",
								"Helvetica", "Helvetica"},
		{ /* 3: Linux. */		"Helvetica", "Courier", "Helvetica",
								"Helvetica", "Helvetica"},
		{ /* 4: free slot. */	"Helvetica", "Courier", "Helvetica",
								"Helvetica", "Helvetica"}
	};
	/**
	 * Rows follow fontIndex, columns the getFont type 0 to 4. For example, Linux type 2 is
	 * Helvetica, bold, size 12.
	 */
	static public int[][] fontStyles = {
		{ /* 0: Windows. */		0,0,Font.BOLD, Font.BOLD, Font.BOLD},
		{ /* 1: Irix. */		0,0,Font.BOLD, Font.BOLD, Font.BOLD},
		{ /* 2: Solaris. */		0,0,Font.BOLD, Font.BOLD, Font.BOLD},
		{ /* 3: Linux. */		0,0,Font.BOLD, Font.BOLD, Font.BOLD},
		{ /* 4: free slot. */	0,0,Font.BOLD, Font.BOLD, Font.BOLD}
	};

	static public int[][] fontSizes = {
		{ /* 0: Windows. */		12, 12, 14, 14, 12},
		{ /* 1: Irix. */		 8,  8, 10, 10,  8},
		{ /* 2: Solaris. */		10, 10, 12, 12, 10},
		{ /* 3: Linux. */		10, 10, 12, 12, 10},
		{ /* 4: free slot. */	 8,  8, 10, 10,  8}
	};

	static public ResourceBundle bundle;
	static public String codeBase = null;
	static public char fileSeparator = '/';

	static public boolean standalone = false;
	static public Applet applet;
	static public Frame frame;
	static public KeyCommandHandler contextHelper;

	/**
	 * Stays at 0, the Windows row, when os.name matches none of the prefixes. initPlatform never
	 * selects row 4.
	 */
	static public int fontIndex = 0;
	static public String osName  = null;

	/**
	 * Filled per type on first request. Fonts keep the fontIndex that held then, so a later
	 * platform change does not replace cached fonts.
	 */
	static public Font[] fonts;


//___________________________________________________________________
//_methods__________________________________________________________
//___________________________________________________________________

	/**
	 * This method returns a string of all the names of authors registered
	 * for a specific JavaView build, separated by commas.
	 */
	public static String getAuthors() {
		// Requires at least one author, otherwise indexing fails.
		String	names = authors[0];

		for (int index=1; index<authors.length;index++) {
			names += ", "+authors[index];
		}
		return names;
	}


	/**
	 * This method should be called as soon as possible in order to set
	 * general parameters for use throughout an application.
	 */
	static public void initialize(Applet p, Frame f) {
		String startingParam = null;

		applet  = p;
		frame	 = f;

		// Check frame bookkeeping. First frame.
		if (frame == null && applet != null) {
			// The applet branch runs only without a frame. Passing both an applet and a frame
			// counts as standalone.
			standalone = false;
	// 		If we use JavaView as an applet then get the corresponding
	// 		stuff here.

			// Get resources.
			String appletInfo = applet.getAppletInfo();
			if (appletInfo != null) {
				// Order matters: newlines become tabs first, then carriage returns become
				// newlines, so "\r\n" turns into "\n\t".
				appletInfo = appletInfo.replace('\n', '\t').replace('\r', '\n');
				DebugLog.appendToConsole("*** Info of Current Applet ***\n\t"+appletInfo);
			}
			// getCodeBase() returns the URL of the directory from which the
			// applet was loaded.

			URL	url = applet.getCodeBase();

			// standalone is already false here, so setCodeBase appends no trailing separator.
			setCodeBase(url.toString());

			// Passing the converted codeBase makes initPlatform see an equal string and skip a
			// second setCodeBase.
			initPlatform(codeBase);
			startingParam = p.getParameter("language");
		}
		else  { // Standalone
			standalone = true;
			// standalone is set first so any code base set inside initPlatform gets a trailing
			// separator.
			initPlatform(null);
			// Check if the user has defined his own language.
			try {
				startingParam = System.getProperty("language");
			} catch (SecurityException e) {}
		}

		if (startingParam != null) {
			DebugLog.appendToConsole("User defined language = "+startingParam);
		}
		else
			startingParam = "en";
		setLanguage(startingParam);

	}

	/**
	 * This method returns the proper font from the currently cached
	 * font list.
	 * The type selects one of five font categories of the current
	 * platform. These allow a unified font choice for an application.
	 */
	static public Font getFont(int type) {

		// An out-of-range type is logged and replaced by 0 instead of failing.
		if (type < 0 || type >= 5) {
			DebugLog.warning("type = "+type+" out of range.");
			type = 0;
		}
		if (fonts == null) {
			fonts = new Font[5];
		}
		if (fonts[type] == null) {
			// Create default font and store it to fonts.
			fonts[type] = new Font(fontNames[fontIndex][type],
					fontStyles[fontIndex][type], fontSizes[fontIndex][type]);
		}
		return fonts[type];
	}


	/**
	 * This method sets the language according to the specified string.
	 */
	static public void setLanguage(String language) {
		// An unknown code leaves the previous bundle in place, and the check below then compares
		// it against English. A null language throws inside the try and clears the bundle.
		Locale	locale = Locale.ENGLISH;
		try {
			if (language.equalsIgnoreCase("de")) {
				locale = Locale.GERMAN;
				bundle = ResourceBundle.getBundle("rsrc/Messages", locale);

			}
			else if (language.equalsIgnoreCase("fr")) {
				locale = Locale.FRENCH;
				bundle = ResourceBundle.getBundle("rsrc/Messages", locale);

			}
			else if (language.equalsIgnoreCase("pt")) {
				locale = new Locale("pt", "");
				bundle = ResourceBundle.getBundle("rsrc/Messages", locale);

			} else if (language.equalsIgnoreCase("ru")) {
				locale = new Locale("ru", "");
				bundle = ResourceBundle.getBundle("rsrc/Messages", locale);

			}
			else if (language.equalsIgnoreCase("en")) {
				// English uses no bundle, so localize falls back to DefaultMessages.
				locale = null;
				bundle = null;
			}
		} catch (Exception e) {
			// Fall back to the default messages.
			bundle = null;
		}
		if (bundle != null) {
			// A bundle counts only if its own _language and _country keys match the requested
			// locale. Getting a bundle of another language for the request is rejected this way.
			// The locales built here have an empty country, so _country must be empty.
			if (!locale.getLanguage().equals(bundle.getString("_language"))
			|| !locale.getCountry().equals(bundle.getString("_country")))
				bundle = null;
		}
	}

	/**
	 * This method returns the current language setting.
	 */
	static public String getLanguage() {

		if (bundle == null) {
			return "en";
		}
		return bundle.getString("_language");
	}


	/**
	 * This method sets the global codebase for resources.
	 */
	static public void setCodeBase(String codeBase) {
		int	index, start;
		AppEnvironment.codeBase = codeBase;
		if (AppEnvironment.codeBase != null) {
			AppEnvironment.codeBase = AppEnvironment.codeBase.replace('\\', '/');

			if (AppEnvironment.codeBase.startsWith("file:")) {
				String fname = "";

				/* Convert url representation back to typical file name. */
				start = 0;
				// Only "%20" is decoded. "file:/a%20b/" gives "file:/a " here and "b/" below,
				// yielding "file:/a b/". Without any "%20", fname stays empty and the code base is
				// unchanged.
				while((index = AppEnvironment.codeBase.indexOf("%20", start)) != -1) {
					fname += AppEnvironment.codeBase.substring(start, index)+" ";
					start = index+3;
				}
				// start is above 0 only after at least one replacement.
				if (start > 0 && start < AppEnvironment.codeBase.length())
					fname += AppEnvironment.codeBase.substring(start, AppEnvironment.codeBase.length());
				if (!("".equals(fname)))
					AppEnvironment.codeBase = fname;
			}
			// In standalone mode the path always ends with a file separator.
			if (standalone && AppEnvironment.codeBase != null) {
				char[] sep = {fileSeparator};
				if (!AppEnvironment.codeBase.endsWith(new String(sep))) {
					AppEnvironment.codeBase += fileSeparator;
				}
			}
		}
		DebugLog.appendToConsole("codeBase = "+AppEnvironment.codeBase);
	}


	/**
	 * Return JavaView version number.
	 * The return string is generated from the release string
	 * by stripping the trailing release number.
	 */
	static public String getVersion() {
		// "2.12.000" yields "2.12".
		int  ind = "2.12.000".lastIndexOf(".000");
		if (ind == -1)
			return "2.12.000";
		else
			return "2.12.000".substring(0, ind);
	}


	/**
	 * Return the string for the given key from the resource bundle
	 * of the current language, or the default message if none is found.
	 */
	static public String localize(String key) {

		String value = null;
		if (bundle != null) {
			try {
				value = bundle.getString(key);
			} catch (Exception e) {}
		}
		if (value == null) {
			value = DefaultMessages.getMessage(key);
		}
		return value;
	}


	/**
	 * This method returns the current frame of the application.
	 */
	static public Frame getFrame() {
		// Never returns null. The frame is created on first use and titled with the version.
		if (frame == null)	// Create a LoaderFrame
			frame = new Frame("JavaView v"+getVersion());
		return frame;
	}

	/**
	 * This method determines the platform of the current
	 * running application. It allows to make individual settings for
	 * different computing environments.
	 * The font index is selected from the operating system name:
	 * 0 - Windows
	 * 1 - IRIX
	 * 2 - Solaris
	 * 3 - Linux
	 */
	static public void initPlatform(String str) {

		if (str != null) {
			if (codeBase == null || !codeBase.equals(str)) {
				setCodeBase(str);
			}
		}

		try {
			// On SecurityException, osName and fontIndex keep their previous values and the
			// user.dir fallback is skipped.
			osName = System.getProperty("os.name");

			if (osName != null) {
				// Lowercased so the prefix tests ignore case.
				osName = osName.toLowerCase();
				if (osName.startsWith("win")) {
				 fontIndex = 0;
				}
				else if (osName.startsWith("irix")) {
				 fontIndex = 1;
				}
				else if (osName.startsWith("sun")) {
				 fontIndex = 2;
				}
				else if (osName.startsWith("linux")) {
				 fontIndex = 3;
				}
			}

			// Fall back to the working directory if no code base is set.
			if (codeBase == null) {
				if (System.getProperty("user.dir") != null) {
					// Routed through setCodeBase, so in standalone mode the path gains a trailing
					// separator.
					setCodeBase(System.getProperty("user.dir"));
				}
			}

		} catch (SecurityException e) {
			System.out.println("... not succeeded to access OS.NAME !!!");
		}
	}
}
