/*
 * Tests the XML reader and writer and the two form models built on them. It covers parsing of
 * attributes, doctype and mixed content, rejection of unbalanced input, and the writer's
 * indentation and empty-tag forms. It also covers how Description and AuthorList read their
 * elements, in both layouts, and write them back. Malformed text makes FormSupport.parse give
 * null.
 */
package jv.resource;

import static jvx.rsrc.FormSupport.parse;
import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

public class XmlTest {

	@Test
	public void parserReadsAttributesDoctypeAndSkipsComments() {
		XmlDocument doc = parse("<?xml version=\"1.0\"?>\n<!DOCTYPE eg-model SYSTEM \"http://x.org/eg.dtd\">\n"
			+ "<!-- a comment -->\n<eg-model><file_master format=\"jvx\" num=\"1\"><filename>a_b.jvx</filename></file_master>"
			+ "<empty/><title>Two words, 3.5 and -1</title></eg-model>");
		// The doctype's root name and system identifier are kept on the document.
		assertEquals("eg-model", doc.doctypeName);
		assertEquals("http://x.org/eg.dtd", doc.doctypeSystemId);
		XmlNode file = doc.root.getFirstChild();
		assertEquals("jvx", file.getAttribute("format"));
		assertEquals("1", file.getAttribute("num"));
		assertEquals("a_b.jvx", XmlDocument.findNodeText(doc.root, "filename"));
		// An empty element has no text, so findNodeText gives null rather than "".
		assertNull(XmlDocument.findNodeText(doc.root, "empty"));
		assertEquals("Two words, 3.5 and -1", XmlDocument.findNodeText(doc.root, "title"));
		// The comment is not a child node; the root holds file_master, empty and title.
		assertEquals(3, doc.root.countChildren());
	}

	@Test
	public void parserKeepsMixedContentInOrder() {
		XmlDocument doc = parse("<p>Some <b>bold</b> text</p>");
		assertTrue(doc.root.isMixed());
		Enumeration content = doc.root.getContent();
		// Text runs beside child elements are trimmed, so "Some " is stored as "Some".
		assertEquals("Some", content.nextElement());
		assertEquals("b", ((XmlNode)content.nextElement()).getName());
		assertEquals("text", content.nextElement());
		assertFalse(content.hasMoreElements());
		// On output, the text after a child starts on a new line and a blank is written after the
		// last text run.
		assertEquals("<p>Some <b>bold</b>\ntext </p>\n", XmlNode.appendXml(null, doc.root, "").toString());
	}

	@Test
	public void parserFailsOnUnbalancedTags() {
		// An unclosed root, a stray end tag and a '/' before another attribute are each rejected
		// with null.
		assertNull(parse("<a><b>text</b>"));
		assertNull(parse("<a></a></b>"));
		assertNull(parse("<a x=\"1\" / y>"));
	}

	@Test
	public void nodesWriteTextChildrenAndEmptyTags() {
		XmlNode root = new XmlNode("root");
		root.setAttribute("n", "1");
		// An attribute with an empty value is left out on writing.
		root.setAttribute("skipped", "");
		root.createChildWithText("inline", "one line");
		// Text containing a newline is written as an indented block with one line per text line,
		// while one-line text stays inline.
		root.createChildWithText("block", "a\nb");
		root.createChild("none");
		assertEquals("<root n=\"1\">\n\t<inline>one line</inline>\n\t<block>\n\t\ta\n\t\tb\n\t</block>\n\t<none/>\n</root>\n",
				XmlNode.appendXml(null, root, "").toString());
		XmlDocument doc = new XmlDocument();
		doc.root = new XmlNode("x");
		// The declaration ends with standalone="yes", and a childless root is written as an empty
		// tag.
		assertTrue(XmlDocument.toXml(doc).endsWith("standalone=\"yes\"?>\n<x/>\n"));
		// A document without a root produces no text at all.
		assertNull(XmlDocument.toXml(new XmlDocument()));
	}

