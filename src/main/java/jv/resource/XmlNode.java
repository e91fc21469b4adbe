package jv.resource;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jv.object.DebugLog;

/**
 * Representation of one single node in XML. Each node has a tag name, any number of attributes, 
 * enclosed text and any number of children. The structured part contains recursively again such 
 * nodes, while the mixed part contains alternating XmlNode elements and Strings.
 */
public class XmlNode implements Serializable {

	/**
	 * Tag name of node.
	 */
	public String name;

	/**
	 * Hashtable for attributes as tag_name/attribute_value pairs.
	 */
	public Hashtable attributes; 

	/**
	 * Text between tags.
	 */
	public String text;

	/**
	 * Vector holding the children (and strings) for mixed nodes.
	 */
	public Vector content;

	/**
	 * Set true if node is structured.
	 */
	public boolean structured;

	/**
	 * Set true if node is mixed.
	 */
	public boolean mixed;

	/**
	 * Parent of this node.
	 */
	public XmlNode parent;

	/**
	 * Also first child for quick searches.
	 */
	public XmlNode firstChild;

	/**
	 * Also last child for quick appending.
	 */
	public XmlNode lastChild;

	/**
	 * Next sibling of this node.
	 */
	public XmlNode nextSibling;

	/**
	 * Constructor initializing the tag-name without adding it to the parent node.
	 */
	public XmlNode(String name) {
		this.name = name;
		// New nodes are not mixed, so content added with addContent is only written once mixed is
		// set to true.
		structured = true;
		mixed = false;
	}

