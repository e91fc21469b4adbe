/*
 * Tests of the submission form that check loading, editing, saving, clearing and resetting against
 * the sample model in FormSupport. Each test starts the application first and closes leftover
 * dialogs afterwards, and most of them open the form on a freshly written model file. Saving goes
 * through the export dialog and file chooser that FormSupport drives, and the saved file is then
 * loaded into a new EgModel to check that the edits come back. Choice and text events are sent to
 * the dialog by hand, because setting a component from code does not fire the listeners a user's
 * input would.
 */
package jvx.rsrc;

import static jvx.rsrc.FormSupport.*;
import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jv.object.Exporter;
import jv.resource.AuthorInfoPanel;
import jv.resource.GeometryInfoPanel;

public class SubmissionDialogTest {

	@Before
	public void setUp() throws Exception {
		startApplication();
	}

	@After
	public void tearDown() {
		closeWindows();
	}

	static AuthorInfoPanel authors(EgModel model) {
		// The panels are looked up by their string key, and the cast assumes the panel stored
		// under that key is an AuthorInfoPanel.
		return (AuthorInfoPanel)model.authors.getPanel("model: author info");
	}

	static GeometryInfoPanel geometry(EgModel model) {
		return (GeometryInfoPanel)model.description.getPanel("model: geometry info");
	}

	@Test
	public void loadFillsTheForm() throws Exception {
		SubmissionDialog d = openForm(MODEL, null).dialog;
		assertEquals("Torus Knot", d.titleField.getText());
		assertEquals("knot", d.modelNameField.getText());
		AuthorInfoPanel a = authors(d.modelInfo);
		// Rows index authors and columns index fields. In this model column 1 holds the last name,
		// column 3 the address with one line per XML line element, and column 5 the URL. Row 2 is
		// empty because the model has only two authors.
		assertEquals("Lovel", a.fields[0][1].getText());
		assertEquals("Road 1\nTown A", a.fields[0][3].getText());
		assertEquals("http://b.org", a.fields[1][5].getText());
		assertEquals("", a.fields[2][0].getText());
		GeometryInfoPanel g = geometry(d.modelInfo);
		assertEquals("A knotted tube.", g.abstractField.getText());
		// Each detail paragraph keeps its p tags and is followed by a newline, including the last
		// one.
		assertEquals("<p>First paragraph.</p>\n<p>Second one.</p>\n", g.detailArea.getText());
		assertEquals("57M25", g.primaryField.getText());
		// Repeated secondary codes and keywords are joined by commas with no spaces in between.
		assertEquals("53A05,57M27", g.secondaryField.getText());
		assertEquals("knot,torus", g.keywordsField.getText());
		assertEquals("Modeller 2", g.softwareArea.getText());
		assertEquals("Article", d.entryTypes[0].getSelectedItem());
		// A reference is shown as one line per field, with the key padded to a fixed width before
		// an equals sign and the value in braces.
		assertTrue(d.referenceAreas[0].getText().startsWith("author    = {C. Doe}\ntitle     = {Knots}\njournal   = {J. Ex.}"));
		assertEquals("URL", d.entryTypes[1].getSelectedItem());
		assertTrue(d.referenceAreas[1].getText().contains("link      = {http://knots.org}"));
		assertEquals("---", d.entryTypes[2].getSelectedItem());
		assertEquals("knot_Applet.obj", d.fileNameFields[1].getText());
		assertEquals("GIF", d.formatChoices[2].getSelectedItem());
		assertEquals("100", d.sizeFields[0].getText());
		assertEquals("Made with care.", d.commentsArea.getText());
	}

