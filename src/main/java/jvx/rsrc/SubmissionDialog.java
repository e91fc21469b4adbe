/*
 * Runs a form for describing an electronic geometry model: a title and model name, up to five
 * literature references, up to nine file rows with purpose, name, format and a Create box, plus
 * comments, all edited on an EgModel. The constructor creates every widget and then calls buildUi
 * to lay them out. setModel attaches the model and its author and geometry panels; every event
 * handler returns early until it has run. update(modelInfo) copies model values into the widgets,
 * and Save copies them back, writes the model as XML through a save dialog and can export the
 * checked files. Static helpers open readers from files or URLs and split and join strings, and a
 * small StreamTokenizer-based parser fills an XmlDocument, which is used to load templates.
 */
package jvx.rsrc;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import jv.loader.TextSaveDialog;
import jv.loader.RememberedFileDialog;
import jv.object.AppEnvironment;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.DebugLog;
import jv.object.Exporter;
import jv.object.VerticalLayout;
import jv.objectGui.FillLayout;
import jv.resource.AuthorInfoPanel;
import jv.resource.GeometryInfoPanel;
import jv.resource.XmlDocument;
import jv.resource.XmlNode;

/**
 * The dialog is its own listener for its buttons, choices and text fields, so every handler below
 * tells its source apart by comparing object identity.
 */
