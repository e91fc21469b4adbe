/*
 * Holds the built-in English table of key and text pairs together with a linear lookup over it. An
 * unknown key comes back unchanged, so a caller always gets something printable.
 */
package jv.object;

/**
 * English texts of the keys that AppEnvironment.localize looks up, used when no bundle of the
 * current language holds a key.
 */
public final class DefaultMessages {

	/** Pairs of key and English text.	*/
	static final String[][] messages = {
		{"Warning",							"Warning"},
		{"Error",							"Error"},
		{"couldNotCreateJavaViewConsole",	"could not create the console"},
		{"ErrorMessage",					"Error message"},
		{"bOk",								"OK"},
		{"bCancel",							"Cancel"},
		{"bReset",							"Reset"},
		{"bHide",							"Hide"},
		{"bClose",							"Close"},
		{"Save",							"Save"},
		{"HowToSaveOutput",					"How to save the output"},
		{"tMessage",						"An applet may not write files on your computer.\n"+
											"To save the text below, select all of it, copy it\n"+
											"to the clipboard and paste it into a text editor,\n"+
											"then save it from there."},
	};

/**
 * Get the English text of a key.
 * @param key Key of the message.
 * @return String English text, or the key itself if it is unknown.
 */
static public String getMessage(String key) {
	// Pairs are scanned in table order, so if a key appeared twice the first pair would win.
	for (int i = 0; i < messages.length; i++) {
		if (messages[i][0].equals(key))
			return messages[i][1];
	}
	// A key with no pair, or a null key (equals on a stored key never matches null), is returned
	// as is: getMessage("nope") gives "nope".
	return key;
}
}
