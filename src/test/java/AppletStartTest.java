/*
 * Checks that a jvSub component, started through an inline stub whose code base is the test
 * directory and whose only parameter names the sample model, opens a non-modal form when its show
 * button is pressed. It then checks that closing the form and showing it again reloads the model
 * from its file. An unsaved edit in the reused author panel is therefore replaced by the stored
 * value.
 */
import static jvx.rsrc.FormSupport.*;
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

import jv.resource.AuthorInfoPanel;
import jvx.rsrc.EgModel;

@SuppressWarnings("removal")
public class AppletStartTest {

	@After
	public void tearDown() {
		// Closing every window after the test keeps open frames from affecting later tests.
		closeWindows();
	}

	@Test
	public void showOpensTheFormAgainAfterClose() throws Exception {
		startApplication();
		URL codeBase = dir.toURI().toURL();
		write("applet.xml", MODEL);
		jvSub applet = new jvSub();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			// Only model-rsrc is answered, naming the file written just above; every other
			// parameter reads as null.
			public String getParameter(String name) { return name.equals("model-rsrc") ? "applet.xml" : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		applet.init();
		// The form may appear after init returns, so the test polls for it before pressing the
		// button.
		waitUntil(() -> applet.form != null);

		press(applet, applet.showButton);
		EgModel form = applet.form;
		assertTrue(form.dialog.isShowing());
		assertFalse(form.dialog.isModal());
		assertEquals("Torus Knot", form.dialog.titleField.getText());
		assertEquals("Please, complete form ...", applet.statusLabel.getText());

		AuthorInfoPanel authors = (AuthorInfoPanel)form.authors.getPanel("model: author info");
		// Index 1 is the last-name field of the first author row; this edit is never applied to
		// the model.
		authors.fields[0][1].setText("Unsaved");
		press(form.dialog, form.dialog.closeButton);
		// Closing the form clears its dialog reference, and the wait ensures the second show
		// starts from a closed form.
		waitUntil(() -> form.dialog == null);

		press(applet, applet.showButton);
		assertTrue(form.dialog.isShowing());
		// the panel of the first form shows the reloaded model
		assertEquals("Lovel", authors.fields[0][1].getText());
	}
}
