package beldetia.marvin.uif.util.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A dialog whose content and button bar are built by the subclass at the first open().
 */
public abstract class AbstractDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private Action closeAction;
	private boolean built;

	public AbstractDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public AbstractDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * The first call builds the content, packs the dialog and places it by its owner. Every call
	 * shows it.
	 */
	public void open() {
		// Built only once, so reopening adds no second set of components and keeps the size and
		// place the dialog had.
		if (!built) {
			built = true;
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(buildContentPanel(), BorderLayout.CENTER);
			panel.add(buildButtonBar(), BorderLayout.SOUTH);
			setContentPane(panel);
			// Packed before placing, so the location is worked out from the final size.
			pack();
			setLocationRelativeTo(getOwner());
		}
		setVisible(true);
	}

	/**
	 * Hides without disposing, so open() shows the same built dialog again.
	 */
	public void close() {
		setVisible(false);
	}

	public Action getCloseAction() {
		// Created once and reused, so every Close button shares this one action.
		if (closeAction == null) {
			closeAction = new AbstractAction("Close") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					close();
				}
			};
		}
		return closeAction;
	}

	/**
	 * For subclasses whose button bar is just a right-aligned Close button.
	 */
	protected JComponent buildCloseButtonBar() {
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bar.add(new JButton(getCloseAction()));
		return bar;
	}

	protected abstract JComponent buildContentPanel();

	protected abstract JComponent buildButtonBar();

}
