/*
 * Tests EgModel loading and saving and the text helpers of SubmissionDialog. It covers the caps on
 * references and files, skipping of unknown reference and file types, a save and reload without
 * references, defaults for missing parts, and edge cases of split, join and substringBetween. load
 * parses the text with FormSupport.parse and hands the document to loadFromDocument.
 */
package jvx.rsrc;

import static jvx.rsrc.FormSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

import jv.resource.XmlDocument;

public class EgModelTest {

	static EgModel load(String xml) {
		EgModel model = new EgModel();
		model.loadFromDocument(parse(xml));
		return model;
	}

	/**
	 * Each copy has '#' replaced by its index, so repeat("f#.txt", 2) gives "f0.txtf1.txt".
	 */
	static String repeat(String text, int count) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count; i++)
			b.append(text.replace("#", String.valueOf(i)));
		return b.toString();
	}

	@Test
	public void referencesAndFilesAreCapped() {
		EgModel model = load("<eg-model><description><abstract>A</abstract>"
			+ "<references>" + repeat("<refmisc><refauthor>R#</refauthor><refnote>N#</refnote></refmisc>", 6)
			+ "<refunknown/></references></description>"
			+ "<files>" + repeat("<file_other format=\"txt\"><filename>f#.txt</filename></file_other>", 12) + "</files></eg-model>");
		// Six references are given and five are kept; the unknown refunknown element is ignored.
		assertEquals(5, model.referenceCount);
		assertEquals("R4", model.referenceAuthors[4]);
		assertEquals("N0", model.referenceNotes[0]);
		// Twelve files are given and nine are kept, with the format attribute upper-cased to TXT.
		assertEquals(9, model.fileCount);
		assertEquals("f8.txt", model.fileNames[8]);
		assertEquals("TXT", model.fileFormats[8]);
	}

	@Test
	public void unknownTypesAreReportedAndSkipped() {
		EgModel model = load("<eg-model><description><references><refpaper><refauthor>X</refauthor></refpaper>"
			+ "<refbook><refauthor>Y</refauthor></refbook></references></description>"
			+ "<files><file_master format=\"jvx\"><filename>m.jvx</filename></file_master><file_movie/>"
			+ "<file_readme format=\"txt\"/><file_print/></files></eg-model>");
		assertEquals(2, model.referenceCount);
		// refpaper keeps a slot with a null type and is logged as void, while refbook maps to
		// "Book".
		assertNull(model.referenceTypes[0]);
		assertEquals("Book", model.referenceTypes[1]);
		assertTrue(logged().contains("void reference type = refpaper"));
		// the unknown file element takes no slot, the later ones move up
		assertEquals(3, model.fileCount);
		// file_readme is read as the usage Readme, and its format is upper-cased.
		assertEquals("Readme", model.fileUsages[1]);
		assertEquals("TXT", model.fileFormats[1]);
		String xml = XmlDocument.toXml(model.toDocument());
		assertTrue(xml.contains("<refbook num=\"2\">"));
		assertTrue(xml.contains("<file_print>"));

		model = load(MODEL);
		// A type of "---" writes no element and is logged, while the next reference keeps num 2.
		model.referenceTypes[0] = "---";
		xml = XmlDocument.toXml(model.toDocument());
		assertFalse(xml.contains("<refarticle"));
		assertTrue(xml.contains("<refurl num=\"2\">"));
		assertTrue(xml.contains("<filename>knot_Preview.gif</filename>"));
		assertTrue(logged().contains("void reference type = ---"));
	}

	@Test
	public void modelWithoutReferencesKeepsItsFiles() {
		EgModel model = load(MODEL);
		model.referenceCount = 0;
		String xml = XmlDocument.toXml(model.toDocument());
		// No references are written as an empty references element, and reading it back still
		// restores the files, comment, authors and software.
		assertTrue(xml.contains("<references/>"));
		EgModel back = load(xml);
		assertEquals(0, back.referenceCount);
		assertEquals("knot_Preview.gif", back.fileNames[2]);
		assertEquals("Made with care.", back.fileComment);
		assertEquals("Lovel", back.authors.getField(0, 1));
		assertEquals("Modeller 2", back.description.software);
	}

	@Test
	public void missingPartsEndTheLoadWithDefaults() {
		// With an empty description, the title is kept and no files are read.
		EgModel model = load("<eg-model><title>T</title><description/></eg-model>");
		assertEquals("T", model.title);
		assertEquals(0, model.fileCount);
		model = load("<eg-model><title>T</title><files/></eg-model>");
		assertEquals("T", model.title);
		model = new EgModel();
		// A null document gives the defaults: three files, the first named _Master.
		model.loadFromDocument(null);
		assertEquals(3, model.fileCount);
		assertEquals("_Master", model.fileNames[0]);
		// A file that cannot be read makes loadFile return false.
		assertFalse(model.loadFile("/nonexistent/model.xml"));
	}

	@Test
	public void splitDropsTrailingDelimiters() {
		// Trailing delimiters are dropped and inner empty pieces kept, yet runs of blanks act as
		// one separator; a text of only delimiters gives {""}, and null gives null.
		assertArrayEquals(new String[] {"a", "b"}, SubmissionDialog.split("a\nb\n\n", '\n'));
		assertArrayEquals(new String[] {"a", "", "b"}, SubmissionDialog.split("a,,b", ','));
		assertArrayEquals(new String[] {"a", "b"}, SubmissionDialog.split("a   b ", ' '));
		assertArrayEquals(new String[] {""}, SubmissionDialog.split("\n\n", '\n'));
		assertNull(SubmissionDialog.split(null, ','));
	}

	@Test
	public void joinAndSubstringBetween() {
		assertEquals("a,,b", SubmissionDialog.join(new String[] {"a", null, "b"}, ','));
		assertEquals("", SubmissionDialog.join(new String[] {null, "b"}, ','));
		assertEquals("", SubmissionDialog.join(null, ','));
		// Nested braces are balanced, so the text between the outer pair is returned. An empty
		// pair gives "", and a missing closing or opening brace gives null.
		assertEquals("a {b} c", SubmissionDialog.substringBetween("t = {a {b} c}", '{', '}'));
		assertEquals("", SubmissionDialog.substringBetween("t = {}", '{', '}'));
		assertNull(SubmissionDialog.substringBetween("t = {a", '{', '}'));
		assertNull(SubmissionDialog.substringBetween("none", '{', '}'));
	}
}
