package beldetia.marvin.sketch.swing.modules;

import beldetia.marvin.sketch.swing.AbbrevGroupsDialog;
import beldetia.marvin.sketch.swing.SketchPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Opens the dialog as the start does: a SketchPanel in a frame, through the factory. The panel
 * records the names it is asked to select.
 */
class SketchFixture {

	/**
	 * Unsorted and in mixed case, so the tests see the tree's case-insensitive order.
	 */
	static final String[] NAMES = ("Ac Bn Boc Bz Cbz CF3 Cy Et iPr Me Mes Ms OEt OMe Ph Piv Pr tBu TBS"
			+ " Tf TMS Tr Ts").split(" ");
	/**
	 * Every row after expanding all, with TBS before tBu because case is ignored.
	 */
	static final String ALL_ROWS = "Ac - Piv, Ac, Bn, Boc, Bz, Cbz, CF3, Cy, Et, iPr, Me, Mes, Ms, OEt,"
			+ " OMe, Ph, Piv, Pr - Ts, Pr, TBS, tBu, Tf, TMS, Tr, Ts";

	static {
		// MouseEvent's class initialiser takes the AWT lock. Run before any window is shown, so
		// that it cannot meet the toolkit thread, which holds that lock while it waits for the
		// class to make a crossing event.
		MouseEvent.getMaskForButton(MouseEvent.BUTTON1);
	}

	final List<String> picked = new ArrayList<String>();
	/**
	 * Records picks instead of showing them, so tests can check the exact calls.
	 */
	final SketchPanel panel = new SketchPanel() {
		public void selectAbbrevGroup(String name) {
			picked.add(name);
		}
	};
	final JFrame frame = new JFrame();
	AbbrevGroupsDialogImpl dialog;
	JTree tree;
	JTextField field;

	SketchFixture() {
		// The panel starts in the frame, so dialogs created from it have the frame as owner.
		frame.add(panel);
	}

	AbbrevGroupsDialogImpl create() {
		AbbrevGroupsDialogFactoryImpl factory = new AbbrevGroupsDialogFactoryImpl();
		factory.setSketchPanel(panel);
		// Each call builds a new dialog and replaces this field; tree and field are looked up only
		// by open().
		dialog = (AbbrevGroupsDialogImpl) factory.createDialog();
		return dialog;
	}

	void open() {
		((AbbrevGroupsDialog) create()).setNames(NAMES);
		dialog.open();
		tree = find(dialog, JTree.class, null);
		field = find(dialog, JTextField.class, null);
	}

	JButton closeButton() {
		return find(dialog, JButton.class, "Close");
	}

	/**
	 * Types as a user does: the text replaces the selection, or goes in at the caret.
	 */
	void type(String text) {
		field.replaceSelection(text);
	}

	void expandAll() {
		// The row count is read on every pass, so rows added by expanding are expanded too,
		// including nested groups.
		for (int i = 0; i < tree.getRowCount(); ++i) {
			tree.expandRow(i);
		}
	}

	/**
	 * The labels of the rows the tree shows.
	 */
	String rows() {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < tree.getRowCount(); ++i) {
			rows.append(i > 0 ? ", " : "").append(tree.getPathForRow(i).getLastPathComponent());
		}
		return rows.toString();
	}

	String selected() {
		Object node = tree.getLastSelectedPathComponent();
		return node == null ? null : node.toString();
	}

	void dispose() {
		// Null when no dialog was ever created.
		if (dialog != null) dialog.dispose();
		frame.dispose();
	}

	/**
	 * The first component of the type below the container, and with the text unless it is null.
	 */
	static <T> T find(Container container, Class<T> type, String text) {
		for (Component child : container.getComponents()) {
			// If text is given, the type must be a button, or the cast throws ClassCastException.
			// Null text matches any component.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void edt(Runnable job) throws Throwable {
		try {
			// Swing components are used on the event thread only; invokeAndWait waits there until
			// the job ends.
			SwingUtilities.invokeAndWait(job);
		} catch (InvocationTargetException e) {
			// Rethrows the job's own error, so a failed assertion reports as itself and not as a
			// wrapped exception.
			throw e.getCause();
		}
	}

}
