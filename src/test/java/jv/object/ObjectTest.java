/*
 * Tests jv.object helpers and the two layouts: language fallback for button labels, the debug
 * console, caller traces in warnings, dialog results passed to an owner, argument parsing and code
 * base normalization. It also checks layout geometry and how PsObject.update reaches panels,
 * listeners and the parent. AppEnvironment is used through static calls, so tearDown resets the
 * language to English and closes windows, keeping the tests independent of each other.
 */
package jv.object;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import jv.loader.TextSaveDialog;
import jv.objectGui.FillLayout;
import jvx.rsrc.FormSupport;

public class ObjectTest {

	@After
	public void tearDown() {
		AppEnvironment.setLanguage("en");
		FormSupport.closeWindows();
	}

	@Test
	public void languageLabelsTheButtons() {
		AppEnvironment.setLanguage("de");
		TextSaveDialog dialog = new TextSaveDialog(new Frame(), "Export", true);
		assertEquals("Schließen", dialog.closeButton.getLabel());
		assertEquals("Speichern", dialog.saveButton.getLabel());
		dialog.createButtonPanel(8);
		assertEquals("Zurücksetzen", dialog.resetButton.getLabel());
		// An unknown language code falls back to English, and lookups then give the English texts.
		AppEnvironment.setLanguage("xx");
		assertEquals("en", AppEnvironment.getLanguage());
		assertEquals("Close", AppEnvironment.localize("bClose"));
	}

	@Test
	public void consoleShowsTheGatheredMessages() throws Exception {
		// Text appended while no console is open must still appear once message opens the console.
		DebugLog.appendToConsole("gathered before the console");
		DebugLog.message("shown now", true);
		assertTrue(((Component)DebugLog.console).isShowing());
		// The console text arrives through a later flush, so the test polls instead of reading at
		// once.
		FormSupport.waitUntil(() -> DebugLog.console.textArea.getText().contains("shown now"));
		assertTrue(DebugLog.console.textArea.getText().contains("gathered before the console"));
	}

	@Test
	public void warningCarriesOneCallerLine() {
		// The trace is the text of a Throwable's stack trace, so it begins with the class name
		// java.lang.Throwable.
		String trace = DebugLog.getCallerTrace(null, 3);
		assertTrue(trace.startsWith("java.lang.Throwable"));
		DebugLog.warning("traced");
		String log = FormSupport.logged();
		String entry = log.substring(log.lastIndexOf("Warning: traced"));
		// The frame after the message is the calling test method, so the frames of the trace
		// helper are left out of the entry.
		assertTrue(entry.startsWith("Warning: traced\n\tat jv.object.ObjectTest.warningCarriesOneCallerLine(ObjectTest.java:"));
		assertFalse(entry.contains("getCallerTrace"));
	}

	@Test
	public void ownerSeesTheButtonOrTheWindowThatClosed() throws Exception {
		PsDialog dialog = new PsDialog(new Frame(), "Ask", false);
		int[] seen = new int[1];
		dialog.setOwner(new NamedUpdatable() {
			public String getName() { return "owner"; }
			public boolean update(Object event) { seen[0] = ((PsDialog)event).result; return true; }
		});
		// With createButtonPanel(4), pressing OK reports a result of 4, while closing the window
		// reports 16, as the two checks below trace.
		dialog.createButtonPanel(4);
		dialog.setVisible(true);
		FormSupport.press(dialog, dialog.okButton);
		// The owner is told after the button press is handled, so the test polls until the result
		// changes.
		FormSupport.waitUntil(() -> seen[0] != 0);
		assertEquals(4, seen[0]);
		seen[0] = 0;
		dialog.setVisible(true);
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		FormSupport.waitUntil(() -> seen[0] != 0);
		assertEquals(16, seen[0]);
	}

	@Test
	public void parseArgumentsSplitsAtTheFirstEquals() {
		Properties p = new Properties();
		// Names are lower-cased and split at the first '=' only, so Model-Rsrc=a=b gives
		// model-rsrc = "a=b". Arguments without '=' are stored under model, with the last one
		// winning.
		AppFrame.parseArguments(new String[] {"Model-Rsrc=a=b", "first.xml", "last.xml", "language=de"}, p);
		assertEquals("a=b", p.get("model-rsrc"));
		assertEquals("last.xml", p.get("model"));
		assertEquals("de", p.get("language"));
	}

