/*
 * Gives object panels an owner reference, a needsUpdate flag and an addNotify hook that catches up
 * a stale panel before its peer is created. Subclasses override update to fill their fields and
 * must chain to super.update, because only that call clears the flag. rows and insetSize are plain
 * settings read by layout code, with insetSize used for all four insets.
 */
package jv.object;

import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * Panel kept by a PsObject under a name. update refreshes it from its owner; subclasses extend
 * it to read their fields. A panel marked with needsUpdate while hidden refreshes when it is
 * shown again.
 */
public class PsPanel extends Panel implements NamedUpdatable {
	/** Object whose values the panel shows.	*/
	public PsObject owner;
	/** Set by PsObject.updatePanels while the panel is not showing.	*/
	public boolean needsUpdate = false;
	/** Number of rows the panel is meant to hold.	*/
	public int rows = 0;
	/** Size of the insets on every side.	*/
	public int insetSize = 0;

/**
 * Set the object whose values the panel shows.
 * @param owner Owner of the panel.
 */
public void setOwner(PsObject owner) {
	this.owner = owner;
}

/**
 * Refresh the panel from its owner. Subclasses fill their fields, then call this method.
 * @param event Object that caused the update.
 */
public boolean update(Object event) {
	// Clearing here is why subclasses must chain to this method; a subclass that skipped it would
	// stay marked and refresh again on every addNotify.
	needsUpdate = false;
	return true;
}

/**
 * A panel marked while hidden refreshes from its owner before it is shown again.
 */
public void addNotify() {
	// The refresh runs before super.addNotify so fields hold current values when the peers are
	// built; with no owner the flag stays set.
	if (needsUpdate && owner != null)
		update(owner);
	super.addNotify();
}

public Insets getInsets() {
	// A new Insets is built on each call from insetSize, so the default 0 gives no border at all.
	return new Insets(insetSize, insetSize, insetSize, insetSize);
}

/**
 * Add a label showing the text.
 * @param text Text of the label.
 */
public void addLabel(String text) {
	add(new Label(text));
}

/**
 * Add a grooved horizontal line.
 * @param lines Thickness of the line.
 */
public void addLine(int lines) {
	add(new GroovedLineCanvas(this, lines));
}
}
