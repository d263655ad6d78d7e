/*
 * Stand-in for the sketch editor, the host program that loads the abbreviated-groups dialog; the
 * editor itself is not rebuilt here. The panel shows the picked group as the sketch's current
 * selection, and main() is the start: it does the host's part of opening the dialog.
 */
package beldetia.marvin.sketch.swing;

import beldetia.marvin.sketch.swing.modules.AbbrevGroupsDialogFactoryImpl;
import beldetia.marvin.uif.util.swing.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SketchPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel selection = new JLabel("Selection: none", SwingConstants.CENTER);

	public SketchPanel() {
		super(new BorderLayout());
		add(selection, BorderLayout.CENTER);
		setPreferredSize(new Dimension(400, 300));
	}

	public void selectAbbrevGroup(String name) {
		selection.setText("Selection: " + name);
	}

	/**
	 * Opens a sketch frame and the abbreviated-groups dialog with the names given as arguments.
	 */
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SketchPanel panel = new SketchPanel();
				JFrame frame = new JFrame("Sketch");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(panel, BorderLayout.CENTER);
				AbbrevGroupsDialogFactoryImpl factory = new AbbrevGroupsDialogFactoryImpl();
				factory.setSketchPanel(panel);
				final AbstractDialog dialog = (AbstractDialog) factory.createDialog();
				((AbbrevGroupsDialog) dialog).setNames(args);
				JButton button = new JButton("Abbreviated Groups...");
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						dialog.open();
					}
				});
				frame.add(button, BorderLayout.SOUTH);
				frame.pack();
				frame.setVisible(true);
				dialog.open();
			}
		});
	}

}
