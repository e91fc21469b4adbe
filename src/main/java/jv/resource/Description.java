package jv.resource;

import jv.object.PsObject;
import jv.object.DebugLog;

/**
 * This class is a container for properties describing a resource. 
 * 
 * In particular, it carries the abstract and the detailed description as well as 
 * information on the MSC classification of the resource, the keywords used to 
 * identify the resource and a list of software used in producing the resource. 
 *
 * @see     AuthorList
 */
public final class Description extends PsObject {

	/**
     * The abstract describing information contained in the resource. It is usually
     * a one or two sentence description of the resources content such as 
     * 'Rectangle in three dimensions' or Plate with a flat surface and four sides.
     * Its purpose is to lure the reader to investigate or not to investigate the 
     * resource. It should therefore not contain too much technical information such 
     * as classifications, methods used for computation, references or the like.
     */
	public String abstractText;
	
	/**
     * The detail describes all aspects of the resource in all the detail desired 
     * or required. This should be a fairly complete information about the resource
     * such as expected dimensions, method of calculation and input or output files
     * to be created or used. It is written in HTML format and may contain valid 
     * HTML text.
     */
	public String detail;

	/**
     * The primary MSC2000 classification code.
     * One class has to be declared as a primary classification, others
     * may be added as secondary classifications.
     */
	public String primaryCode;
	
	/** 
     * Optional additional MSC2000 classification codes.
     * One class has to be declared as a primary classification, others
     * may be added as secondary classifications.
     */
	public String[] secondaryCodes;

	/**
     * The <em>keywords</em> element denotes a list of keywords used by search 
     * engines or retrieval software to collect resources of similar kind or to 
     * identify similar resources. Typical keywords may be plate, flat, three.
     */
	public String[] keywords;

	/**
     * <em>zentralblatt</em> elements are used to store a unique identifier of 
     * the entry into the Zentralblatt abstracting service.
     */
	public String zentralblatt;

	/**
     * The <em>software</em> element is used to denote the software environment
     * used in the resource. Typically this indicates files or file extensions
     * to be used with the resource. It is usually listed in a block preformatted 
     * <pre>
     * <software><![CDATA[
     * java   vecmath/Point3d  legacies/*
     * mathematica  vecmath/*  graphics/*
     * ]]></software>
     * </pre>
     */
	public String software;

	/**
	 * Create a cloned copy of the receiver.
	 * @return    a clone of the receiver.
	 */
	public final Object clone()throws CloneNotSupportedException {
		// The clone shares every String with this object. Only the two arrays are copied, so
		// changing an entry in the clone's keywords or secondaryCodes leaves this object's arrays
		// unchanged.
		Description o = (Description)super.clone();
		if(o == null) return null;
		if(keywords != null)
			o.keywords = keywords.clone();
		if(secondaryCodes != null)
			o.secondaryCodes = secondaryCodes.clone();
		
		return o;
	}

	/**
	 * Initialize the container.
	 */
	public final void init() {
		super.init();
		abstractText = null;
		detail = null;
		primaryCode = null;
		secondaryCodes = null;
		keywords = null;
		zentralblatt = null;
		software = null;
	}

