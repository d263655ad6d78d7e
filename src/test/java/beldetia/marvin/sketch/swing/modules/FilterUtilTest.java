/*
 * Types into the dialog's filter field and checks which tree rows remain and which one is
 * selected. The dialog opens before each test and is disposed after it.
 */
package beldetia.marvin.sketch.swing.modules;

import static beldetia.marvin.sketch.swing.modules.SketchFixture.ALL_ROWS;
import static beldetia.marvin.sketch.swing.modules.SketchFixture.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;

import javax.swing.text.DefaultEditorKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The filter field of the dialog, typed into as a user does.
 */
public class FilterUtilTest {

	private SketchFixture sketch = new SketchFixture();

	@Before
	public void open() throws Throwable {
		edt(() -> sketch.open());
	}

	@After
	public void dispose() throws Throwable {
		edt(() -> sketch.dispose());
	}

	/**
	 * Runs the field's delete-previous-character action, as the Backspace key does.
	 */
	private void backspace() {
		sketch.field.getActionMap().get(DefaultEditorKit.deletePrevCharAction)
				.actionPerformed(new ActionEvent(sketch.field, ActionEvent.ACTION_PERFORMED, null));
	}

	@Test
	public void typingKeepsPrefixMatchesUnderTheirGroupsAndSelectsOne() throws Throwable {
		edt(() -> {
			sketch.type("m");
			assertEquals("Ac - Piv, Me, Mes, Ms", sketch.rows());
			assertEquals("Me", sketch.selected());
			sketch.tree.setSelectionRow(2);
			// The field now reads "mE"; Mes, picked by hand in row 2, still matches and stays
			// selected.
			sketch.type("E");
			assertEquals("Ac - Piv, Me, Mes", sketch.rows());
			assertEquals("Mes", sketch.selected());
		});
	}

	@Test
	public void deletingStepsBackAndNoMatchLeavesAnEmptyTree() throws Throwable {
		edt(() -> {
			sketch.type("me");
			// "me" becomes "m", giving the same rows as typing "m" alone.
			backspace();
			assertEquals("Ac - Piv, Me, Mes, Ms", sketch.rows());
			sketch.type("x");
			assertEquals("", sketch.rows());
			assertNull(sketch.selected());
		});
	}

	/**
	 * The timeout makes the test fail instead of hanging if filtering never returns.
	 */
	@Test(timeout = 10000)
	public void aGroupLabelMatchingNoNameShowsTheEmptyGroup() throws Throwable {
		edt(() -> {
			// "ac " matches the start of the group label but no name, so the group shows with no
			// rows under it.
			sketch.type("ac ");
			assertEquals("Ac - Piv", sketch.rows());
			assertNull(sketch.selected());
		});
	}

	@Test
	public void releaseRestoresTheUnfilteredModel() throws Throwable {
		edt(() -> {
			sketch.type("me");
			FilterUtil.release(sketch.tree);
			sketch.expandAll();
			assertEquals(ALL_ROWS, sketch.rows());
		});
	}

}
