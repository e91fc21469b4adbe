package jv.resource;

import java.io.Serializable;

import jv.object.DebugLog;

/**
 * An XmlDocument represents the complete XML document. 
 *
 */
public class XmlDocument implements Serializable {

	/**
	 * Name of the document type. 
	 */
	public String doctypeName; 

	/**
	 * Path to the XML DTD.
	 */
	public String doctypeSystemId; 

	/**
	 * Master node of the document.
	 */
	public XmlNode root;

	/**
	 * Header token of XML.
	 */
	public String header;

	/**
	 * Constructor leaving all fields empty.
	 */
	public XmlDocument() {
		doctypeName = null;
		doctypeSystemId = null;
		root = null;
		header = null;
	}

	/**
	 * Get the children of a structured XML node. 
	 * @param node XmlNode whose children are to be returned.
	 */
	public static XmlNode[] getChildren(XmlNode node) {
		if (node == null) {
			DebugLog.warning("missing node argument."); 
			return null;
		} 
		// Null, never an empty array, when the node has no children.
		return node.getChildren();
	}

	/**
	 * Get the children with the given name of a structured XML node. 
	 * @param node XmlNode whose children are to be returned.
	 */
	public static XmlNode[] getChildrenNamed(XmlNode node, String name) {
		if (node == null) {
			DebugLog.warning("missing node argument."); 
			return null;
		} 
		// Null when no child matches, including when name is null.
		return node.getChildrenNamed(name);
	}

	/** 
	 * Create the XML text of a document, including header and doctype.
	 */
	public static String toXml(XmlDocument xmlDoc) {
		if (xmlDoc == null) {
			DebugLog.warning("missing XML source."); 
			return null;
		} 
		XmlNode root = xmlDoc.root;
		if (root == null) {
			DebugLog.warning("missing root node in XML source."); 
			return null;
		} 
		String doctypeName = xmlDoc.doctypeName;
		String doctypeSystemId = xmlDoc.doctypeSystemId;

		StringBuffer buffer = new StringBuffer("");
		// The declaration is fixed text; the header field is not consulted when writing.
		buffer.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>\n"); 

		// A DOCTYPE line is written only when both name and system id are set; otherwise the XML
		// is still produced, just without it.
		if (doctypeName != null && doctypeSystemId != null) { 
			buffer.append("<!DOCTYPE " + doctypeName +" SYSTEM \"" + doctypeSystemId + "\">" + "\n");
		} else {
			DebugLog.message("missing DTD information.", false);
		}

		// Append the tags of children.
		buffer = XmlNode.appendXml(buffer, root, ""); 
		return buffer.toString();
	}

	/**
	 * Search for a node in structure. Recursively descend the structure.
	 * @param node XmlNode to be searched.
	 * @param name name of node. 
	 */
	public static XmlNode findNode(XmlNode node, String name) {
		if (node == null) {
			DebugLog.warning("missing node argument.");
			return null;
		}
		// Check whether this node fits name.
		else {
			// The node itself is tested before its descendants, and a null name never matches.
			String n = node.getName();
			if (n != null && n.equals(name)) {
				return node;
			}
		}

		// Recursively search node in structure.
		return node.findDescendant(name);
	}

	/**
	 * Search for the text string of a node in structure. 
	 * Recursively descend the structure.
	 * @param node XmlNode to be searched.
	 * @param name name of node. 
	 */
	public static String findNodeText(XmlNode node, String name) {
		if (node == null) {
			DebugLog.warning("missing node argument.");
			return null;
		}
		// Check whether this node fits name.
		else {
			// Same search order as findNode; null comes back both when nothing matches and when
			// the matching node has no text.
			String n = node.getName();
			if (n != null && n.equals(name)) {
				return node.getText();
			}
		}

		// Recursively search node in structure.
		XmlNode found = node.findDescendant(name);
		if (found == null) return null;
		return found.getText();
	}

}