	/**
	 * Initialize property sheet from element data parsed by XML parser.
	 * @param element   description element read by xml parser.
	 * @param classes   node with classification and keywords, or null if these are inside element.
	 */
	public final void parseElements(XmlNode element, XmlNode classes) {
		// Resetting first means a null element or any early return leaves empty fields rather than
		// values from an earlier parse.
		init();
		if(element == null) {
			DebugLog.warning("missing method argument.");
			return;
		}
		int version;
		// A null classes node selects the layout where classification and keywords are nested
		// inside element; otherwise they are read from classes.
		if(classes == null)
			version = 1;	// classification data inside element
		else
			version = 2;	// classification data in separate node

		XmlNode node;
		XmlNode[] list;
		// find abstract tag and store it.
		if(version == 1) {
			abstractText = XmlDocument.findNodeText(element, "abstract");
			// get element with description detail.
			node = XmlDocument.findNode(element, "detail");
			// Without a detail element this layout returns here, so classification, keywords,
			// zentralblatt and software all stay null.
			if(node == null) return;
			// Detail starts with the detail node's own text, and each p child is appended after it
			// in order.
			detail = "";
			if (node.getText() != null)
				detail = node.getText();
			list = XmlDocument.getChildrenNamed(node, "p");
			if(list != null && list.length > 0) {
				StringBuffer line;
				for(int i = 0; i < list.length; i++) {
					// A plain paragraph is rewrapped in p tags, and one without text still gives
					// an empty paragraph. Mixed content is serialized as XML to keep its inline
					// markup.
					if (!list[i].isMixed()) { // get unformatted paragraph text.
						if (list[i].getText() == null) {
							detail += "<p></p>\n";
						} else {
							detail += "<p>"+list[i].getText()+"</p>\n";
						}
					} else {
						line = XmlNode.appendXml(new StringBuffer(""), list[i], "");
						if(line != null)
							detail += line.toString();
					}
				}
			}
			// get tags containing classification.
			XmlNode subNode = XmlDocument.findNode(element, "msc2000");
			// Each missing element from here on ends parsing, so every field read later stays
			// null.
			if(subNode == null) {
				DebugLog.warning("missing element: msc2000.");
				return;
			}
			primaryCode = XmlDocument.findNodeText(subNode, "primary");
			XmlNode[] subList = 
				XmlDocument.getChildrenNamed(subNode, "secondary");
			if(subList != null && subList.length > 0) {
				secondaryCodes = new String[subList.length];
				for(int i = 0; i < subList.length; i++) {
					secondaryCodes[i] = subList[i].getText();
					// A secondary element without text is stored as an empty string, so the array
					// holds no nulls.
					if(secondaryCodes[i] == null) secondaryCodes[i] = "";
				}
			}
			// read and store list of keywords.
			subNode = XmlDocument.findNode(element, "keywords");
			if(subNode == null) {
				DebugLog.warning("missing element: keywords.");
				return;
			}
			subList = XmlDocument.getChildrenNamed(subNode, "keyword");
			// An empty keywords element also ends parsing, before zentralblatt and software are
			// read.
			if (subList == null || subList.length == 0) {
				DebugLog.warning("missing element: keyword.");
				return;
			}
			keywords = new String[subList.length];
			for(int i = 0; i < subList.length; i++) {
				keywords[i] = subList[i].getText();
				if(keywords[i] == null) 
					keywords[i] = "";
			}
			// some optional additional tags.
			zentralblatt = XmlDocument.findNodeText(element, "zentralblatt");
			software = XmlDocument.findNodeText(element, "software");
		} 
		else {
			// get tags containing classification.
			primaryCode = XmlDocument.findNodeText(classes, "primary");
			XmlNode[] subList = XmlDocument.getChildrenNamed(classes, "secondary");
			if(subList != null && subList.length > 0) {
				secondaryCodes = new String[subList.length];
				for(int i = 0; i < subList.length; i++) {
					secondaryCodes[i] = subList[i].getText();
					if(secondaryCodes[i] == null) secondaryCodes[i] = "";
				}
			}
			// read and store list of keywords.
			XmlNode subNode = XmlDocument.findNode(classes, "keywords");
			// In this layout a missing keywords node is only logged, and parsing goes on to the
			// abstract and detail.
			if(subNode != null) {
				subList = XmlDocument.getChildrenNamed(subNode, "keyword");
				if(subList != null && subList.length > 0) {
					keywords = new String[subList.length];
					for(int i = 0; i < subList.length; i++) {
						// findNodeText tests the keyword node itself first, so each keyword's text is
						// the node's own text, as in the other layout.
						keywords[i] =XmlDocument.findNodeText(subList[i], "keyword");
						if(keywords[i] == null) 
							keywords[i] = "";
					}
				}
			} else {
				DebugLog.warning("missing keywords node.");
			}
			// get element with abstract text and description detail.
			abstractText = XmlDocument.findNodeText(element, "abstract");
			node = XmlDocument.findNode(element, "detail");
			// A missing detail element leaves detail null.
			if(node != null) {
				detail = "";
				if(node.getText() != null) {
					// Bare text in detail is logged but still kept as the leading part of detail.
					DebugLog.warning("Detail content not enclosed with <p> tags: <p>paragraph</p>.");
					detail = node.getText();
				}
				list = XmlDocument.getChildrenNamed(node, "p");
				if(list != null && list.length > 0) {
					for(int i = 0; i < list.length; i++) {
						if (!list[i].isMixed()) {
							if (list[i].getText() == null)
								detail += "<p></p>\n";
							else
								detail += "<p>" + list[i].getText() + "</p>\n";
						} else {
							StringBuffer line;
							line = XmlNode.appendXml(new StringBuffer(""), 
													list[i], "");
							if(line != null)
								detail += line.toString()+"\n";
						}
					}
				}
			}
		}
	}

	/**
	 * Store property sheet data as element for later output by XML parser.
	 * @return   element holding the description data.
	 */
	public final XmlNode toElement() {
		XmlNode element = new XmlNode("description");
		element.createChildWithText("abstract", abstractText);
		XmlNode node;
		// A null detail writes no detail element; msc2000, keywords, zentralblatt and software
		// follow either way.
		if(detail != null) {
			String data = detail.trim();
			// Detail that starts with p after trimming is written unchanged and untrimmed. Other
			// text is trimmed and wrapped, for example "abc" becomes "<p>\nabc\n</p>".
			if(data.startsWith("<p>"))
				element.createChildWithText("detail", detail);
			else
				element.createChildWithText("detail", "<p>\n"+data+"\n</p>");
		}
		node = element.createChild("msc2000");
		node.createChildWithText("primary", primaryCode);
		// A null or zero-length array writes one empty secondary element. In a non-empty array,
		// null and empty entries are skipped.
		if(secondaryCodes != null && secondaryCodes.length > 0) {
			for(int i = 0; i < secondaryCodes.length; i++) {
				if(secondaryCodes[i] != null && !secondaryCodes[i].equals("")) {
					node.createChildWithText("secondary", secondaryCodes[i]);
				}
			}
		}
		else 
			node.createChildWithText("secondary", "");
		node = element.createChild("keywords");
		// Keywords follow the same rule: a single empty keyword element when there are none, and
		// blank entries skipped otherwise.
		if(keywords != null && keywords.length > 0) {
			for(int i = 0; i < keywords.length; i++) {	
				if(keywords[i] != null && !keywords[i].equals(""))
					node.createChildWithText("keyword", keywords[i]);
			}
		}
		else 
			node.createChildWithText("keyword", "");
		// Zentralblatt is written only when set, while software is written even when null.
		if(zentralblatt != null)
			element.createChildWithText("zentralblatt", zentralblatt); 
		element.createChildWithText("software", software);

		return element;
	}

	//______________________________________________________________________
	// constructors

	/**
	 * Default constructor
	 */
	public Description() {
		super();
		init();
	}
}
