/*
 * Edits a Description through five text fields and two text areas. update fills them from the
 * owner, joining the secondary code and keyword arrays with commas. applyValues writes the values
 * back, splitting those two fields at commas with getEntries, which trims the entries and drops
 * blank ones. The layout matches the author panel: a title column weighted 1 beside a column
 * weighted 4 of rows built by addRow, each row split 1:4 between its label and its component.
 */
package jv.resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;

import jv.object.AppEnvironment;
import jv.object.PsPanel;
import jv.object.VerticalLayout;
import jv.vecmath.ArrayResizer;
import jv.objectGui.FillLayout;

import jvx.rsrc.SubmissionDialog;

/**
 * Panel of the submission form for a Description: abstract, detail, MSC2000 codes, keywords,
 * Zentralblatt identifier and software. Secondary codes and keywords are shown in one text field
 * each, separated by commas.
 *
 * @see     Description
 */
public class GeometryInfoPanel extends PsPanel {

	/**
	 * Text fields.
	 */
	public TextField abstractField, primaryField, secondaryField, keywordsField, zentralblattField;

	/**
	 * Text areas, the detail holding HTML paragraphs.
	 */
	public TextArea detailArea, softwareArea;

	/**
	 * Refresh the fields from the description of the owner.
	 */
	public boolean update(Object event) {
		// The owner must be a Description; any other owner makes the cast throw
		// ClassCastException.
		Description description = (Description)owner;
		abstractField.setText(description.abstractText);
		detailArea.setText(description.detail);
		primaryField.setText(description.primaryCode);
		// Arrays become one line of comma-separated text; a null array shows as an empty field,
		// since join(null, ',') gives "".
		secondaryField.setText(SubmissionDialog.join(description.secondaryCodes, ','));
		keywordsField.setText(SubmissionDialog.join(description.keywords, ','));
		zentralblattField.setText(description.zentralblatt);
		softwareArea.setText(description.software);
		return super.update(event);
	}

	/**
	 * Write the fields into the owner.
	 */
	public void applyValues() {
		Description description = (Description)owner;
		description.abstractText = abstractField.getText();
		description.detail = detailArea.getText();
		description.primaryCode = primaryField.getText();
		// A round trip normalizes the list: " 53A10, ,49Q05," is stored as {"53A10", "49Q05"}.
		description.secondaryCodes = getEntries(secondaryField.getText());
		description.keywords = getEntries(keywordsField.getText());
		description.zentralblatt = zentralblattField.getText();
		description.software = softwareArea.getText();
	}

	/**
	 * Split a comma separated text into its trimmed entries, dropping empty ones.
	 */
	private static String[] getEntries(String text) {
		// split drops trailing delimiters but keeps inner empty pieces, so "a, ,b," gives {"a", "
		// ", "b"} here.
		String[] pieces = SubmissionDialog.split(text, ',');
		int count = 0;
		// Kept entries are packed in place at the front of pieces; count never passes i, so no
		// unread piece is overwritten.
		for (int i = 0; i < pieces.length; i++) {
			if (!pieces[i].trim().equals(""))
				pieces[count++] = pieces[i].trim();
		}
		// The array is cut to the kept entries, giving {"a", "b"} for the example above.
		return ArrayResizer.resize(pieces, count);
	}

	/**
	 * Add a row with a label and a component.
	 */
	private static void addRow(Panel panel, String name, Component component) {
		Panel row = new Panel();
		row.setLayout(new FillLayout(0));
		// The label weighs 1 and the component 4, so every label column has the same width and the
		// inputs line up.
		row.add("Left Fill", new Label(name));
		row.add("Right Fill*4", component);
		panel.add(row);
	}

	//______________________________________________________________________
	// constructors

	/**
	 * Default constructor.
	 */
	public GeometryInfoPanel() {
		super();
		setLayout(new FillLayout(0));
		Panel p1 = new Panel();
		p1.setLayout(new BorderLayout());
		Label l = new Label("Description");
		l.setFont(AppEnvironment.getFont(3));
		p1.add("North", l);
		add("Left Fill", p1);

		p1 = new Panel();
		p1.setLayout(new VerticalLayout(3));
		abstractField = new TextField();
		addRow(p1, "Abstract", abstractField);
		// The detail area is five rows by forty columns, since it holds several HTML paragraphs.
		detailArea = new TextArea(5, 40);
		addRow(p1, "Detail", detailArea);
		primaryField = new TextField();
		addRow(p1, "MSC2000 Primary", primaryField);
		secondaryField = new TextField();
		addRow(p1, "MSC2000 Secondary", secondaryField);
		keywordsField = new TextField();
		addRow(p1, "Keywords", keywordsField);
		zentralblattField = new TextField();
		addRow(p1, "Zentralblatt", zentralblattField);
		softwareArea = new TextArea(3, 40);
		addRow(p1, "Software", softwareArea);
		add("Right Fill*4", p1);
	}
}
