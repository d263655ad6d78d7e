/*
 * Checks the abbreviated-groups dialog that the factory builds for a SketchPanel: its owner
 * window, title and group tree, what picking a name sends to the panel, what closes it, and how it
 * resets when reopened. Each test gets a fresh SketchFixture and runs its body on the event
 * dispatch thread through edt(), and dispose() frees the fixture's windows after every test.
 */
package beldetia.marvin.sketch.swing.modules;

import static beldetia.marvin.sketch.swing.modules.SketchFixture.ALL_ROWS;
import static beldetia.marvin.sketch.swing.modules.SketchFixture.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.text.AbstractDocument;

import org.junit.After;
import org.junit.Test;

public class AbbrevGroupsDialogImplTest {

	private SketchFixture sketch = new SketchFixture();

	@After
	public void dispose() throws Throwable {
		edt(() -> sketch.dispose());
	}

	@Test
	public void opensOwnedByThePanelsWindowWithTheGroups() throws Throwable {
		edt(() -> {
			// The owner is the window holding the panel when create() runs: the frame, then a
			// JDialog host, then null once the panel sits in no window.
			assertSame(sketch.frame, sketch.create().getOwner());
			JDialog host = new JDialog(sketch.frame);
			host.add(sketch.panel);
			assertSame(host, sketch.create().getOwner());
			host.remove(sketch.panel);
			host.dispose();
			assertNull(sketch.create().getOwner());

			// Adding the panel to the host took it out of the frame, since a Swing component has
			// one parent, so it goes back before open().
			sketch.frame.add(sketch.panel);
			sketch.open();
			assertTrue(sketch.dialog.isVisible());
			assertEquals("Abbreviated Groups", sketch.dialog.getTitle());
			// Both groups start collapsed; the first holds the first sixteen names in
			// case-insensitive order (Ac to Piv) and the second the other seven.
			assertEquals("Ac - Piv, Pr - Ts", sketch.rows());
			sketch.expandAll();
			assertEquals(ALL_ROWS, sketch.rows());
		});
	}

	@Test
	public void pickingANameSelectsItInTheSketch() throws Throwable {
		edt(() -> {
			sketch.open();
			sketch.tree.expandRow(0);
			// Row 1 is Ac, the first name under the expanded group in row 0; selecting the group
			// row or clearing the selection adds nothing to picked.
			sketch.tree.setSelectionRow(1);
			sketch.tree.setSelectionRow(0);
			sketch.tree.clearSelection();
			assertEquals(Arrays.asList("Ac"), sketch.picked);
		});
	}

	@Test
	public void doubleClickEnterAndCloseButtonCloseTheDialog() throws Throwable {
		edt(() -> {
			sketch.open();
			// A click count of 2 makes this a double click, the first of three ways to close; the
			// dialog is reopened before each of the others.
			sketch.tree.dispatchEvent(new MouseEvent(sketch.tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2,
					false, MouseEvent.BUTTON1));
			assertFalse(sketch.dialog.isVisible());
			sketch.dialog.open();
			sketch.tree.dispatchEvent(new KeyEvent(sketch.tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER,
					'\n'));
			assertFalse(sketch.dialog.isVisible());
			sketch.dialog.open();
			sketch.closeButton().doClick();
			assertFalse(sketch.dialog.isVisible());
		});
	}

	/**
	 * Counts the filter field's document listeners, so a reopen that added another one would show
	 * up.
	 */
	private int listeners() {
		return ((AbstractDocument) sketch.field.getDocument()).getDocumentListeners().length;
	}

	@Test
	public void reopeningPromptsForAFilterOverTheWholeTree() throws Throwable {
		edt(() -> {
			sketch.open();
			int listeners = listeners();
			sketch.type("me");
			sketch.closeButton().doClick();
			sketch.dialog.open();
			assertEquals(listeners, listeners());
			// The prompt is back and fully selected, so the next typed text replaces it.
			assertEquals("type filter text", sketch.field.getText());
			assertEquals("type filter text", sketch.field.getSelectedText());
			sketch.expandAll();
			assertEquals(ALL_ROWS, sketch.rows());
		});
	}

}
