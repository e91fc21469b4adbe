/*
 * Edits an AuthorList through a grid of five rows by six text components, with column index equal
 * to the list's field code. update copies the listed authors into the rows and blanks the
 * remaining rows, and applyValues writes back only the rows that hold text. The layout puts a
 * title column beside the grid in a 1:4 width ratio, with a header row of labels above the five
 * rows.
 */
package jv.resource;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;

import jv.object.AppEnvironment;
import jv.object.PsPanel;
import jv.object.VerticalLayout;
import jv.objectGui.FillLayout;

/**
 * Panel of the submission form for the authors of an AuthorList: five rows, each with the six
 * fields of one author. The address is a text area holding one address line a line.
 *
 * @see     AuthorList
 */
public class AuthorInfoPanel extends PsPanel {

	/**
	 * Text components indexed by row and by the field code of AuthorList.
	 */
	public TextComponent[][] fields = new TextComponent[5][6];

	/**
	 * Refresh the rows from the authors of the owner and clear the rows after them.
	 */
	public boolean update(Object event) {
		// The owner must be an AuthorList; any other owner makes the cast throw
		// ClassCastException.
		AuthorList authors = (AuthorList)owner;
		for (int i = 0; i < 5; i++) {
			for (int code = 0; code < 6; code++)
				fields[i][code].setText(i < authors.authorCount ? authors.getField(i, code) : "");
		}
		return super.update(event);
	}

	/**
	 * Write the rows holding any text into the owner, in order. Empty rows between them are
	 * closed up.
	 */
	public void applyValues() {
		AuthorList authors = (AuthorList)owner;
		int[] rows = new int[5];
		int count = 0;
		for (int i = 0; i < 5; i++) {
			for (int code = 0; code < 6; code++) {
				// A row counts once any of its fields has non-blank text, and break stops at that
				// field so the row index is recorded only once.
				if (!fields[i][code].getText().trim().equals("")) {
					rows[count++] = i;
					break;
				}
			}
		}
		// Example: text only in rows 0 and 3 gives count 2 and rows = {0, 3}, so row 3 is written
		// as author 1 and the list shrinks to two authors.
		authors.setAuthorCount(count);
		for (int i = 0; i < count; i++) {
			for (int code = 0; code < 6; code++)
				authors.setField(i, code, fields[rows[i]][code].getText());
		}
	}

	//______________________________________________________________________
	// constructors

	/**
	 * Default constructor.
	 */
	public AuthorInfoPanel() {
		super();
		setLayout(new FillLayout(0));
		Panel p1 = new Panel();
		p1.setLayout(new BorderLayout());
		Label l = new Label("Authors");
		l.setFont(AppEnvironment.getFont(3));
		p1.add("North", l);
		// "Left Fill" weighs 1 against the grid's "Right Fill*4", so the title column gets a fifth
		// of the width.
		add("Left Fill", p1);

		p1 = new Panel();
		p1.setLayout(new VerticalLayout(3));
		String[] names = {"First Name", "Last Name", "Organization", "Address", "E-Mail", "URL"};
		Panel p2 = new Panel();
		p2.setLayout(new FillLayout(2));
		for (int code = 0; code < 6; code++)
			p2.add("Fill", new Label(names[code]));
		p1.add(p2);
		for (int i = 0; i < 5; i++) {
			p2 = new Panel();
			p2.setLayout(new FillLayout(2));
			for (int code = 0; code < 6; code++) {
				// Code 3 gets a two-row text area without scrollbars, so an address can hold
				// several lines.
				if (code == 3)
					fields[i][code] = new TextArea("", 2, 10, TextArea.SCROLLBARS_NONE);
				else
					fields[i][code] = new TextField();
				// Every column weighs 1, so the six fields share each row equally and line up with
				// the header labels above them.
				p2.add("Fill", fields[i][code]);
			}
			p1.add(p2);
		}
		add("Right Fill*4", p1);
	}
}