	/** 
	 * Recursively append data to the xml-buffer.
	 */
	public static StringBuffer appendXml(StringBuffer buffer, XmlNode node, String indent) {
		String name, attr, text;
		XmlNode child;

		// Callers must use the returned buffer, which is a new one when null is passed.
		if (buffer == null) {
			buffer = new StringBuffer(""); 
		}
		if (node == null) {
			return buffer;
		}

		// Start this node's opening tag.
		name = node.getName();
		buffer.append(indent + "<" + name);
	
		// Append any attributes.
		if (node.attributes != null) {
			Enumeration keys = node.attributes.keys();
			while(keys.hasMoreElements()) {
				// The local name is reused for attribute keys, which is why the closing tags call
				// getName() again. Hashtable enumeration order is unspecified, so attribute order
				// can differ from insertion order.
				name = (String) keys.nextElement();
				attr  = node.getAttribute(name);
				buffer.append(" " + name + "=\"" + attr + "\"");
			}
		}

		// Append body; check whether mixed or unmixed node.
		if (!node.isMixed()) {
			text = node.getText();
			child = node.getFirstChild();
			// If node is empty produce short closing statement.
			if (text == null || text.equals("")) {
				if (child == null) { 
					buffer.append("/>" + "\n"); 
					return buffer;								
				}
			} 
			buffer.append(">");
			// Text containing a newline character or any children start on a new line.
			boolean inlineText = true;
			int idx = -1;
			if (text != null) {
				idx = text.indexOf('\n');
			}
			// && binds tighter than ||, so a new line starts when the text holds a newline or when
			// there are any children.
			if (text != null && idx > -1 || child != null) {
				inlineText = false;
				buffer.append("\n");
			}
			// Append text.
			if (text != null) {
				int start = 0;
				String textIndent = indent + "\t";
				if (idx == -1) {
					if (!inlineText) {
						buffer.append(textIndent);
					}
					buffer.append(text);
					if (!inlineText) {
						buffer.append("\n");
					}
				} else {
					// Each line keeps its newline and gets the text indent; a tail without a
					// newline gets one added. With indent "" the text "a\nb" becomes "\ta\n\tb\n".
					do {
						buffer.append(textIndent + 
						text.substring(start, idx+1));
						start = idx+1;
						idx = text.indexOf('\n', idx+1);
					} while(idx != -1);
					if (start < text.length()) {
						buffer.append(textIndent + 
							text.substring(start, text.length()) + "\n"); //$NON-NLS-1$
					}
				}
			}

			// Append children.
			if (child != null) {
				// Append child nodes.
				buffer = appendXml(buffer, child, indent + "\t"); //$NON-NLS-1$
				child = child.nextSibling;
				while (child != null) {
					buffer = appendXml(buffer, child, indent + "\t"); //$NON-NLS-1$
					child = child.nextSibling;
				}
			}

			// Make closing of node nice by indenting.
			if (!inlineText) {
				buffer.append(indent);
			}
			buffer.append("</" + node.getName() + ">" + "\n"); //$NON-NLS-1$

		} else {
			// Start processing mixed node.
			Enumeration content = node.getContent();
			Object obj;
			boolean inlineText = true;
			// textIndent stays empty, so the text and children of a mixed node are indented at the
			// node's own level.
			String textIndent = "";
			if (content != null && content.hasMoreElements()) {
				// Append the body content between open/close tags in sequence.
				buffer.append(">");
				while(content.hasMoreElements()) {
					obj = content.nextElement();
					// Process either children or text.
					if (obj instanceof String) {
						text = (String)obj;
						// Check if text contains a newline character.
						int idx = -1;
						if (text != null) {
							idx = text.indexOf('\n');
							if (text != null && idx > -1) {
								inlineText = false;
							} else if (node.getFirstChild() != null) {
								inlineText = false;
							}
						}

						// Append text.
						if (text != null) {
							int start = 0;
							String lineIndent = indent + textIndent; 
							if (idx == -1) {
								// Append as inline text to tag interrupted by one line.
									if (text.length() == 1 && (text.equals(".") || text.equals(",") || 
										text.equals("?") || text.equals("!") || text.equals(";") || text.equals(":"))) {
										// A lone punctuation mark is pulled onto the end of the
										// previous line by dropping a trailing newline, for
										// example after a child's closing tag. The buffer is never
										// empty here because '>' was already appended.
										if (buffer.charAt(buffer.length()-1) == '\n') {
											buffer.setLength(buffer.length()-1);
										}
										buffer.append(text + "\n");
									} else {
										if (!inlineText) {
											buffer.append(lineIndent);
										}
										buffer.append(text);
										buffer.append(" ");
									}
							} else {
								do {
									buffer.append(lineIndent + 
										text.substring(start, idx+1));
									start = idx+1;
									idx = text.indexOf('\n', idx+1);
								} while(idx != -1);
								if (start < text.length()) {
									buffer.append(lineIndent + 
									 	text.substring(start, text.length()) + "\n"); //$NON-NLS-1$
								}
							}
						}
					} else {
						// Append a child node.
						child = (XmlNode)obj;
						if (child != null) {
							buffer = appendXml(buffer, child, indent + textIndent);
						}
					}
				}

				if (!inlineText) {
					buffer.append(indent);
				}
				buffer.append("</" + node.getName() + ">" + "\n"); //$NON-NLS-1$
			} else {
				// A mixed node with no content is written self-closing, whatever its text or
				// linked children.
				buffer.append("/>" + "\n"); 				
			}
		}

		return buffer;
	}


	/** 
	 * Whether node is a mixed node.
	 */
	public final boolean isMixed() {
		return mixed;
	}

	/**
	 * Whether node contains text.
	 */
	public final boolean hasText() {
		if (text != null) {
			return true;
		}
		return false;
	}

	/**
	 * Get attribute of node.
	 */
	public final String getAttribute(String name) {
		if (attributes == null) {
			return null;
		}
		return (String) attributes.get(name);
	}

	/**
	 * Get tag name of node.
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Add child node to this node.
	 */
	public final XmlNode addChild(XmlNode child) {
		if (child == null) {
			DebugLog.warning("missing child argument");
			return null;
		}
		// The child's own nextSibling is kept, so the child should be unlinked before it is added.
		child.parent = this;
		if (firstChild == null) {
			this.firstChild = child;
			lastChild = child;
		} else {
			lastChild.nextSibling = child;
			lastChild = child;
		}
		return child;
	}

