package jv.object;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of named objects with tag bits, a parent, listeners and named panels. update passes a
 * change on to panels, then listeners, then the parent.
 */
public abstract class PsObject implements NamedUpdatable, Cloneable, Serializable {
    /** Counter for number of Instances.	*/
	public static int instanceCount = 0;

    // ------------------
	// Object Data Fields
    // ------------------

	// ----- general ------
    /** Name of the object (if an objects needs a String name)	*/
	public String name;

	// ----- linking ------
    /** Owner of current object if nested.	*/
	public transient NamedUpdatable parent;
	/**
	 * Each element must be a NamedUpdatable, since update casts it. Transient fields are null
	 * after deserialization.
	 */
	public transient Vector listeners;

	
	// ----- display ------
	/** Panels with associated objects.	        */
	public transient Hashtable panels;

	// ---- substitute class -----

	/** Bitset showing flags of the object.	*/
	public BitSet  tagBits;	

    // --------------------
	// Construction Methods
    // --------------------
	
/**
 * Constructor, counts the instances.
 */
public PsObject() {
	// Counts constructions only. It is never decremented, and clone does not run the constructor,
	// so clones are not counted.
	instanceCount++;
	// ----- general ------
	this.tagBits			= null;

	// ----- linking ------
	this.parent				= null;	// basic owner
	this.listeners			= null;

	// ------ gui --------
	this.panels             = null;
}

/**
 * Clone this object.
 * Tag bits are cloned, parent, listeners and panels are not copied.
 */
public Object clone() throws CloneNotSupportedException {
	// The clone is detached from parent, listeners and panels, so it never reaches the original's
	// observers or GUI. A null name becomes "".
	PsObject objNew = null;
	try {
		// copy reference to all base class members
		objNew = (PsObject) super.clone();
	} catch (CloneNotSupportedException cloneEx) {
		cloneEx.printStackTrace();
		return null;
	}

	// ---- substitute class ----
	// copy local flag variables
	if (this.tagBits != null)
		objNew.tagBits = (BitSet) tagBits.clone();

	// ----- linking ------
	objNew.parent      = null;	// basic owner not cloned
	objNew.listeners   = null;	// reference to observers are not copied.
	objNew.panels      = null;	// reference to GUI elements aren't cloned.
	objNew.name        = name != null ? name : "";

	return objNew;
}

/**
 * Initialize the object. Subclasses extend it to clear their own fields; the panels are kept.
 */
public void init() {
}

/**
 * Reset the object to its initial state through init.
 */
public void reset() {
	init();
}