public class SubmissionDialog extends PsDialog implements ActionListener, ItemListener,
		TextListener {
	/**
	 * Model info edited by this dialog.
	 */
	public EgModel modelInfo;

	/**
	 * Used to export the model files.
	 */
	public Exporter exporter;

	/**
	 * Scroll pane.
	 */
	public ScrollPane scrollPane;

	/**
	 * Panel for the rows.
	 */
	public PsPanel contentPanel;

	/**
	 * Panel for the title.
	 */
	public Panel titlePanel;

	/**
	 * Panel for the authors.
	 */
	public Panel authorPanel;

	/**
	 * Panel for the geometry.
	 */
	public Panel geometryPanel;

	/**
	 * Labels.
	 */
	public Label titleLabel, literatureLabel, typeLabel, referenceLabel,
			filesLabel, modelNameLabel, purposeLabel, commentsLabel,
			guidelinesLabel, loadTemplateLabel;

	/**
	 * Text fields.
	 */
	public TextField titleField, modelNameField, templateField;

	/**
	 * Five choice options for type of literature reference.
	 */
	public Choice[] entryTypes;

	/**
	 * Five text areas.
	 */
	public TextArea[] referenceAreas;

	/**
	 * Checkboxes for the files which should be created.
	 */
	public Checkbox[] createBoxes;

	/**
	 * Create column label.
	 */
	public Label createLabel;

	/**
	 * Choice options for purpose of the files.
	 */
	public Choice[] purposeChoices;

	/**
	 * Label for the file names.
	 */
	public Label fileNameLabel;

	/**
	 * Nine text fields for the file names.
	 */
	public TextField[] fileNameFields;

	/**
	 * Label for the file formats.
	 */
	public Label formatLabel;

	/**
	 * Nine choice options for nine different file formats.
	 */
	public Choice[] formatChoices;

	/**
	 * Textfield where to put the size of a file in the same row.
	 */
	public TextField[] sizeFields;

	/**
	 * Comments area for the file table.
	 */
	public TextArea commentsArea;

	/**
	 * Buttons.
	 */
	public Button findButton, saveButton, clearButton;

	/**
	 * Open text file from a local file.
	 * 
	 * @param fileName
	 *            File name to be opened.
	 * @return Reader to be used for reading.
	 */
	public static BufferedReader openFile(String fileName) {
		// A null name is rejected with a warning; on every failure path the caller receives null
		// rather than an exception.
		if (fileName == null) {
			DebugLog.warning("missing filename");
			return null;
		}
		// Both locals are declared outside the try so the catch blocks can name the file in the
		// log and close the stream.
		File file = null;
		InputStream inp = null;
		try {
			file = new File(fileName);
			inp = new FileInputStream(file);
			// Only the name's suffix picks the decoder. For example, "model.jvx.gz" is read
			// through GZIPInputStream, which reads the gzip header at once and may throw
			// IOException here.
			if (fileName.endsWith("gz")) {
				InputStream inFilter = new GZIPInputStream(inp);
				return new BufferedReader(new InputStreamReader(inFilter));
			} else if (fileName.endsWith("zip")) {
				// For a zip archive the reader is positioned at the first entry, and reading ends
				// at that entry's end.
				ZipInputStream inFilter = new ZipInputStream(inp);
				// only the first entry is read
				inFilter.getNextEntry();
				return new BufferedReader(new InputStreamReader(inFilter));
			} else {
				// An uncompressed file is read with the platform default charset, because no
				// charset is passed to InputStreamReader.
				return new BufferedReader(new InputStreamReader(inp));
			}
		} catch (FileNotFoundException exception) {
			// FileInputStream throws this when the file is missing or cannot be opened, before inp
			// is assigned, so there is nothing to close.
			DebugLog
					.warning("file "
							+ file
							+ " not found, FileNotFoundException"
							+ "\n\texception.getMessage() = "
							+ exception.getMessage()
							+ "\n\texception.toString()   = "
							+ exception.toString());
			DebugLog.error("... failed, file = ", fileName);
			return null;
		} catch (IOException exception) {
			// The file opened, but its compressed content could not be read.
			try { inp.close(); } catch (IOException e) {}
			DebugLog
					.warning("file "
							+ file
							+ " not found, FileNotFoundException"
							+ "\n\texception.getMessage() = "
							+ exception.getMessage()
							+ "\n\texception.toString()   = "
							+ exception.toString());
			DebugLog.error("... failed, file = ", fileName);
			return null;
		} catch (SecurityException exception) {
			// A SecurityException comes from a security manager refusing file access.
			DebugLog.warning("exception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			DebugLog.error("... failed, file = ", fileName);
			return null;
		}
	}

	/**
	 * Test if a flag is set in a bit field.
	 * 
	 * @param mask
	 *            Bit mask.
	 * @param flag
	 *            Flag value.
	 * @return True if flag set in bit mask, false otherwise.
	 */
	public static boolean hasFlag(int mask, int flag) {
		// This is true only when every bit of flag is set in mask. For example, mask 6 (binary
		// 110) with flag 2 gives 2 == 2, so true. With flag 3 it gives 2 != 3, so false. A flag of
		// 0 always yields true.
		if ((mask & flag) != flag)
			return false;
		else
			return true;
	}

	/**
	 * Open text file from URL.
	 * 
	 * @param url
	 *            Url to be opened.
	 * @return Reader to be used for reading.
	 */
	public static BufferedReader openUrl(String url) {
		if (url == null) {
			DebugLog.warning("missing url");
			return null;
		}
		// inp stays null if new URL or openStream fails, which is why the IOException handler
		// tests it before closing.
		InputStream inp = null;
		try {
			// new URL throws MalformedURLException for a string that has no known protocol.
			URL link = new URL(url);
			inp = link.openStream();
			// As in openFile, the decoder is chosen only from the ending of the URL string.
			if (url.endsWith("gz")) {
				InputStream inFilter = new GZIPInputStream(inp);
				return new BufferedReader(new InputStreamReader(inFilter));
			} else if (url.endsWith("zip")) {
				ZipInputStream inFilter = new ZipInputStream(inp);
				// only the first entry is read
				inFilter.getNextEntry();
				return new BufferedReader(new InputStreamReader(inFilter));
			} else {
				return new BufferedReader(new InputStreamReader(inp));
			}
		} catch (MalformedURLException exception) {
			DebugLog
					.warning("file "
							+ url
							+ " not found, MalformedURLFoundException"
							+ "\n\texception.getMessage() = "
							+ exception.getMessage()
							+ "\n\texception.toString()   = "
							+ exception.toString());
			DebugLog.error("... failed, URL = ", url);
			return null;
		} catch (IOException exception) {
			// A stream that opened but did not decompress is closed here.
			if (inp != null)
				try { inp.close(); } catch (IOException e) {}
			DebugLog.warning("file " + url + " not found, IOException"
					+ "\n\texception.getMessage() = " + exception.getMessage()
					+ "\n\texception.toString()   = " + exception.toString());
			DebugLog.error("... failed, URL = ", url);
			return null;
		} catch (SecurityException exception) {
			DebugLog
					.warning("file "
							+ url
							+ " not found, SecurityException"
							+ "\n\texception.getMessage() = "
							+ exception.getMessage()
							+ "\n\texception.toString()   = "
							+ exception.toString());
			DebugLog.error("... failed, URL = ", url);
			return null;
		}
	}

	/**
	 * Open text file and return reader.
	 * 
	 * @param fileName
	 *            Name of file.
	 * @return Buffered reader for reading.
	 */
	public static BufferedReader openReader(String fileName) {
		if (fileName == null) {
			DebugLog.warning("missing filename");
			return null;
		}
		// In a standalone run, the prefix alone decides between URL and local file. Relative names
		// go straight to openFile with no fallback.
		if (AppEnvironment.standalone) {
			if (fileName.startsWith("http:") || fileName.startsWith("ftp:")
					|| fileName.startsWith("file:"))
				return openUrl(fileName);
			else
				return openFile(fileName);
		} else { // not stand alone
			// Outside standalone mode, names with an http:, ftp: or file: prefix are opened as
			// URLs, and other names first try the local file system.
			if (fileName.startsWith("http:") || fileName.startsWith("ftp:")
					|| fileName.startsWith("file:"))
				return openUrl(fileName);
			else { // must be a relative file
				// A failed openFile has already logged its own warning and error before this
				// fallback runs.
				BufferedReader in = openFile(fileName);
				if (in != null)
					return in;
				DebugLog.warning("relative url encountered, try with codebase.");
				// The relative name is appended to the code base. For example, "rsrc/egSample.xml"
				// becomes codeBase + "rsrc/egSample.xml" and is opened as a URL.
				return openUrl(AppEnvironment.codeBase + fileName);
			}
		}
	}

	/**
	 * Split a string by delimiting character.
	 * 
	 * @param text
	 *            String to be split.
	 * @param delimiter
	 *            Character to be split at.
	 * @return String[] with substrings
	 */
	public static String[] split(String text, char delimiter) {
		// Splits text at each delimiter. A space delimiter merges runs of blanks, while any other
		// delimiter keeps empty pieces, e.g. "a,,b" on ',' gives ["a","","b"]. Only null text
		// gives null; any other text yields at least one piece.
		int index1, index2, count, i, traceBackCount;
		boolean skipEmpty;
		String[] pieces;

		// return if text is null
		if (text == null)
			return null;

		// decide if blanks are to be skipped
		skipEmpty = delimiter == ' ';

		// Trailing delimiters are removed before counting.
		traceBackCount = text.length() - 1;
		// The loop strips trailing delimiters while the last occurrence sits at the current end.
		// For example, "a,b,," becomes "a,b". A string made only of delimiters becomes "", which
		// later yields the single piece "".
		while (traceBackCount >= 0 && text.lastIndexOf(delimiter) == traceBackCount) {
			text = text.substring(0, traceBackCount);
			traceBackCount--;
		}

		// count delimiter characters
		count = 1;
		// The counting pass starts from one piece and adds one per delimiter. In space mode a
		// delimiter that directly follows the previous one adds nothing, so "a  b" counts 2 and "
		// a" counts 1.
		index2 = -1;
		while ((index1 = text.indexOf(delimiter, index2 + 1)) != -1) {
			if (skipEmpty && index1 == index2 + 1)
				// skip delimiter
				index2 = index1;
			else {
				index2 = index1;
				count++;
			}
		}

		// allocate pieces
		pieces = new String[count];

		// store pieces in String array
		i = 0;
		// The second pass repeats the same skip rules so that exactly count pieces are filled. The
		// remainder after the last delimiter always goes to the final slot.
		index2 = -1;
		while (i < count) {
			if ((index1 = text.indexOf(delimiter, index2 + 1)) == -1) {
				// When no delimiter is left, the rest of the text becomes the last piece. For " a"
				// in space mode, the leading blank is skipped and pieces[0] becomes "a".
				pieces[count - 1] = text.substring(index2 + 1);
				break;
			} else if (skipEmpty && index1 == index2 + 1)
				// skip delimiter
				index2 = index1;
			else {
				pieces[i++] = text.substring(index2 + 1, index1);
				index2 = index1;
			}
		}
		return pieces;
	}

	/**
	 * Create a deep copy of a two dimensional array of strings.
	 * 
	 * @param values
	 *            Array to copy.
	 * @return Copy of array.
	 */
	public static String[][] copyArray(String[][] values) {
		// The outer array is cloned and then each row is cloned, so the copy shares no row arrays
		// with values. The String elements themselves are shared, which is harmless because
		// Strings are immutable.
		String[][] copy = values.clone();
		if (copy == null)
			return null;
		for (int i = 0; i < values.length; i++) {
			copy[i] = values[i].clone();
		}
		return copy;
	}

	/**
	 * Join an array of Strings to a String, using a delimiter.
	 * 
	 * @return String.
	 */
	public static String join(String[] values, char delimiter) {
		// A null or empty array, or a null first element, gives "". A later null element adds only
		// the delimiter, so ["a",null,"c"] with ',' joins to "a,,c".
		if (values == null || values.length == 0 || values[0] == null)
			return "";
		String join = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] != null)
				join += delimiter + values[i];
			else
				join += delimiter;
		}
		return join;
	}

	/**
	 * Extract substring between outer pair of delimiters.
	 * 
	 * @param text
	 *            String to be parsed.
	 * @param open
	 *            Opening delimiter.
	 * @param close
	 *            Closing delimiter.
	 * @return Substring or null if no delimiters found.
	 */
	public static String substringBetween(String text, char open, char close) {
		// The substring runs from the first opening delimiter to the last closing one, so
		// "x{a{b}c}y" yields "a{b}c".
		if (text == null)
			return null;
		int iOpen = text.indexOf(open);
		int iClose = text.lastIndexOf(close);
		// Text with neither delimiter returns null without a warning. Text with only one of them
		// logs a warning first.
		if (iOpen == -1 && iClose == -1)
			return null;
		if ((iOpen == -1 && iClose != -1) || (iOpen != -1 && iClose == -1)) {
			DebugLog.warning("missing delimiter in string.");
			return null;
		} else if (iOpen == iClose - 1)
			return "";
		text = text.substring(iOpen + 1, iClose);
		return text;
	}

	/**
	 * Read document from a BufferedReader.
	 * 
	 * @param in
	 *            BufferedReader.
	 * @return XmlDocument.
	 */
	public static XmlDocument readDocument(BufferedReader in) {
		if (in == null) {
			DebugLog.warning("missing buffered reader");
			return null;
		}
		// The new document is filled by parseXml. It is returned only if parsing reports success,
		// and the reader is not closed here.
		XmlDocument doc = new XmlDocument();
		boolean done;
		try {
			done = parseXml(in, doc);
			if (!done) {
				DebugLog.warning("failed reading stream = " + in);
				return null;
			}
			return doc;
		} catch (IOException exception) {
			DebugLog.warning("failed reading stream = " + in);
			exception.printStackTrace();
			return null;
		}
	}

	/**
	 * Read document from a document file.
	 * 
	 * @param fileName
	 *            String.
	 * @return XmlDocument.
	 */
	public static XmlDocument loadDocument(String fileName) {
		// openReader applies the file, URL and code-base rules, so a template can be named by a
		// path or by a URL.
		BufferedReader in = openReader(fileName);
		if (in == null) {
			DebugLog.warning("could not open file = " + fileName);
			return null;
		}
		XmlDocument doc = readDocument(in);
		try {
			// The reader is closed whether or not parsing succeeded, and failures while closing
			// are ignored.
			in.close();
		} catch (IOException e) {
		}
		if (doc == null) {
			DebugLog.warning("error when reading file = " + fileName);
			return null;
		}
		return doc;
	}

	/**
	 * Parse incoming stream and store in document doc.
	 * 
	 * @param in
	 *            Stream with Xml string.
	 * @param doc
	 *            Document receiving the tags.
	 * @return True means ok, false means parsing broke.
	 */
	public static boolean parseXml(BufferedReader in, XmlDocument doc)
			throws IOException {
		// The tokenizer is reconfigured so that markup characters arrive as single-character
		// tokens and most other printable characters join words.
		StreamTokenizer st = new StreamTokenizer(in);
		// Line ends come back as '\n' tokens, so the newline case can keep line breaks inside
		// element text.
		st.eolIsSignificant(true);
		// Clearing the default attributes of digits, '-', '.', '/' and '\'' switches off number
		// parsing, the '/' comment character and single-quote strings. The wordChars calls below
		// then make most of them word characters, so "3.5" or "a-b" arrive as words.
		st.ordinaryChars('0', '0');
		st.ordinaryChars('1', '9');
		st.ordinaryChar('|');
		st.ordinaryChar('<');
		st.ordinaryChar('>');
		st.ordinaryChar('/');
		st.ordinaryChar('!');
		st.ordinaryChar('?');
		st.ordinaryChar('[');
		st.ordinaryChar(']');
		st.ordinaryChar('{');
		st.ordinaryChar('}');
		st.ordinaryChar('-');
		st.ordinaryChar('+');
		st.ordinaryChar('.');
		st.ordinaryChar('\'');
		st.ordinaryChar('\\');
		st.ordinaryChar('`');
		st.ordinaryChar('\u00b4');
		st.ordinaryChar('\u00b0');
		// Characters made word constituents here become part of names and text. '<', '>', '/',
		// '!', '?', '[' and ']' are left out at first, so they still arrive as separate tokens.
		st.wordChars('|', '|');
		st.wordChars('\'', '\'');
		st.wordChars('\\', '\\');
		st.wordChars('`', '`');
		st.wordChars('\u00b4', '\u00b4');
		st.wordChars('\u00b0', '\u00b0');
		st.wordChars('#', '#');
		st.wordChars('^', '^');
		st.wordChars('&', '&');
		st.wordChars('$', '$');
		st.wordChars('(', '(');
		st.wordChars(')', ')');
		st.wordChars('{', '{');
		st.wordChars('}', '}');
		st.wordChars('~', '~');
		st.wordChars('@', '@');
		st.wordChars('-', '-');
		st.wordChars('+', '+');
		st.wordChars('*', '*');
		st.wordChars('0', '0');
		st.wordChars('1', '9');
		st.wordChars('.', '.');
		st.wordChars(',', ',');
		st.wordChars(';', ';');
		st.wordChars('_', '_');
		st.wordChars(':', ':');
		// Treating '=' as whitespace lets name="value" arrive as two adjacent tokens, a name and
		// then a quoted value.
		st.whitespaceChars('=', '=');
		// node is the element being filled. depth counts start tags minus end tags. attributes is
		// true inside a start tag, and inOpen becomes true after a '>' so that literal characters
		// count as text.
		XmlNode node = null, child;
		int type = 0;
		int depth = 0;
		boolean attributes = false;
		boolean finished = false;
		boolean hasText = false;
		boolean first = true;
		boolean dtdDoc = false;
		boolean inOpen = false;
		String text;

		// Any exception raised while walking the tokens, for example from a node reference that is
		// still null, is caught below and turned into a false result.
		try {
			while (!finished) {
				switch (st.nextToken()) {
				// At end of input the start and end tags must balance. node may be left on a
				// closed child, so the loop climbs parent links to find the root.
				case StreamTokenizer.TT_EOF:
					if (depth > 0) {
						DebugLog.warning("missing closing element");
						if (node != null)
							DebugLog.warning("current element = "
									+ node.getName());
						return false;
					} else if (depth < 0) {
						DebugLog.warning("too many closing element");
						if (node != null)
							DebugLog.warning("current element = "
									+ node.getName());
						return false;
					}
					while (node != null && node.parent != null) {
						node = node.parent;
					}
					doc.root = node;
					finished = true;
					break;

				// Entering a tag turns '"' back into the quote character and '/' back into a
				// single token, undoing the text settings made by the '>' case.
				case '<':
					inOpen = false;
					// tweak the quote character and some special chars
					st.ordinaryChar('/');
					st.ordinaryChar('\"');
					st.quoteChar('\"');
					// One trailing newline is trimmed from the pending text before a tag. For
					// example, "a b\n" before "</x>" is stored as "a b".
					if (hasText && node != null && node.hasText()) {
						text = node.getText();
						if (text.endsWith("\n")) {
							text = text.substring(0, text.length() - 1);
							node.text = text;
						}
					}
					hasText = false;
					type = st.nextToken();
					// Declarations and processing instructions are skipped up to the next '>'.
					// Only DOCTYPE stores anything: the document name and the SYSTEM identifier.
					if (type == '!' || type == '?') {
						st.nextToken(); // fetch command
						if (st.sval.equals("xml")) {
							// easy, jump to next '>' and continue
							while (st.nextToken() != '>')
								;
							break;
						} else if (st.sval.equals("DOCTYPE")) {
							// DOCTYPE entry
							st.nextToken(); // fetch doc name
							if (st.sval != null)
								doc.doctypeName = st.sval;
							else
								DebugLog.warning("missing DTD doc name.");
							type = st.nextToken(); // fetch system id
							if (st.sval != null && st.sval.equals("SYSTEM")) {
								st.nextToken(); // fetch doc type
								if (st.sval != null)
									doc.doctypeSystemId = st.sval;
								else
									DebugLog.warning("missing DTD doc type.");
								break;
							} else if (type == '[') {
								dtdDoc = true;
								break;
							}
							// For any other DOCTYPE form only a warning is logged, and the tokens
							// that follow are handled by the normal cases.
							DebugLog
									.warning("error while parsing doctype.\n\t in line="
											+ st.lineno()
											+ " reading st.sval="
											+ st.sval
											+ ", st.ttype=" + st.ttype);
							break;
						} else if (st.sval.equals("ENTITY")) {
							// ENTITY entry, easy: jump to next '>'
							// and continue
							while (st.nextToken() != '>')
								;
							break;
						} else if (st.sval.equals("ELEMENT")) {
							// ELEMENT entry, easy: jump to next '>'
							// and continue
							while (st.nextToken() != '>')
								;
							break;
						} else if (st.sval.equals("ATTLIST")) {
							// ATTLIST entry, easy: jump to next '>'
							// and continue
							while (st.nextToken() != '>')
								;
							break;
						} else if (st.sval.equals("--")) {
							// comment
							while (st.nextToken() != '>')
								;
							break;
						} else {
							DebugLog
									.warning("unknown command.\n\t in line="
											+ st.lineno() + " reading st.sval="
											+ st.sval + ", st.ttype="
											+ st.ttype);
							while (st.nextToken() != '>')
								;
							break;
						}
					}
					// An end tag whose name differs from the current node means the current node
					// is an already closed child. The parser then steps up one level. For
					// "<a><b>x</b></a>", at "</a>" node is b, so it moves to a.
					if (type == '/') {
						depth--;
						st.nextToken(); // fetch element name
						if (!st.sval.equals(node.getName()))
							node = node.parent;
						// In a mixed element, pending text is moved into the content list so it
						// keeps its place after earlier children.
						if (node.isMixed() && node.hasText()) {
							node.addContent(node.getText());
							node.text = null;
						}
						// A closed element has structured set to false, so the next start tag
						// becomes its sibling rather than its child.
						node.structured = false;
						break;
					}
					// Once the first element has been seen, '!', '?', '[' and ']' become word
					// characters and from then on are read as parts of words.
					if (first) {
						first = false;
						// only then some characters should be tolerated
						st.wordChars('!', '!');
						st.wordChars('?', '?');
						st.wordChars('[', '[');
						st.wordChars(']', ']');
					}
					// A new element is a child of an open current node, or a sibling of a closed
					// one. If the parent already holds text, it becomes mixed and the text is
					// queued ahead of the child to keep document order.
					depth++;
					child = new XmlNode(st.sval);
					if (node != null) {
						if (node.structured) {
							node.addChild(child);
							if (!node.isMixed() && node.hasText()) {
								node.mixed = true;
							}
							if (node.isMixed()) {
								if (node.hasText()) {
									node.addContent(node.getText());
									node.text = null;
								}
								node.addContent(child);
							}
						} else
							node.setNextSibling(child);
					}
					node = child;
					node.structured = true;
					// tokens inside the tag are read as attributes
					attributes = true;
					// '=' must again separate attribute names from values, because the '>' case
					// turned it into a word character.
					st.whitespaceChars('=', '=');
					break;

				// Inside a tag, '/' must be followed directly by '>' to form an empty element such
				// as <x/>. That closes the element and lowers depth. Any other token is reported
				// as an error.
				case '/':
					if (attributes) {
						// check if ">" follows
						if (st.nextToken() == '>') {
							attributes = false;
							depth--;
							node.structured = false;
							break;
						}
						DebugLog
								.error("found '/' in attribute mode, error in line="
										+ st.lineno());
						return false;
					}
					// keep '/' as text
					if (!node.isMixed() && node.getFirstChild() != null) {
						node.mixed = true;
						node.addContent(node.getFirstChild());
					}
					node.appendText("/");
					hasText = true;
					break;

				// After '>', the characters '=', '"' and '/' become word characters. In element
				// text, a fragment such as a="b" then stays inside the words instead of being
				// split up.
				case '>':
					attributes = false;
					// reset some special chars
					st.ordinaryChar('=');
					st.wordChars('=', '=');
					inOpen = true;
					st.ordinaryChar('\"');
					st.wordChars('\"', '\"');
					st.wordChars('/', '/');
					break;

				// This case and the '[', ']', '"', '!' and '?' cases append their character to the
				// current element's text only after a tag has closed. Before that they are
				// dropped.
				case '=':
					if (inOpen) {
						if (!node.isMixed() && node.getFirstChild() != null) {
							node.mixed = true;
							node.addContent(node.getFirstChild());
						}
						node.appendText("=");
					}
					break;

				case '[':
					if (inOpen) {
						if (!node.isMixed() && node.getFirstChild() != null) {
							node.mixed = true;
							node.addContent(node.getFirstChild());
						}
						node.appendText(" [");
					}
					break;

				case ']':
					// This bracket ends the DOCTYPE internal subset and adds nothing to any node.
					if (dtdDoc) {
						dtdDoc = false;
						break;
					}
					if (inOpen) {
						if (!node.isMixed() && node.getFirstChild() != null) {
							node.mixed = true;
							node.addContent(node.getFirstChild());
						}
						node.appendText("]");
					}
					break;

				case '\"':
					if (inOpen) {
						if (!node.isMixed() && node.getFirstChild() != null) {
							node.mixed = true;
							node.addContent(node.getFirstChild());
						}
						node.appendText("\"");
						break;
					}
					break;

				case '!':
					if (inOpen) {
						if (!node.isMixed() && node.getFirstChild() != null) {
							node.mixed = true;
							node.addContent(node.getFirstChild());
						}
						node.appendText("!");
					}
					break;

				case '?':
					if (inOpen) {
						if (!node.isMixed() && node.getFirstChild() != null) {
							node.mixed = true;
							node.addContent(node.getFirstChild());
						}
						node.appendText("?");
					}
					break;

				// A newline is kept only after text has started in the current element. Line
				// breaks directly after tags are dropped.
				case '\n':
					if (hasText && node != null && node.hasText())
						node.appendText("\n");
					break;

				case StreamTokenizer.TT_WORD:
					// In attribute mode the word is the attribute name and the next token holds
					// the value, as sval of a quoted string or a word. For example, name="x" sets
					// name to x.
					if (attributes) {
						// attribute-name, attribute-value
						text = st.sval;
						st.nextToken();
						node.setAttribute(text, st.sval);
						break;
					}
					// Text that follows a closed child belongs to that child's parent, so node
					// steps up one level first.
					if (!node.structured)
						node = node.parent;
					if (!node.isMixed() && node.getFirstChild() != null) {
						node.mixed = true;
						node.addContent(node.getFirstChild());
					}
					// Consecutive words are joined with one space, but nothing is inserted after a
					// newline or '/'. For example, the tokens a, b, newline, c build "a b\nc".
					text = node.getText();
					if (!node.hasText())
						node.text = st.sval;
					else if (text.endsWith("\n") || text.endsWith("/"))
						node.text = text + st.sval;
					else
						node.appendText(" " + st.sval);
					hasText = true;
					break;

				case StreamTokenizer.TT_NUMBER:
					if (!node.isMixed() && node.getFirstChild() != null) {
						node.mixed = true;
					}
					// Numbers are stored via String.valueOf(double), so a token 3 would be stored
					// as "3.0".
					if (!node.hasText())
						node.text = String.valueOf(st.nval);
					else
						node.appendText(" " + String.valueOf(st.nval));
					hasText = true;
					break;

				default:
					// Any token type that no case handles stops parsing with false.
					DebugLog.warning("parsing broke abnormally\n\t in line="
							+ st.lineno() + " reading st.sval=" + st.sval
							+ ", st.ttype=" + st.ttype);
					return false;
				}
			}
		} catch (Exception exception) {
			DebugLog.warning("Exception thrown in line=" + st.lineno()
					+ ", Exception = " + exception);
			return false;
		}
		return true;
	}

	/**
	 * Text value changed, update file names.
	 * 
	 * @param event
	 *            TextEvent.
	 */
	public final void textValueChanged(TextEvent event) {
		// Handlers do nothing before setModel has provided a model.
		if (modelInfo == null)
			return;
		// Each edit of the model name rebuilds the file names. For example, name "torus", purpose
		// "Master" and format "JVX" give "torus_Master.jvx", and format "---" gives
		// "torus_Master".
		if (event.getSource() == modelNameField) {
			String name = modelNameField.getText();
			if (name == null)
				name = "";
			String purpose, format;
			for (int i = 0; i < 9; i++) {
				purpose = purposeChoices[i].getSelectedItem();
				format = (formatChoices[i].getSelectedItem()).toLowerCase();
				// Rows with purpose "---" are skipped, as are "Other" rows that already hold a
				// name, so user-typed names there are not overwritten.
				if (purpose.equals("---")
						|| (purpose.equals("Other") && !fileNameFields[i]
								.getText().equals("")))
					// do nothing
					continue;
				if (format != null && !format.equals("---"))
					fileNameFields[i]
							.setText(name + "_" + purpose + "." + format);
				else
					fileNameFields[i].setText(name + "_" + purpose);
			}
			return;
		}
	}

	/**
	 * Build the layout of the dialog.
	 */
	public final void buildUi() {
		// The superclass layout is built first. This method then places the components that the
		// constructor created: the heading in North, the scrolling form in Center and the template
		// and button rows in South.
		super.buildUi();
		Panel tp = new Panel();
		Label l = new Label("Submission of Electronic Models", Label.CENTER);
		l.setFont(AppEnvironment.getFont(3));
		tp.add(l);
		add("North", tp);

		scrollPane = new ScrollPane();
		contentPanel = new PsPanel();
		contentPanel.insetSize = 10;
		contentPanel.setLayout(new VerticalLayout(1));
		scrollPane.add(contentPanel);
		l = new Label("Note, guidelines are found at the bottom of this page.");
		contentPanel.add(l);

		// The title row puts the label on the left and the text field on the right.
		titlePanel = new Panel();
		titlePanel.setLayout(new FillLayout(0));
		titlePanel.add("Left Fill", titleLabel);
		titlePanel.add("Right Fill*4", titleField);
		contentPanel.add(titlePanel);
		// The author panel starts empty. setModel fills it with the author info panel of the
		// model's authors object.
		authorPanel = new Panel();
		authorPanel.setLayout(new BorderLayout());
		contentPanel.add(authorPanel);

		Panel modelPanel = new Panel();
		modelPanel.setLayout(new FillLayout(0));
		Container p1 = new Panel();
		p1.setLayout(new BorderLayout());
		p1.add("North", filesLabel);
		modelPanel.add("Left Fill", p1);

		PsPanel settingsPanel = new PsPanel();
		settingsPanel.setLayout(new VerticalLayout(3));
		p1 = new Panel();
		p1.setLayout(new GridLayout(2, 1));
		p1.add(modelNameLabel);
		p1.add(modelNameField);
		settingsPanel.add(p1);
		Panel p2 = new Panel();
		p2.setLayout(new FillLayout(0, 0));
		p1 = new Panel();
		// Each column grid has ten rows, a header plus nine file rows, so the purpose, name and
		// format columns line up row by row.
		p1.setLayout(new GridLayout(10, 1));
		p1.add(purposeLabel);
		for (int i = 0; i < 9; i++)
			p1.add(purposeChoices[i]);
		p2.add("Left Fill", p1);
		p1 = new Panel();
		p1.setLayout(new FillLayout(0, 0));
		Panel p3 = new Panel();
		p3.setLayout(new GridLayout(10, 1));
		p3.add(fileNameLabel);
		for (int i = 0; i < 9; i++)
			p3.add(fileNameFields[i]);
		p1.add("Left Fill*2", p3);
		p3 = new Panel();
		// The Create checkbox column appears only when EgModel.enabled is set. Otherwise the
		// format column has a single cell per row.
		if (EgModel.enabled) {
			p3.setLayout(new GridLayout(10, 2));
			p3.add(formatLabel);
			p3.add(createLabel);
			for (int i = 0; i < 9; i++) {
				p3.add(formatChoices[i]);
				Panel p4 = new Panel();
				p4.setLayout(new BorderLayout());
				p4.add("East", createBoxes[i]);
				p3.add(p4);
			}
		} else {
			p3.setLayout(new GridLayout(10, 1));
			p3.add(formatLabel);
			for (int i = 0; i < 9; i++)
				p3.add(formatChoices[i]);
		}
		p1.add("Right Fill", p3);
		p2.add("Right Fill*4", p1);
		settingsPanel.add(p2);
		p1 = new Panel();
		p1.setLayout(new VerticalLayout(3));
		p1.add(commentsLabel);
		p1.add(commentsArea);
		settingsPanel.add(p1);
		settingsPanel.addLine(1);
		modelPanel.add("Right Fill*4", settingsPanel);
		contentPanel.add(modelPanel);

		// Like the author panel, the geometry panel is filled later by setModel.
		geometryPanel = new Panel();
		geometryPanel.setLayout(new BorderLayout());
		contentPanel.add(geometryPanel);

		Panel rp = new Panel();
		rp.setLayout(new FillLayout(0));
		p1 = new Panel();
		p1.setLayout(new BorderLayout());
		p1.add("North", literatureLabel);
		rp.add("Left Fill", p1);
		p1 = new PsPanel();
		p1.setLayout(new VerticalLayout(3));
		p2 = new Panel();
		p2.setLayout(new FillLayout(0, 0));
		p2.add("Left Fill", typeLabel);
		p2.add("Right Fill*4", referenceLabel);
		p1.add(p2);
		// One row per reference pairs its type choice with its text area, which holds lines of the
		// form key = {value}.
		for (int i = 0; i < 5; i++) {
			p2 = new Panel();
			p2.setLayout(new FillLayout(0, 0));
			p2.add("Left Fill", entryTypes[i]);
			p2.add("Right Fill*4", referenceAreas[i]);
			p1.add(p2);
		}
		rp.add("Right Fill*4", p1);
		contentPanel.add(rp);

		contentPanel.addLine(1);
		contentPanel.addLine(1);

		rp = new Panel();
		rp.setLayout(new FillLayout(0));
		p1 = new Panel();
		p1.setLayout(new BorderLayout());
		p1.add("North", guidelinesLabel);
		rp.add("Left Fill", p1);
		p1 = new PsPanel();
		p1.setLayout(new VerticalLayout(1));
		p1.add(new Label(
				"- Text fields may not contain any Html tags,"
						+ " except the textfield 'Detail'."));
		p1.add(new Label(
				"- The text field 'Detail' may contain the following Html tags:"));
		p1.add(new Label(
				"      b|big|code|dl|em|i|ol|p|small|sub|sup|tt|ul"));
		p1.add(new Label("      Any opening <tag> must have a corresponding"
				+ " closing </tag>"));
		p1.add(new Label("      Each paragraph must be enclosed with"
				+ " <p>paragraph text</p>"));
		p1.add(new Label("- Any text character '<' resp. '>' must"
				+ " be written using the Html encoding &lt; resp. &gt;"));
		p1.add(new Label("      except the brackets of Html tags"
				+ " in the 'Detail' text field."));
		p1
				.add(new Label(
						"- 'Software' means the software program which was used"
								+ " to generate the master model."));
		rp.add("Right Fill*4", p1);
		contentPanel.add(rp);

		add("Center", scrollPane);

		// add south panel with buttons
		Panel sp = new Panel();
		sp.setLayout(new GridLayout(2, 1));
		p1 = new Panel();
		p1.setLayout(new FillLayout(0));
		p2 = new Panel();
		p2.add(loadTemplateLabel);
		findButton = new Button("Find");
		// Find is disabled outside standalone mode. A template can then still be loaded by typing
		// a path or URL into the template field and pressing Enter.
		if (!AppEnvironment.standalone)
			findButton.setEnabled(false);
		findButton.addActionListener(this);
		p2.add(findButton);
		p1.add("Left Fill", p2);
		p1.add("Right Fill*4", templateField);
		sp.add(p1);
		p1 = super.createButtonPanel(24);
		saveButton = new Button("Save");
		saveButton.addActionListener(this);
		p1.add(saveButton);
		clearButton = new Button("Clear");
		clearButton.addActionListener(this);
		p1.add(clearButton);
		sp.add(p1);
		add("South", sp);
	}

	/**
	 * Upon action by a registered ActionListener this method is called.
	 * Handles the buttons and the text fields of the dialog.
	 * 
	 * @param event
	 *            ActionEvent.
	 */
	public final void actionPerformed(ActionEvent event) {
		if (modelInfo == null)
			return;
		Object source = event.getSource();
		// Pressing Enter in the name field rebuilds the file names in the same way as
		// textValueChanged, except that the name is not replaced by "" when null.
		if (source == modelNameField) {
			String name = modelNameField.getText();
			String purpose, format;
			for (int i = 0; i < 9; i++) {
				purpose = purposeChoices[i].getSelectedItem();
				format = (formatChoices[i].getSelectedItem()).toLowerCase();
				if (purpose.equals("---")
						|| (purpose.equals("Other") && !fileNameFields[i]
								.getText().equals("")))
					// do nothing
					continue;
				if (format != null && !format.equals("---"))
					fileNameFields[i]
							.setText(name + "_" + purpose + "." + format);
				else
					fileNameFields[i].setText(name + "_" + purpose);
			}
			return;
		}
		if (source == saveButton) {
			// Save first copies every form value into modelInfo: title, name, the author and
			// geometry panels through applyValues, and the reference areas through
			// parseReferences.
			modelInfo.title = titleField.getText();
			modelInfo.modelName = modelNameField.getText();
			PsObject part = modelInfo.authors;
			AuthorInfoPanel authorInfo;
			if (part != null
					&& part.hasPanel("model: author info")) {
				authorInfo = (AuthorInfoPanel) part
						.getPanel("model: author info");
				authorInfo.applyValues();
			}
			part = modelInfo.description;
			GeometryInfoPanel geometryInfo;
			if (part != null
					&& part.hasPanel("model: geometry info")) {
				geometryInfo = (GeometryInfoPanel) part
						.getPanel("model: geometry info");
				geometryInfo.applyValues();
			}
			parseReferences(referenceAreas);

			// either way, now add filenames but only if a filename was given
			int fileCounter = 0; // is equivalent to fileCount
			// Non-empty file rows are packed to the front of the model's arrays. If rows 0 and 2
			// are filled and row 1 is empty, they become entries 0 and 1, and fileCount becomes 2.
			for (int i = 0; i < 9; i++) {
				// fileUsages, fileFormats, fileNames
				if (fileNameFields[i].getText() == null
						|| fileNameFields[i].getText().equals(""))
					continue;
				modelInfo.fileUsages[fileCounter] = purposeChoices[i]
						.getSelectedItem();
				modelInfo.fileFormats[fileCounter] = formatChoices[i]
						.getSelectedItem().toLowerCase();
				modelInfo.fileNames[fileCounter] = fileNameFields[i].getText();
				modelInfo.fileSizes[fileCounter] = sizeFields[i].getText();
				modelInfo.fileSelected[fileCounter] = createBoxes[i].getState();
				// Preview and Image entries get a fixed width and height of 240.
				if (purposeChoices[i].getSelectedItem()
						.equalsIgnoreCase("Preview")
						|| purposeChoices[i].getSelectedItem()
								.equalsIgnoreCase("Image")) {
					modelInfo.imageWidths[fileCounter] = String.valueOf(240);
					modelInfo.imageHeights[fileCounter] = String.valueOf(240);
				}

				fileCounter++;
			}
			// clear the remaining file entries
			for (int i = fileCounter; i < 9; i++) {
				// Slots after the packed entries are blanked, so entries from an earlier save do
				// not survive.
				modelInfo.fileUsages[i] = "";
				modelInfo.fileFormats[i] = "";
				modelInfo.fileNames[i] = "";
				modelInfo.fileSizes[i] = "";
				modelInfo.fileSelected[i] = false;
			}
			modelInfo.fileCount = fileCounter;
			modelInfo.fileComment = commentsArea.getText();
			result = 4;

			// The XML is built from the freshly updated model. A null result ends the save before
			// any dialog appears.
			String xml = XmlDocument.toXml(modelInfo.toDocument());
			if (xml == null) {
				DebugLog.warning("error during export xml.");
				return;
			}

			// x, y, width, height
			Rectangle r = new Rectangle(5, 5, 750, 550);
			// show write dialog
			TextSaveDialog fd = new TextSaveDialog(AppEnvironment.getFrame(),
					"JavaView Export XML", true);

			// The XML file is named after the model name, or "myModel" when the name is empty.
			if (!modelNameField.getText().equals(""))
				fd.baseFileName = modelNameField.getText();
			else
				fd.baseFileName = "myModel";
			fd.extension = "xml";
			fd.setOutputText(xml);
			fd.setBounds(r);
			fd.setVisible(true);
			// Execution continues to the file export only when the dialog reports result 32.
			if (fd.result != 32)
				return;

			String filePath = fd.lastSaveDirectory;
			String fileName = fd.baseFileName;
			if (filePath == null || fileName == null) {
				DebugLog.warning("missing file name.");
				return;
			}
			// Model files are only created when an exporter has been set, and only for entries
			// whose row had its Create box checked.
			if (exporter != null) {
				// Only packed entries are visited, and only those whose Create box was checked.
				for (int i = 0; i < modelInfo.fileCount; i++) {
					if (modelInfo.fileSelected[i]) {
						if (modelInfo.fileNames[i] == null
								|| modelInfo.fileNames[i].equals("")) {
							DebugLog.warning("missing file name.");
							continue;
						}
						// The directory and the file name are joined by plain concatenation. For
						// example, "/tmp/" and "torus_Master.jvx" give "/tmp/torus_Master.jvx".
						String filename = filePath + modelInfo.fileNames[i];
						// Each supported extension maps to its own export type code. gif and ppm
						// also pass 240 and -1. Formats with no mapping, such as jpg or txt, only
						// log a warning.
						if (modelInfo.fileFormats[i].equalsIgnoreCase("byu"))
							exporter.exportFile(33,
									filename);
						else if (modelInfo.fileFormats[i]
								.equalsIgnoreCase("obj"))
							exporter.exportFile(38,
									filename);
						else if (modelInfo.fileFormats[i]
								.equalsIgnoreCase("off"))
							exporter.exportFile(39,
									filename);
						else if (modelInfo.fileFormats[i]
								.equalsIgnoreCase("jvx"))
							exporter.exportFile(35,
									filename);
						else if (modelInfo.fileFormats[i]
								.equalsIgnoreCase("wrl"))
							exporter.exportFile(40,
									filename);
						else if (modelInfo.fileFormats[i]
								.equalsIgnoreCase("gif"))
							exporter.exportFile(41,
									filename, 240, -1);
						else if (modelInfo.fileFormats[i]
								.equalsIgnoreCase("ppm"))
							exporter.exportFile(43,
									filename, 240, -1);
						else if (modelInfo.fileFormats[i]
								.equalsIgnoreCase("eps"))
							exporter.exportFile(46,
									filename);
						else if (modelInfo.fileFormats[i]
								.equalsIgnoreCase("ps"))
							exporter.exportFile(47,
									filename);
						else {
							DebugLog
									.warning("JavaView does not export\n\tfile with extension = "
											+ modelInfo.fileFormats[i]
											+ "."
											+ "\n\tMust be generated with a different program.");
						}
					}
				}
			}
			return;
		}
		if (source == clearButton) {
			// Clear resets the model and then redraws the form from it.
			modelInfo.reset();
			modelInfo.update(modelInfo);
			return;
		}
		if (source == resetButton) {
			// Reset discards form edits by redrawing the form from the unchanged model.
			modelInfo.update(modelInfo);
			return;
		}
		if (source == closeButton) {
			super.actionPerformed(event);
			return;
		}
		if (source == findButton) {
			// search in rsrc directory for templates
			RememberedFileDialog fd = new RememberedFileDialog(
					AppEnvironment.getFrame(), "Load Template",
					FileDialog.LOAD);
			// The file dialog starts in the rsrc directory below the code base, with egSample.xml
			// preselected.
			fd.setDirectory(AppEnvironment.codeBase + "rsrc");
			fd.defaultExtension = "xml";
			fd.setFile("egSample.xml");
			fd.setVisible(true);
			// If the dialog is cancelled, the template and the form are left unchanged.
			if (fd.getFile() == null) {
				return;
			}
			templateField.setText(fd.getFullPath());
			// get the new template
			XmlDocument xmlDoc = loadDocument(templateField.getText());
			// On a failed load the template field is emptied. On success the document is loaded
			// into the model and the form is redrawn from it.
			if (xmlDoc == null) {
				DebugLog.warning("loading of rsrc failed, rsrc = "
						+ templateField.getText());
				templateField.setText("");
			} else {
				modelInfo.loadFromDocument(xmlDoc);
				modelInfo.update(modelInfo);
			}
			return;
		}
		if (source == templateField) {
			// Pressing Enter in the template field loads whatever path or URL has been typed
			// there.
			XmlDocument xmlDoc = loadDocument(templateField.getText());
			if (xmlDoc == null) {
				DebugLog.warning("loading of rsrc failed, rsrc = "
						+ templateField.getText());
				templateField.setText("");
			} else {
				modelInfo.loadFromDocument(xmlDoc);
				modelInfo.update(modelInfo);
			}
			return;
		}
	}

	/**
	 * Update the dialog from the values of the model info.
	 */
	public final boolean update(Object source) {
		if (modelInfo == null) {
			DebugLog.warning("missing modelInfo");
			return false;
		}
		// Only an update from the model itself refreshes the form. Every other source goes to the
		// superclass.
		if (source == modelInfo) {
			titleField.setText(modelInfo.title);
			modelNameField.setText(modelInfo.modelName);
			// authors, titles of literature and literature type, links
			for (int i = 0; i < 5; i++) {
				// Each reference area is rebuilt from scratch. A reference with no author shows
				// the "---" type and an empty area.
				referenceAreas[i].setText("");
				// no references at all? then select the empty type
				if (modelInfo.referenceAuthors[i] == null
						|| modelInfo.referenceAuthors[i].equals("")) {
					entryTypes[i].select("---");
					continue;
				}
				// there are references, write it and adjust combochoice
				entryTypes[i].select(modelInfo.referenceTypes[i]);
				// Each type writes its own set of key = {value} lines, which parseReferences later
				// reads back. A null model value is written as {null}, which the parser skips.
				if ((modelInfo.referenceTypes[i]).equals("Article")) {
					referenceAreas[i]
							.append("author    = {"
									+ modelInfo.referenceAuthors[i]
									+ "}\n");
					referenceAreas[i].append("title     = {"
							+ modelInfo.referenceTitles[i] + "}\n");
					referenceAreas[i].append("journal   = {"
							+ modelInfo.referenceJournals[i] + "}\n");
					referenceAreas[i].append("pages     = {"
							+ modelInfo.referencePages[i] + "}\n");
					referenceAreas[i].append("year      = {"
							+ modelInfo.referenceYears[i] + "}\n");
					referenceAreas[i].append("volume    = {"
							+ modelInfo.referenceVolumes[i] + "}\n");
					referenceAreas[i].append("number    = {"
							+ modelInfo.referenceNumbers[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				} else if ((modelInfo.referenceTypes[i]).equals("Book")) {
					referenceAreas[i]
							.append("author    = {"
									+ modelInfo.referenceAuthors[i]
									+ "}\n");
					referenceAreas[i].append("booktitle = {"
							+ modelInfo.referenceBookTitles[i] + "}\n");
					referenceAreas[i].append("publisher = {"
							+ modelInfo.referencePublishers[i] + "}\n");
					referenceAreas[i].append("year      = {"
							+ modelInfo.referenceYears[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				} else if ((modelInfo.referenceTypes[i])
						.equals("InCollection")) {
					referenceAreas[i]
							.append("author    = {"
									+ modelInfo.referenceAuthors[i]
									+ "}\n");
					referenceAreas[i].append("title     = {"
							+ modelInfo.referenceTitles[i] + "}\n");
					referenceAreas[i].append("booktitle = {"
							+ modelInfo.referenceBookTitles[i] + "}\n");
					referenceAreas[i].append("editor    = {"
							+ modelInfo.referenceEditors[i] + "}\n");
					referenceAreas[i].append("publisher = {"
							+ modelInfo.referencePublishers[i] + "}\n");
					referenceAreas[i].append("pages     = {"
							+ modelInfo.referencePages[i] + "}\n");
					referenceAreas[i].append("year      = {"
							+ modelInfo.referenceYears[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				} else if ((modelInfo.referenceTypes[i]).equals("Misc")) {
					referenceAreas[i]
							.append("author    = {"
									+ modelInfo.referenceAuthors[i]
									+ "}\n");
					referenceAreas[i].append("title     = {"
							+ modelInfo.referenceTitles[i] + "}\n");
					referenceAreas[i].append("year      = {"
							+ modelInfo.referenceYears[i] + "}\n");
					referenceAreas[i].append("note      = {"
							+ modelInfo.referenceNotes[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				} else if ((modelInfo.referenceTypes[i]).equals("URL")) {
					referenceAreas[i]
							.append("author    = {"
									+ modelInfo.referenceAuthors[i]
									+ "}\n");
					referenceAreas[i].append("title     = {"
							+ modelInfo.referenceTitles[i] + "}\n");
					referenceAreas[i].append("note      = {"
							+ modelInfo.referenceNotes[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				}
			}
			// one checkbox, filename, filetype, purpose, format
			for (int i = 0; i < 9; i++) {
				// set the checkbox, enabled only if EgModel.enabled is set
				createBoxes[i].setState(modelInfo.fileSelected[i]);
				// The Create box keeps the model's state but is editable only when EgModel.enabled
				// is set.
				if (!EgModel.enabled)
					createBoxes[i].setEnabled(false);
				else
					createBoxes[i].setEnabled(true);
				// either way, now do the filenames
				if (modelInfo.fileUsages[i] == null
						|| modelInfo.fileUsages[i].equals("")) {
					// fill in some default value
					if (i == 0) { // make jvx format master
						// A row with no stored purpose gets defaults: rows 0 to 2 become
						// Master/JVX, Applet/OBJ and Preview/GIF, and every later row becomes
						// "---".
						purposeChoices[0].select("Master");
						fileNameFields[i].setText("");
						formatChoices[0].select("JVX");
						sizeFields[i].setText("");
					} else if (i == 1) { // applet format
						purposeChoices[1].select("Applet");
						fileNameFields[i].setText("");
						formatChoices[1].select("OBJ");
						sizeFields[i].setText("");
					} else if (i == 2) { // make gif format
						purposeChoices[2].select("Preview");
						fileNameFields[i].setText("");
						formatChoices[2].select("GIF");
						sizeFields[i].setText("");
					} else {
						// only purpose "---"
						purposeChoices[i].select("---");
						fileNameFields[i].setText("");
						formatChoices[i].select("---");
						sizeFields[i].setText("");
					}
				} else {
					// there are filenames, store and fill
					purposeChoices[i].select(modelInfo.fileUsages[i]);
					// A stored entry restores its name and size. A null name shows as empty, and a
					// null size leaves the field as it was.
					if (modelInfo.fileNames[i] != null)
						fileNameFields[i].setText(modelInfo.fileNames[i]);
					else
						fileNameFields[i].setText("");
					// update the format choice; Save stores the format in lower case
					if (modelInfo.fileFormats[i] != null) {
						// Formats are stored in lower case, but the choice items are upper case.
						// For example, "jvx" selects "JVX".
						formatChoices[i].select(modelInfo.fileFormats[i].toUpperCase());
					}
					// if size given then fill
					if (modelInfo.fileSizes[i] != null)
						sizeFields[i].setText(modelInfo.fileSizes[i]);
				}
				// clear the filename if purpose is ---
				String purpose = purposeChoices[i].getSelectedItem();
				// A row whose purpose ends up "---" never shows a file name.
				if (purpose != null && purpose.equals("---"))
					fileNameFields[i].setText("");
			}
			commentsArea.setText(modelInfo.fileComment);
			// The template field shows the model's source name only when one is set.
			if (modelInfo.sourceName != null)
				templateField.setText(modelInfo.sourceName);

			return true;
		}
		return super.update(source);
	}

	/**
	 * Set model info.
	 */
	public final void setModel(PsObject md) {
		// The cast below requires md to be an EgModel. Any other PsObject type throws
		// ClassCastException.
		super.setOwner(md);
		modelInfo = (EgModel) md;
		// compose panel for authors from author infos
		PsObject part = modelInfo.authors;
		if (part != null) {
			authorPanel.removeAll();
			// The info panel is created once and stored on the authors object, so later calls
			// reuse the same panel and keep its state.
			if (!part.hasPanel("model: author info")) {
				part.addPanel(
						"model: author info", new AuthorInfoPanel());
			}
			authorPanel.add("Center", part
					.getPanel("model: author info"));
			// validate re-lays out the panel after its child has been swapped.
			authorPanel.validate();
		}
		part = modelInfo.description;
		if (part != null) {
			geometryPanel.removeAll();
			if (!part.hasPanel("model: geometry info")) {
				part.addPanel(
						"model: geometry info", new GeometryInfoPanel());
			}
			geometryPanel.add("Center", part
					.getPanel("model: geometry info"));
			geometryPanel.validate();
		}
	}

	/**
	 * One of the comboboxes (choices) changed and correspondingly the
	 * textfields' contents need to be adjusted.
	 * 
	 * @param event
	 *            Event to be processed.
	 */
	public final void itemStateChanged(ItemEvent event) {
		if (modelInfo == null)
			return;
		Object source = event.getSource();
		// Reference type choices are checked first, then the purpose and format choices of the
		// nine file rows.
		for (int i = 0; i < 5; i++) {
			if (source == entryTypes[i]) {
				// write template for references
				String type = entryTypes[i].getSelectedItem();
				// Changing a reference type rewrites the area from the model's stored values for
				// that index. Text typed there but not yet saved is lost, and "---" leaves the
				// area empty.
				referenceAreas[i].setText("");
				if (type.equals("Article")) {
					referenceAreas[i].append("author    = {"
							+ modelInfo.referenceAuthors[i] + "}\n");
					referenceAreas[i].append("title     = {"
							+ modelInfo.referenceTitles[i] + "}\n");
					referenceAreas[i].append("journal   = {"
							+ modelInfo.referenceJournals[i] + "}\n");
					referenceAreas[i].append("pages     = {"
							+ modelInfo.referencePages[i] + "}\n");
					referenceAreas[i].append("year      = {"
							+ modelInfo.referenceYears[i] + "}\n");
					referenceAreas[i].append("volume    = {"
							+ modelInfo.referenceVolumes[i] + "}\n");
					referenceAreas[i].append("number    = {"
							+ modelInfo.referenceNumbers[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				} else if (type.equals("Book")) {
					referenceAreas[i].append("author    = {"
							+ modelInfo.referenceAuthors[i] + "}\n");
					referenceAreas[i].append("booktitle = {"
							+ modelInfo.referenceBookTitles[i] + "}\n");
					referenceAreas[i].append("publisher = {"
							+ modelInfo.referencePublishers[i] + "}\n");
					referenceAreas[i].append("year      = {"
							+ modelInfo.referenceYears[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				} else if (type.equals("InCollection")) {
					referenceAreas[i].append("author    = {"
							+ modelInfo.referenceAuthors[i] + "}\n");
					referenceAreas[i].append("title     = {"
							+ modelInfo.referenceTitles[i] + "}\n");
					referenceAreas[i].append("booktitle = {"
							+ modelInfo.referenceBookTitles[i] + "}\n");
					referenceAreas[i].append("editor    = {"
							+ modelInfo.referenceEditors[i] + "}\n");
					referenceAreas[i].append("publisher = {"
							+ modelInfo.referencePublishers[i] + "}\n");
					referenceAreas[i].append("pages     = {"
							+ modelInfo.referencePages[i] + "}\n");
					referenceAreas[i].append("year      = {"
							+ modelInfo.referenceYears[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				} else if (type.equals("Misc")) {
					referenceAreas[i].append("author    = {"
							+ modelInfo.referenceAuthors[i] + "}\n");
					referenceAreas[i].append("title     = {"
							+ modelInfo.referenceTitles[i] + "}\n");
					referenceAreas[i].append("year      = {"
							+ modelInfo.referenceYears[i] + "}\n");
					referenceAreas[i].append("note      = {"
							+ modelInfo.referenceNotes[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				} else if (type.equals("URL")) {
					referenceAreas[i].append("author    = {"
							+ modelInfo.referenceAuthors[i] + "}\n");
					referenceAreas[i].append("title     = {"
							+ modelInfo.referenceTitles[i] + "}\n");
					referenceAreas[i].append("note      = {"
							+ modelInfo.referenceNotes[i] + "}\n");
					referenceAreas[i].append("link      = {"
							+ modelInfo.referenceLinks[i] + "}");
				}
				return;
			}
		}
		// new file purpose chosen
		for (int i = 0; i < 9; i++) {
			if (source == purposeChoices[i]) {
				// (re)adjust filename
				String modelname = modelNameField.getText();
				String purpose, format;
				// A new purpose first locks the name field. Only Original and Other unlock it so
				// the user can type a name.
				if (fileNameFields[i].isEnabled())
					fileNameFields[i].setEnabled(false);
				purpose = purposeChoices[i].getSelectedItem();
				// Choosing "---" empties the name. Other purposes rebuild it, so "torus", "Print"
				// and "PS" give "torus_Print.ps".
				if (purpose.equals("---")) {
					fileNameFields[i].setText("");
					return;
				} else if (purpose.equals("Original")
						|| purpose.equals("Other"))
					fileNameFields[i].setEnabled(true);
				format = (formatChoices[i].getSelectedItem()).toLowerCase();
				if (format != null && !format.equals("---"))
					fileNameFields[i].setText(modelname + "_" + purpose + "."
							+ format);
				else
					fileNameFields[i].setText(modelname + "_" + purpose);
				return;
			}
			// new file format chosen
			if (source == formatChoices[i]) {
				// (re)adjust filename
				String modelname = modelNameField.getText();
				String purpose, format, filename;
				purpose = purposeChoices[i].getSelectedItem();
				format = (formatChoices[i].getSelectedItem()).toLowerCase();
				// When the format changes to "---", the current file name is kept.
				if (format != null && format.equals("---"))
					// unknown extension, do not touch filename
					return;
				else if ((purpose.equals("Original") || purpose
						.equals("Other"))) {
					// For Original and Other rows, only the extension of the typed name changes.
					// "scan.dat" with OBJ becomes "scan.obj", "scan" becomes "scan.obj", and an
					// empty name stays empty.
					filename = fileNameFields[i].getText();
					if (filename.equals(""))
						return;
					int extIndex = filename.lastIndexOf(".");
					if (extIndex > -1)
						fileNameFields[i].setText(filename.substring(0,
								extIndex)
								+ "." + format);
					else
						fileNameFields[i].setText(filename + "." + format);
					return;
				}
				// either way, now set filename
				if (format != null && !format.equals("---"))
					fileNameFields[i].setText(modelname + "_" + purpose + "."
							+ format);
				else
					fileNameFields[i].setText(modelname + "_" + purpose);
				return;
			}
		}
	}

	/**
	 * Creates a dialog to create and edit an electronic model.
	 * 
	 * @param modal
	 *            True if dialog is to be modal.
	 */
	public SubmissionDialog(boolean modal) {
		// All components are created here, before buildUi places them in the layout; buildUi would
		// fail on fields still null.
		super(AppEnvironment.getFrame(), "Electronic Model Submission", modal);
		// The content pane uses BorderLayout because buildUi adds its parts under North, Center
		// and South.
		setLayout(new BorderLayout());
		titleLabel = new Label("Title");
		titleLabel.setFont(AppEnvironment.getFont(3));
		titleField = new TextField();
		modelNameLabel = new Label("Model Name (used as base name of files)");
		modelNameField = new TextField("");
		// With a text listener on the name field, the file names follow each keystroke.
		modelNameField.addTextListener(this);
		literatureLabel = new Label("Literature");
		literatureLabel.setFont(AppEnvironment.getFont(3));
		typeLabel = new Label("Type");
		entryTypes = new Choice[5];
		referenceLabel = new Label("Reference");
		referenceAreas = new TextArea[5];
		// The five reference rows start with type "---" and an empty area.
		for (int i = 0; i < 5; i++) {
			entryTypes[i] = new Choice();
			entryTypes[i].addItem("Article");
			entryTypes[i].addItem("Book");
			entryTypes[i].addItem("InCollection");
			entryTypes[i].addItem("Misc");
			entryTypes[i].addItem("URL");
			entryTypes[i].addItem("---");
			entryTypes[i].select("---");
			referenceAreas[i] = new TextArea(5, 30);
			referenceAreas[i].setFont(AppEnvironment.getFont(1));
		}
		for (int i = 0; i < 5; i++)
			entryTypes[i].addItemListener(this);
		filesLabel = new Label("Files");
		filesLabel.setFont(AppEnvironment.getFont(3));
		createLabel = new Label("Create", Label.CENTER);

		createBoxes = new Checkbox[9];
		purposeLabel = new Label("Purpose");
		purposeChoices = new Choice[9];
		fileNameLabel = new Label("File Name");
		fileNameFields = new TextField[9];
		formatLabel = new Label("Format");
		formatChoices = new Choice[9];
		Label sizeLabel = new Label("Size");
		sizeFields = new TextField[9];
		// Nine file rows are created. Each gets a purpose and a format choice, both starting at
		// "---", plus a name field and a size field.
		for (int i = 0; i < 9; i++) {
			createBoxes[i] = new Checkbox("  ");
			// file purpose
			purposeChoices[i] = new Choice();
			purposeChoices[i].addItem("Master");
			purposeChoices[i].addItem("Preview");
			purposeChoices[i].addItem("Applet");
			purposeChoices[i].addItem("Print");
			purposeChoices[i].addItem("Readme");
			purposeChoices[i].addItem("Image");
			purposeChoices[i].addItem("Original");
			purposeChoices[i].addItem("Other");
			purposeChoices[i].addItem("---");
			purposeChoices[i].select("---");
			purposeChoices[i].addItemListener(this);
			// file name
			fileNameFields[i] = new TextField();
			// file format
			formatChoices[i] = new Choice();
			formatChoices[i].addItem("BYU");
			formatChoices[i].addItem("JVX");
			formatChoices[i].addItem("OBJ");
			formatChoices[i].addItem("POLY");
			formatChoices[i].addItem("---");
			formatChoices[i].addItem("GIF");
			formatChoices[i].addItem("JPG");
			formatChoices[i].addItem("EPS");
			formatChoices[i].addItem("PS");
			// "---" appears twice in the format list as a group separator. Either one reads back
			// as "---", which the handlers treat as no format.
			formatChoices[i].addItem("---");
			formatChoices[i].addItem("FE");
			formatChoices[i].addItem("HTML");
			formatChoices[i].addItem("MGS");
			formatChoices[i].addItem("OFF");
			formatChoices[i].addItem("TXT");
			formatChoices[i].addItem("WRL");
			formatChoices[i].select("---");
			formatChoices[i].addItemListener(this);
			// size of file
			sizeFields[i] = new TextField();
			// Size fields are disabled, so users cannot edit them. Their text is only copied into
			// the model on Save.
			sizeFields[i].setEnabled(false);
		}
		// fixed defaults for the first three rows
		purposeChoices[0].select("Master");
		purposeChoices[0].setEnabled(false);
		formatChoices[0].select("JVX");
		purposeChoices[1].select("Applet");
		purposeChoices[1].setEnabled(false);
		formatChoices[1].select("OBJ");
		purposeChoices[2].select("Preview");
		purposeChoices[2].setEnabled(false);
		formatChoices[2].select("GIF");
		commentsLabel = new Label("Technical comments on files");
		commentsArea = new TextArea(2, 30);
		guidelinesLabel = new Label("Guidelines");
		guidelinesLabel.setFont(AppEnvironment.getFont(3));
		loadTemplateLabel = new Label("Load Template");
		templateField = new TextField();
		// With the action listener, Enter in the template field loads that template.
		templateField.addActionListener(this);
		// buildUi runs last because it places components that must already exist.
		buildUi();
	}

	/**
	 * Parse references.
	 */
	private final void parseReferences(TextArea[] areas) {
		// each reference text is split into lines
		String[] lines;
		String text;
		// counter counts only non-empty areas, so references are packed. If area 0 is empty and
		// area 1 is filled, that reference is stored at index 0.
		int counter = 0;
		for (int i = 0; i < 5; i++) {
			text = areas[i].getText();
			if (text == null || text.equals(""))
				// no reference here
				continue;
			// split the string
			lines = split(text, '\n');
			// split returns null only for null text, which the test above has already ruled out.
			if (lines == null) // String was empty => no references here
				continue;
			for (int j = 0; j < lines.length; j++) {
				if (lines[j] == null)
					continue;
				// The type from the area's choice is recorded for every line, including lines that
				// carry no braced value.
				modelInfo.referenceTypes[counter] = entryTypes[i]
						.getSelectedItem();

				// Each line yields the text between its first '{' and its last '}'. Lines without
				// braces, and the literal "null" written by update for missing values, are
				// skipped.
				text = substringBetween(lines[j], '{', '}');
				// The key is matched case-insensitively by prefix at the start of the line. Keys
				// missing from an area leave that slot's earlier model values untouched.
				if (text == null || text.equals("null"))
					continue;

				// write the references into the referenceArrays
				if (lines[j].regionMatches(true, 0, "author", 0, ("author")
						.length()))
					modelInfo.referenceAuthors[counter] = text;
				else if (lines[j].regionMatches(true, 0, "title", 0,
						("title").length()))
					modelInfo.referenceTitles[counter] = text;
				else if (lines[j].regionMatches(true, 0, "booktitle", 0,
						("booktitle").length()))
					modelInfo.referenceBookTitles[counter] = text;
				else if (lines[j].regionMatches(true, 0, "editor", 0,
						("editor").length()))
					modelInfo.referenceEditors[counter] = text;
				else if (lines[j].regionMatches(true, 0, "journal", 0,
						("journal").length()))
					modelInfo.referenceJournals[counter] = text;
				else if (lines[j].regionMatches(true, 0, "pages", 0,
						("pages").length()))
					modelInfo.referencePages[counter] = text;
				else if (lines[j].regionMatches(true, 0, "year", 0,
						("year").length()))
					modelInfo.referenceYears[counter] = text;
				else if (lines[j].regionMatches(true, 0, "volume", 0,
						("volume").length()))
					modelInfo.referenceVolumes[counter] = text;
				else if (lines[j].regionMatches(true, 0, "publisher", 0,
						("publisher").length()))
					modelInfo.referencePublishers[counter] = text;
				else if (lines[j].regionMatches(true, 0, "note", 0,
						("note").length()))
					modelInfo.referenceNotes[counter] = text;
				else if (lines[j].regionMatches(true, 0, "link", 0,
						("link").length()))
					modelInfo.referenceLinks[counter] = text;
			}
			counter++;
		}
		// set other strings to ""
		for (int i = counter; i < 5; i++) {
			// Slots after the last filled area are blanked in every field, so fewer references
			// after an edit leave no stale entries.
			modelInfo.referenceTypes[i] = "";
			modelInfo.referenceAuthors[i] = "";
			modelInfo.referenceTitles[i] = "";
			modelInfo.referenceBookTitles[i] = "";
			modelInfo.referenceEditors[i] = "";
			modelInfo.referenceJournals[i] = "";
			modelInfo.referencePages[i] = "";
			modelInfo.referenceYears[i] = "";
			modelInfo.referenceVolumes[i] = "";
			modelInfo.referencePublishers[i] = "";
			modelInfo.referenceNotes[i] = "";
			modelInfo.referenceLinks[i] = "";
		}
		// referenceCount is the number of non-empty areas, even if none of their lines held a
		// usable value.
		modelInfo.referenceCount = counter;
	}
}
