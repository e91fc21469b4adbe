/*
 * A key listener that also declares two boolean acceptKey methods, one taking extra flag
 * arguments.
 */
package jv.object;

import java.awt.event.KeyListener;

public interface KeyCommandHandler extends KeyListener {

public boolean acceptKey(int keyCode, String commandString, int keyFlags, int modifierFlags);
public boolean acceptKey(int keyCode, String commandString);

}
