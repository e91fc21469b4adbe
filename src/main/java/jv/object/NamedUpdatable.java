package jv.object;

/**
 * The change notification contract shared by PsObject and PsDialog.
 */
public interface NamedUpdatable {

/**
 * Get the name of the Object.
 * @return String Name of the object.
 */
public abstract String getName();

/**
 * Update method, used for informing the Object about a change.
 * @param action Object that caused the update.
 * @return boolean Flag showing success.
 */
public boolean update(Object action);
}