	@Test
	public void codeBaseDecodesBlanksAndEndsWithSeparator() {
		boolean standalone = AppEnvironment.standalone;
		String codeBase = AppEnvironment.codeBase;
		try {
			AppEnvironment.standalone = false;
			AppEnvironment.setCodeBase("file:/a%20b/c%20d/");
			assertEquals("file:/a b/c d/", AppEnvironment.codeBase);
			AppEnvironment.setCodeBase("http://host/x");
			assertEquals("http://host/x", AppEnvironment.codeBase);
			AppEnvironment.standalone = true;
			AppEnvironment.setCodeBase("C:\\models");
			assertEquals("C:/models/", AppEnvironment.codeBase);
		} finally {
			// The static code base and mode are restored so later tests see their earlier values.
			AppEnvironment.standalone = standalone;
			AppEnvironment.codeBase = codeBase;
		}
	}

	/**
	 * Buttons with a fixed preferred size make the layout results predictable.
	 */
	static Component fixed(int width, int height) {
		Button b = new Button();
		b.setPreferredSize(new Dimension(width, height));
		return b;
	}

	@Test
	public void verticalLayoutStacksWithGaps() {
		Panel p = new Panel(new VerticalLayout(5));
		Component a = p.add(fixed(40, 20));
		Component b = p.add(fixed(70, 30));
		// The preferred height is 20+5+30 = 55 and the width is that of the widest child, 70.
		assertEquals(new Dimension(70, 55), p.getPreferredSize());
		p.setSize(100, 200);
		p.doLayout();
		// Each child spans the full width of 100 at its preferred height, and the second starts at
		// 20+5 = 25.
		assertEquals(new Rectangle(0, 0, 100, 20), a.getBounds());
		assertEquals(new Rectangle(0, 25, 100, 30), b.getBounds());
	}

	@Test
	public void fillLayoutSharesTheWidthByWeight() {
		Panel p = new Panel(new FillLayout(10, 2));
		Component a = fixed(40, 20);
		Component b = fixed(30, 25);
		p.add("Left Fill", a);
		p.add("Right Fill*4", b);
		// The preferred width is 40+10+30 = 80 and the height is the larger 25 plus the two
		// vertical gaps of 2, giving 29.
		assertEquals(new Dimension(80, 29), p.getPreferredSize());
		p.setSize(510, 50);
		p.doLayout();
		// The inner width 510-10 = 500 is split 1:4 into 100 and 400. The second child starts at
		// 100+10 = 110, and both are 50-2*2 = 46 high at y = 2.
		assertEquals(new Rectangle(0, 2, 100, 46), a.getBounds());
		assertEquals(new Rectangle(110, 2, 400, 46), b.getBounds());
	}

	/** An object with a name, as the program's models are. */
	static class Item extends PsObject {
	}

	/** A panel counting its refreshes. */
	static class CountingPanel extends PsPanel {
		int updates;
		public boolean update(Object event) {
			updates++;
			return super.update(event);
		}
	}

	@Test
	public void updateReachesPanelsListenersAndParent() throws Exception {
		Item item = new Item();
		String[] told = new String[1];
		Item listener = new Item() {
			public boolean update(Object event) {
				name = "heard " + ((PsObject)event).name;
				return true;
			}
		};
		item.name = "item";
		item.parent = new NamedUpdatable() {
			public String getName() { return "parent"; }
			public boolean update(Object event) { told[0] = ((PsObject)event).name; return false; }
		};
		item.listeners = new Vector();
		item.listeners.add(listener);
		CountingPanel source = new CountingPanel();
		CountingPanel hidden = new CountingPanel();
		item.addPanel("source", source);
		item.addPanel("hidden", hidden);
		// A panel under a name already taken is refused. The updates count of 1 shows that
		// addPanel refreshed the earlier panel once when it was added.
		assertFalse(item.addPanel("hidden", new CountingPanel()));
		assertEquals(1, hidden.updates);

		// the source panel is skipped, the hidden one only marked
		assertFalse(item.update(source));
		assertEquals(1, source.updates);
		assertEquals(1, hidden.updates);
		assertTrue(hidden.needsUpdate);
		assertEquals("heard item", listener.name);
		assertEquals("item", told[0]);

		// a marked panel refreshes when it is shown
		Frame frame = new Frame();
		// Adding the marked panel and creating peers runs PsPanel.addNotify, which catches up the
		// pending refresh.
		frame.add(hidden);
		frame.addNotify();
		assertEquals(2, hidden.updates);
		assertFalse(hidden.needsUpdate);
		frame.dispose();

		// With an event that is no panel, both update and updatePanels still report false here.
		assertFalse(item.update(new Object()));
		assertFalse(item.updatePanels(new Object()));
	}
}
