package jv.resource;

import jv.object.PsObject;
import jv.object.DebugLog;
import jv.vecmath.ArrayResizer;

import jvx.rsrc.SubmissionDialog;

/**
 * This class  contains fields to store properties of a software or
 * publication author. An author recipient field of mails usually 
 * consists of name, affiliation its address and optional e-mail address 
 * and Web address. In general more than one author is present. 
 * 
 * @see     Description
 */
public final class AuthorList extends PsObject {

	/**
	 * number of authors
	 */
	public int authorCount;

	/**
	 * Reset to zero on initialization.
	 */
	public int cursor;

	/**
     * String array containing list of author data, indexed by field code
     * (0 first name, 1 last name, 2 organization, 3 address lines separated
     * by newlines, 4 e-mail, 5 url) and then by author.
     * Several individuals can be listed. The XML notation is shown below.
     * <pre>
     * <authors>
     * 	 <author>
     * 	     <firstname>...</firstname>
     * 	     <lastname>...</lastname>
     * 	     <affiliation>
     * 		<organization>...</organization>
     * 		<address>
     * 		   <line>...</line>
     * 		   <line>...</line>
     * 		</address>
     * 	     </affiliation>
     * 	     <email>...</email>
     * 	     <url>...</url>
     * 	 </author>
     * </authors>
     * </pre>
	 */
	public String[][] authorFields = new String[6][];

	/**
	 * Create a cloned copy of the receiver.
	 * @return    a clone of the receiver.
	 */
	public final Object clone() throws CloneNotSupportedException {

		AuthorList o = (AuthorList)super.clone();
		if(o == null) return null;
		// Replaces the array reference that super.clone shares with the original.
		if(authorFields != null)
			o.authorFields = SubmissionDialog.copyArray(authorFields);
		return o;
	}

	/**
	 * Initialize the container.
	 */
	public final void init() {
		super.init();
		authorCount = 0;
		cursor = 0;
		// The outer array of six field rows is kept. Each row is null until setAuthorCount
		// allocates it.
		for(int i = 0; i < 6; i++)
			authorFields[i] = null;
	}


	/**
	 * Set a field of an individual author. Logs a warning if the
	 * author index is out of range.
	 * @param ind	index of author
	 * @param code	field code
	 * @param value	new field value
	 */
	public final void setField(int ind, int code, String value) {
		// Only ind is range-checked here; code must lie in 0 to 5.
		if(ind < 0 || authorCount <= ind) {
			DebugLog.warning("index out of range]["+
					"ind = "+ind);
			return;
		}
		authorFields[code][ind] = value;
	}
	/**
	 * Return a field of an individual author, or null if an index is out of range.
	 * @param ind	index of author
	 * @param code	field code
	 */
	public final String getField(int ind, int code) {
		if(ind < 0 || authorCount <= ind) {
			DebugLog.warning("index out of range, "+
					"ind = "+ind);
			return null;
		}
		if(code < 0 || 6 <= code) {
			DebugLog.warning("index out of range, "+
					"code = "+code);
			return null;
		}
		return authorFields[code][ind];
	}
	/**
	 * Every field row is resized to n, keeping leading entries. Shrinking drops trailing authors,
	 * growing adds null entries, and a negative n throws NegativeArraySizeException.
	 */
	public final void setAuthorCount(int n) {
		authorCount = n;
		for(int j = 0; j < 6; j++) {
			authorFields[j] = ArrayResizer.resize(authorFields[j], n);
		}
	}

	/**
	 * Initialize property sheet from element data parsed by XML parser.
	 * @param authors   authors element read by xml parser.
	 */
	public final void parseAuthors(XmlNode authors) {
		// Unlike Description, nothing is reset first, so a null or wrongly named node leaves the
		// existing authors unchanged.
		if(authors == null) {
			DebugLog.warning("missing method argument.");
			return;
		}
		String ctype = authors.getName();
		if(ctype == null || !ctype.equals("authors")) {
			DebugLog.error("source node has wrong type = "+ctype);
			return;
		}
		XmlNode[] list = XmlDocument.getChildrenNamed(authors, "author");
		if(list != null) {
			// The rows are sized to the number of author children before they are filled.
			setAuthorCount(list.length);
			for (int i = 0; i < authorCount; i++) {
				authorFields[0][i] = XmlDocument.findNodeText(list[i], "firstname");
				authorFields[1][i] = XmlDocument.findNodeText(list[i], "lastname");
				authorFields[2][i] = XmlDocument.findNodeText(list[i], "organization");
				XmlNode address = XmlDocument.findNode(list[i], "address");
				XmlNode[] subList = XmlDocument.getChildrenNamed(address, "line");
				// Falls back to the old l tag, and the error is logged whenever no line children
				// are found.
				if (subList == null) {
					subList = XmlDocument.getChildrenNamed(address, "l");
					DebugLog.error("usage of old address <l> element tag found.\n\tPlease, replace all occurances of <l> with with new tag <line>.");
				}
				// Lines are joined with newlines and lines without text are skipped, so lines "A",
				// null, "B" give "A\nB".
				authorFields[3][i] = "";
				if (subList != null && subList.length > 0) {
					for (int j = 0; j < subList.length; j++) {
						if (subList[j].getText() != null) {
							if (authorFields[3][i] != null &&
								!authorFields[3][i].equals(""))
								authorFields[3][i] += "\n";
							authorFields[3][i] += subList[j].getText();
						}
					}
				}
				authorFields[4][i] = XmlDocument.findNodeText(list[i], "email");
				authorFields[5][i] = XmlDocument.findNodeText(list[i], "url");
			}
		} else {
			// With no author children the count drops to zero and every row becomes an empty
			// array.
			setAuthorCount(0);
			DebugLog.warning("missing authors.");
			return;
		}
	}

	/**
	 * Store property sheet data as element for later output by XML parser.
	 * @return   element holding the author data.
	 */
	public final XmlNode toElement() {
		XmlNode element = new XmlNode("authors");
		XmlNode node, affiliation, address;
		for (int i = 0; i < authorCount; i++) {
			node = element.createChild("author");
			node.createChildWithText("firstname", authorFields[0][i]);
			node.createChildWithText("lastname", authorFields[1][i]);
			affiliation = node.createChild("affiliation");
			affiliation.createChildWithText("organization", authorFields[2][i]);
			address = affiliation.createChild("address");
			
			// The address is split back into one line element per newline-separated part. An empty
			// address leaves the address element without children.
			if (authorFields[3][i] != null && !authorFields[3][i].equals(""))  {
				String[] list = SubmissionDialog.split(authorFields[3][i], '\n');
				if (list != null && list.length > 0) {
					for (int j = 0; j < list.length; j++) {
						address.createChildWithText("line", list[j]);
					}
				}
			}
			node.createChildWithText("email", authorFields[4][i]);
			node.createChildWithText("url", authorFields[5][i]);
		}
		return element;
	}

	//______________________________________________________________________
	// constructors

	/**
	 * Default constructor.
	 */
	public AuthorList() {
		super();
		init();
	}
}