    // -----------------------
	// General Utility Methods
    // -----------------------

/**
 * Update panels, listeners and parent after a change of this object
 * or of one of its panels.
 * @see #updatePanels
 */
public boolean update(Object action) {
	// Only events from this object or one of its panel values are handled. Other non-null sources
	// log a warning and return false without notifying anyone. A null action skips the panels but
	// still notifies listeners and parent.
	if (action == this || (action != null && panels != null && panels.contains(action))) {
		updatePanels(action);
	} else if (action != null) {
		String text = "could not handle event:\n"+
						"\tthis     = " + this.getClass().getName() + ", name " + (name!=null?name:"") +"\n" +
						"\tevent    = " + action.getClass().getName();
		if (action instanceof NamedUpdatable)
			text += ", name="+((NamedUpdatable)action).getName();
		DebugLog.warning(text + "\n\tmissing implementation of update(Object)");
		return false;
	}

	// inform all the observers
	if (listeners != null) {
		Enumeration enu = listeners.elements();
		while (enu.hasMoreElements())
			((NamedUpdatable)enu.nextElement()).update(this);
	}

	// Inform parent, if it is an updatable element
	if (this.parent != null) {
		// The overall result is the parent's result, or true when there is no parent.
		return this.parent.update(this);
	} else
		return true;
}

/**
 * Update the displayed panels.
 *
 * The panel which is the source 'action' is not updated, since it
 * generated the event itself. Panels not showing are only marked
 * to need an update.
 *
 * @param action event source, this object or one of its panels
 * @return boolean  Error code, false if the event could not be handled.
 */
public final boolean updatePanels(Object action) {
	// If we don't have a panel just return successfully
	if (this.panels == null)
		return true;

	// Update panels, unless they are the target action with the event action
	if (action==null) {
		// A null action is treated as this object, so every panel is refreshed.
		DebugLog.warning("unknown event==null");
		action = this;
	}

	if (action != this && !this.panels.contains(action)) {
		String text = "could not handle event:\n"+
						"\tthis     = " + this.getClass().getName() + ", name " + (name!=null?name:"") +"\n" +
						"\tevent    = " + action.getClass().getName();
		if (action instanceof NamedUpdatable)
			text += ", name="+((NamedUpdatable)action).getName();
		DebugLog.warning(text + "\n\tmissing implementation of updatePanel(Object)");
		return false;
	}
	Enumeration	 enu = this.panels.elements();
	PsPanel      panel;
	while (enu.hasMoreElements()) {
		panel = (PsPanel) enu.nextElement();
			// The source panel is skipped because it produced the change. Hidden panels are only
			// flagged and refreshed later.
			if (panel != action) {
				if(panel.isShowing())
					panel.update(this);
				else
					panel.needsUpdate = true;
			}
	}
	
	return true;
}
 
 /**
 * Get the name of the PsObject.
 * @return String          Returns the name, "" instead of null.
 */
public final String getName() {

	if (this.name == null)
		return "";

	return this.name;
}

/**
 * Ensure that this PsObject has a name.
 *
 * If the name is null a name is built from the instance counter.
 */
public void ensureName() {

	// Example: with 12 constructions so far, the name becomes "object_12".
	if (this.name==null)
		this.name = "object_" + PsObject.instanceCount;
}

    // ---------------------
	// General Display Stuff
    // ---------------------

/**
 * Get the UpdatablePanel associated with this object.
 * @param name Name of Panel to look for.
 * @return PsPanel associated with this object
 */
public final PsPanel getPanel(String name) {

	if (this.panels == null)
		return null;
	// Panels are keyed by name.
	return (PsPanel)this.panels.get(name);
}

/**
 * Does the object have an associated panel.
 * @param name Name of Panel to look for.
 * @return PsPanel associated with this object
 */
public final boolean hasPanel(String name) {

	if (this.panels==null)
		return false;
	return this.panels.containsKey(name);
}

/**
 * Add a new panel to the object.
 *
 * If a panel with this name is already registered, nothing is added.
 *
 * @param name  name of the panel
 * @param panel Panel to be added to the set of Panels.
 * @return boolean false if the name is already used.
 */
public final boolean addPanel(String name, PsPanel panel) {

	if (this.panels == null)
		this.panels = new Hashtable();
	else {
		// On a duplicate name the existing panel is kept. The new panel is neither owned nor
		// refreshed.
		if (this.hasPanel(name)) {
			DebugLog.warning("name = "+name+" of panel already used.");
			return false;
		}
	}
	
	// The panel gets its owner and a first refresh before it is registered in the table.
	panel.setOwner(this);
	panel.update(this);
	this.panels.put(name, panel);
	
	return true;
}

public final String toString() {
	StringBuffer dstBuf = new StringBuffer("");
	dstBuf.append("PsObject.toString(): " + super.toString()+"\n");

	dstBuf.append("\t ******* jv.object.PsObject *************\n");
	dstBuf.append("\t Name = " + this.name
			+ "  Version = " + AppEnvironment.getVersion() 
			+ " by " + AppEnvironment.getAuthors() + "\n");


	// print bitfield information
	dstBuf.append("\t m_tag = " + this.tagBits +"\n");

	return dstBuf.toString();
}

}