	/**
	 * Append a characters as token of body of node.
	 */
	public final String appendText(String text) {
		if (this.text == null) {
			this.text = text;
		} else {
			// String.concat throws on a null argument, so null may only be passed while no text is
			// stored.
			this.text = this.text.concat(text);
		}
		return this.text;
	}

	/**
	 * Get body of node.
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Get body of mixed node.
	 */
	public final Enumeration getContent() {
		if (content == null) {
			return null;
		}
		return content.elements();
	}

	/**
	 * Add a string or a child node to content.
	 */
	public final void addContent(Object content) {
		if (this.content == null) {
			this.content = new Vector();
		}
		this.content.addElement(content);
	}

	/**
	 * Set attribute of node.
	 */
	public final void setAttribute(String name, String value) {
		// Null or empty values are ignored and leave any earlier value in place.
		if (value == null || value.equals("")) {
			return;
		}
		if (attributes == null) {
			attributes = new Hashtable(); 
		}
		attributes.put(name, value);
	}

	/**
	 * Count the number of children in this node.
	 */
	public final int countChildren() {
		int count = 0;
		XmlNode child = firstChild;
		while (child != null) {
			count++;
			child = child.nextSibling;
		}
		return count;
	}

	/**
	 * Set the next sibling of this node.
	 */
	public final void setNextSibling(XmlNode node) {
		if (node == null) {
			nextSibling = null;
		} else {
			// Only parent is copied; the parent's lastChild is not updated.
			nextSibling = node;
			nextSibling.parent = this.parent;
		}
	}

	/**
	 * Create new child with specified name and add it to this node.
	 */
	public final XmlNode createChild(String name) {
		if (name == null || name.equals("")) { //$NON-NLS-1$
			return null;
		}
		return addChild(new XmlNode(name));
	}

	/**
	 * Create new child with specified name and specified text and add it to this node.
	 */
	public final XmlNode createChildWithText(String name, String text) {
		XmlNode child = createChild(name);
		if (child == null) {
			return null;
		}
		// Replaces any existing text rather than appending.
		child.text = text;
		return child;
	}

	/**
	 * Get all children of this node as array.
	 */
	public final XmlNode[] getChildren() {
		XmlNode[] children;
		int nChildren; 
		nChildren = countChildren();
		if (nChildren == 0) {
			return null;
		}
		children = new XmlNode[nChildren];
		XmlNode child = firstChild;
		for (int i=0; i<nChildren; i++) {
			children[i] = child;
			child = child.nextSibling;
		}
		return children;
	}

	/**
	 * Get all children of this node with the given name as array.
	 */
	public final XmlNode[] getChildrenNamed(String symbol) {
		XmlNode[] children = null;
		XmlNode child = firstChild;
		Vector vec = null;
		while (child != null) {
			// Every child must have a non-null name here, unlike in findDescendant.
			if (child.getName().equals(symbol)) {
				if (vec == null) {
					vec = new Vector();
				}
				vec.addElement(child);
			}
			child = child.nextSibling;
		}
		if (vec != null) {
			children = new XmlNode[vec.size()];
			vec.copyInto(children);
		}
		return children;
	}

	/**
	 * Get first child of this node.
	 */
	public final XmlNode getFirstChild() {
		return firstChild;
	}

	/**
	 * Search names of node and recursively its children. 
	 */
	public final XmlNode findDescendant(String name) {
		XmlNode child;
		child = firstChild;
		// Check children on specified level.
		while (child != null) {
			String n = child.getName();
			if (n != null && n.equals(name)) {
				return child;
			}
			child = child.nextSibling;
		}

		// Check partial hierarchies.
		child = firstChild;
		while (child != null) {
			XmlNode found = child.findDescendant(name);
			if (found != null) {
				return found;
			}
			child = child.nextSibling;
		}

		return null;
	}
}
