package jv.object;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.util.Properties;

/**
 * Every window callback is empty, so closing the window triggers no action here.
 */
public class AppFrame extends Frame implements WindowListener, Serializable {

public final void windowIconified(WindowEvent ev){}
public final void windowActivated(WindowEvent ev){}
public final void windowDeiconified(WindowEvent ev){}
public final void windowClosed(WindowEvent ev){}
public final void windowOpened(WindowEvent ev){}
public final void windowClosing(WindowEvent ev){}
public final void windowDeactivated(WindowEvent ev){}

/**
 * Read arguments from main or resource file and fill them into Properties.
 * If argument are not in the form param=value then it is assumed that they
 * specify a model file and the parameter is set to "model".
 */
static public void parseArguments(String[] args, Properties properties) {
	// get the input args, if any
	if (args == null || args.length == 0)
		return;
		
	String	arg;
	int		sepPos;
	for (int i = 0; i < args.length; i++) {
		arg = args[i];
		// Splits at the first '='. The key is lower-cased and the value kept verbatim:
		// "Model-Rsrc=a=b" gives "model-rsrc" → "a=b". Arguments without '=' go under "model", and
		// the last one wins.
		sepPos = arg.indexOf('=');
		if (sepPos == -1)
			properties.put("model", arg);
		else
			properties.put(arg.substring(0,sepPos).toLowerCase(),arg.substring(sepPos+1));
	}
}
}