	@Test
	public void loadOldFormatAndGzip() throws Exception {
		// Builds the older layout from the same model: primary and secondary codes and keywords
		// sit inside classification instead of msc2000, and the software element is dropped in
		// favour of softwareproduced inside files. The assertions then show that the older
		// elements fill the same fields as the new ones.
		String old = MODEL.replace("<msc2000>", "<classification>").replace("</msc2000>\n", "")
			.replace("</keywords>", "</keywords></classification>")
			.replace("<software>Modeller 2</software>", "")
			.replace("<filecomment>", "<softwareproduced>Old Modeller</softwareproduced><filecomment>");
		EgModel model = new EgModel();
		assertTrue(model.loadFile(write("old.xml", old).getPath()));
		assertEquals("57M25", model.description.primaryCode);
		assertEquals("torus", model.description.keywords[1]);
		assertEquals("Old Modeller", model.description.software);
		assertEquals("Lovel", model.authors.getField(0, 1));
		assertEquals("Knots", model.referenceTitles[0]);
		assertEquals("knot_Preview.gif", model.fileNames[2]);

		// A gzip-compressed copy of the model must load to the same values as the plain file.
		File gz = new File(dir, "model.xml.gz");
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write(MODEL.getBytes("ISO-8859-1"));
		}
		model = new EgModel();
		assertTrue(model.loadFile(gz.getPath()));
		assertEquals("Torus Knot", model.title);
		assertEquals("Kahn", model.authors.getField(1, 1));
		assertEquals("Made with care.", model.fileComment);
	}

	@Test
	public void saveWritesTheEditsAndLoadsBack() throws Exception {
		SubmissionDialog d = openForm(MODEL, null).dialog;
		d.titleField.setText("Edited Knot");
		AuthorInfoPanel a = authors(d.modelInfo);
		a.fields[1][1].setText("Cerf");
		// row 2 stays empty between two authors
		a.fields[3][0].setText("Eve");
		// The trailing newline must not produce an empty line element, so the address saves as a
		// single line.
		a.fields[3][3].setText("Lane 3\n");
		// Keywords are trimmed and empty entries dropped, so the field with text " knot, , braid "
		// saves only knot and braid.
		geometry(d.modelInfo).keywordsField.setText(" knot, , braid ");
		// Emptying the applet row tests how save handles a gap in the file table.
		d.fileNameFields[1].setText("");
		String xml = save(d, "saved.xml");
		assertTrue(xml.contains("<title>Edited Knot</title>"));
		assertTrue(xml.contains("<lastname>Cerf</lastname>"));
		assertTrue(xml.contains("<keyword>braid</keyword>"));
		assertTrue(xml.contains("<line>Lane 3</line>"));
		assertFalse(xml.contains("<line/>"));
		// the preview moved up into the emptied row
		press(d, d.resetButton);
		assertEquals("knot_Preview.gif", d.fileNameFields[1].getText());
		assertEquals("GIF", d.formatChoices[1].getSelectedItem());

		EgModel back = new EgModel();
		assertTrue(back.loadFile(new File(dir, "saved.xml").getPath()));
		assertEquals("Edited Knot", back.title);
		// The empty author row is dropped, so there are three authors rather than four and the one
		// entered in row 3 loads at index 2.
		assertEquals(3, back.authors.authorCount);
		assertEquals("Cerf", back.authors.getField(1, 1));
		assertEquals("Eve", back.authors.getField(2, 0));
		assertEquals("Lane 3", back.authors.getField(2, 3));
		assertArrayEquals(new String[] {"knot", "braid"}, back.description.keywords);
		assertEquals("Knots", back.referenceTitles[0]);
		assertEquals("http://knots.org", back.referenceLinks[1]);
		assertEquals("knot_Master.jvx", back.fileNames[0]);
		// The lowercase format attribute jvx is loaded as the choice item JVX.
		assertEquals("JVX", back.fileFormats[0]);
		assertEquals("Made with care.", back.fileComment);
	}

	@Test
	public void clearEmptiesAndResetRestores() throws Exception {
		SubmissionDialog d = openForm(MODEL, null).dialog;
		d.titleField.setText("Changed");
		authors(d.modelInfo).fields[0][1].setText("Changed");
		geometry(d.modelInfo).abstractField.setText("Changed");
		press(d, d.resetButton);
		assertEquals("Torus Knot", d.titleField.getText());
		assertEquals("Lovel", authors(d.modelInfo).fields[0][1].getText());
		assertEquals("A knotted tube.", geometry(d.modelInfo).abstractField.getText());

		press(d, d.clearButton);
		assertEquals("", d.titleField.getText());
		assertEquals("", authors(d.modelInfo).fields[0][1].getText());
		assertEquals("", geometry(d.modelInfo).abstractField.getText());
		assertEquals("", geometry(d.modelInfo).keywordsField.getText());
		assertEquals("", d.referenceAreas[0].getText());
		assertEquals("", d.commentsArea.getText());
	}

	@Test
	public void templateFieldLoadsOrEmpties() throws Exception {
		EgModel model = openForm(MODEL.replace("Torus Knot", "First"), null);
		SubmissionDialog d = model.dialog;
		d.templateField.setText(write("template.xml", MODEL).getPath());
		// Pressing on the template field acts like Enter and loads that file into the form in
		// place of the current model.
		press(d, d.templateField);
		assertEquals("Torus Knot", d.titleField.getText());
		assertEquals("Kahn", authors(model).fields[1][1].getText());

		// A path that does not exist empties the field, while the model keeps the title loaded
		// from the template and not the one it was opened with.
		d.templateField.setText(new File(dir, "none.xml").getPath());
		press(d, d.templateField);
		assertEquals("", d.templateField.getText());
		assertEquals("Torus Knot", model.title);
	}

	/** Select an item of a choice, as the user does. */
	static void choose(SubmissionDialog d, Choice choice, String item) {
		// Choice.select does not fire an item event, so the event is sent to the dialog by hand.
		choice.select(item);
		d.itemStateChanged(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
	}

	@Test
	public void fileTableFollowsNameAndChoices() throws Exception {
		SubmissionDialog d = openForm(MODEL, null).dialog;
		d.purposeChoices[3].select("Other");
		d.fileNameFields[3].setText("mine.txt");
		d.modelNameField.setText("torus");
		// Renaming the model renames every row whose name follows the model_Purpose pattern, from
		// knot_Master.jvx to torus_Master.jvx. The Other row with its own name is left unchanged.
		d.textValueChanged(new TextEvent(d.modelNameField, TextEvent.TEXT_VALUE_CHANGED));
		assertEquals("torus_Master.jvx", d.fileNameFields[0].getText());
		assertEquals("torus_Preview.gif", d.fileNameFields[2].getText());
		assertEquals("mine.txt", d.fileNameFields[3].getText());

		// A purpose with no format chosen yet gets a name without an extension, and choosing PS
		// then adds .ps.
		choose(d, d.purposeChoices[4], "Print");
		assertEquals("torus_Print", d.fileNameFields[4].getText());
		choose(d, d.formatChoices[4], "PS");
		assertEquals("torus_Print.ps", d.fileNameFields[4].getText());
		// On a name the user typed, a format change replaces only the extension, so mine.txt
		// becomes mine.html.
		choose(d, d.formatChoices[3], "HTML");
		assertEquals("mine.html", d.fileNameFields[3].getText());
		choose(d, d.purposeChoices[4], "---");
		assertEquals("", d.fileNameFields[4].getText());

		choose(d, d.entryTypes[2], "Book");
		// Each field of the Book entry template is filled with the placeholder null.
		assertEquals("author    = {null}\nbooktitle = {null}\npublisher = {null}\nyear      = {null}\nlink      = {null}",
				d.referenceAreas[2].getText());
	}

	@Test
	public void saveCallsTheExporterForCheckedFiles() throws Exception {
		List<String> calls = new ArrayList<>();
		// Records each export call as its type, path and, when given, its size.
		Exporter exporter = new Exporter() {
			public void exportFile(int type, String fileName) {
				calls.add(type + " " + fileName);
			}
			public void exportFile(int type, String fileName, int width, int height) {
				calls.add(type + " " + fileName + " " + width + "x" + height);
			}
		};
		SubmissionDialog d = openForm(MODEL, exporter).dialog;
		// row 3 stays empty above the checked Image row
		d.purposeChoices[4].select("Image");
		d.fileNameFields[4].setText("knot_Image.jpg");
		d.formatChoices[4].select("JPG");
		// Unchecks the applet row, so no export call is expected for that file.
		d.createBoxes[1].setState(false);
		d.createBoxes[4].setState(true);
		save(d, "exported.xml");
		String path = dir.getPath() + "/";
		// Only the master and the preview are exported, into the folder chosen in the file
		// chooser. The preview gets width 240 from its imagewidth element and height -1, since the
		// model gives no height. The checked JPG row brings no export call but the log message
		// checked below.
		assertEquals(List.of("35 " + path + "knot_Master.jvx", "41 " + path + "knot_Preview.gif 240x-1"), calls);
		assertTrue(logged().contains("file with extension = jpg"));
	}
}