	@Test
	public void descriptionReadsBothLayoutsAndWritesElement() {
		XmlNode element = parse("<description><abstract>Abs</abstract><detail><p>One</p><p>Two <b>bold</b></p></detail>"
			+ "<msc2000><primary>53A10</primary><secondary>49Q05</secondary><secondary/></msc2000>"
			+ "<keywords><keyword>k1</keyword></keywords><zentralblatt>Zbl 1</zentralblatt><software>S</software></description>").root;
		Description d = new Description();
		d.parseElements(element, null);
		assertEquals("Abs", d.abstractText);
		assertEquals("<p>One</p>\n<p>Two <b>bold</b>\n</p>\n", d.detail);
		// An empty secondary element keeps its slot as "", so the order of the codes is preserved.
		assertArrayEquals(new String[] {"49Q05", ""}, d.secondaryCodes);
		assertArrayEquals(new String[] {"k1"}, d.keywords);
		assertEquals("Zbl 1", d.zentralblatt);
		assertEquals("S", d.software);

		XmlNode classes = parse("<classification><primary>57M25</primary><keywords><keyword>old</keyword></keywords></classification>").root;
		// The second argument supplies the primary code and keywords when the description has no
		// msc2000 element, and fields missing from the new description become null.
		d.parseElements(parse("<description><abstract>A</abstract></description>").root, classes);
		assertEquals("57M25", d.primaryCode);
		assertArrayEquals(new String[] {"old"}, d.keywords);
		assertNull(d.detail);
		assertNull(d.secondaryCodes);

		// the v1 layout stops at a missing msc2000
		d.parseElements(parse("<description><detail><p>x</p></detail><keywords><keyword>k</keyword></keywords></description>").root, null);
		// The keywords after the missing msc2000 element are not read, so they stay null.
		assertNull(d.keywords);

		d.detail = "plain";
		// Null and empty keywords are dropped on writing, so only a and b appear.
		d.keywords = new String[] {"a", "", null, "b"};
		String xml = XmlNode.appendXml(null, d.toElement(), "").toString();
		// Plain detail text is wrapped in one p element.
		assertTrue(xml.contains("<detail>\n\t\t<p>\n\t\tplain\n\t\t</p>\n\t</detail>"));
		assertTrue(xml.contains("<keyword>a</keyword>\n\t\t<keyword>b</keyword>\n\t</keywords>"));
		// Null secondary codes still produce an empty secondary element, while a null zentralblatt
		// produces no element at all.
		assertTrue(xml.contains("<secondary/>"));
		assertFalse(xml.contains("zentralblatt"));
		d.detail = null;
		assertEquals(4, d.toElement().countChildren());
	}

	@Test
	public void authorListReadsBothAddressTagsAndWritesLines() {
		AuthorList list = new AuthorList();
		// The address is read from both line and l tags; the empty line is dropped, giving
		// "L1\nL2".
		list.parseAuthors(parse("<authors><author><firstname>A</firstname><address><line>L1</line><line/><line>L2</line></address></author>"
			+ "<author><lastname>B</lastname><address><l>Old</l></address></author></authors>").root);
		assertEquals(2, list.authorCount);
		assertEquals("L1\nL2", list.getField(0, 3));
		assertEquals("Old", list.getField(1, 3));
		// A row past the last author or a field code past 5 gives null.
		assertNull(list.getField(2, 0));
		assertNull(list.getField(0, 6));

		list.setField(1, 3, "X\n\nY\n");
		String xml = XmlNode.appendXml(null, list.toElement(), "").toString();
		// On writing, a blank inner address line is kept as an empty line element and the trailing
		// newline adds nothing.
		assertTrue(xml.contains("<address>\n\t\t\t\t<line>X</line>\n\t\t\t\t<line/>\n\t\t\t\t<line>Y</line>\n\t\t\t</address>"));

		// A root not named authors leaves the list as it was, while an empty authors element
		// resets the count to 0.
		list.parseAuthors(parse("<writers/>").root);
		assertEquals(2, list.authorCount);
		list.parseAuthors(parse("<authors/>").root);
		assertEquals(0, list.authorCount);
	}
}
