/*
 * Shows a StringTree of names in a modeless dialog, with a filter text field above a tree. Picking
 * a leaf makes the sketch panel select that abbreviated group. stringTree must be set through
 * setNames or setStringTree before buildContentPanel reads it. buildContentPanel wraps it in a
 * read-only TreeModel adapter in which String objects are leaves and StringTree objects are inner
 * nodes. Each open rebinds FilterUtil between the tree and the field and resets the filter text.
 * Pressing Enter in the tree, or a left double-click, closes the dialog.
 */
package beldetia.marvin.sketch.swing.modules;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.sketch.swing.AbbrevGroupsDialog;
import beldetia.marvin.sketch.swing.SketchPanel;
import beldetia.marvin.uif.util.swing.AbstractDialog;
import beldetia.marvin.util.text.StringTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A modeless dialog representing the abbreviated group structures in a tree.
 * Changing the selection of the tree will update the current selection of the
 * sketch.
 * 
 */
public class AbbrevGroupsDialogImpl extends AbstractDialog implements AbbrevGroupsDialog {
	
    private static final long serialVersionUID = 1L;


    private static final String TITLE_KEY = "abbrevGroupsDialog.title";
	
	private JTree tree;
	private SketchPanel sketchPanel;
	private StringTree stringTree;
	private JTextField filterField;

	public AbbrevGroupsDialogImpl(Dialog owner, SketchPanel sketchPanel) {
		super(owner, "", false);
		this.sketchPanel = sketchPanel;
	}

	public AbbrevGroupsDialogImpl(Frame owner, SketchPanel sketchPanel) {
		super(owner, "", false);
		this.sketchPanel = sketchPanel;
	}
	
	/**
	 * Builds a StringTree from the flat names and installs it through setStringTree, so the title
	 * gets set as well.
	 */
	public void setNames(String[] names) {
		setStringTree(new StringTree(names, 16));
	}
	
	public void setStringTree(StringTree tree) {
		this.stringTree = tree;
		// The title is read from this class's resource bundle under TITLE_KEY each time a tree is
		// installed.
		setTitle(MolPanel.getResourceBundle(AbbrevGroupsDialogImpl.class.getName()).getString(TITLE_KEY));
	}
	
	@Override
	public void open() {
		super.open();
		// tree is null until buildContentPanel has run, so before that no filter is bound.
		if (tree != null) {
			// Releasing first puts the unfiltered model back and detaches the old listener.
			// Because nothing is listening yet, the placeholder text set next does not filter the
			// tree. bind then wraps the base model. selectAll lets the first keystroke replace the
			// placeholder.
			FilterUtil.release(tree);
			filterField.setText("type filter text");
			filterField.selectAll();
			FilterUtil.bind(tree, filterField);
		}
	}
	
	/**
	 * Only leaves, which are Strings, reach the sketch panel. Selecting an inner node does
	 * nothing. A cleared selection gives null, and isLeaf(null) is false, so it also returns
	 * early.
	 */
	private void onSelectionChanged() {
		TreeModel model = tree.getModel();
		Object selected = tree.getLastSelectedPathComponent();
		if (!model.isLeaf(selected)) {
			return;
		}
		sketchPanel.selectAbbrevGroup(convertNode(selected));
	}
	
	@Override
	protected JComponent buildContentPanel() {
        filterField = new JTextField();
        JPanel containerPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();
		tree = new JTree();
		tree.addMouseListener(new MouseHandler());
		// Enter on the tree runs the dialog's close action, just as a double-click does.
		tree.getActionMap().put("close", getCloseAction());
		tree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "close");
		tree.setCellRenderer(new Renderer());
		containerPanel.setLayout(new BorderLayout());
		tree.setShowsRootHandles(true);
		tree.setRootVisible(false);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				onSelectionChanged();
			}
		});
		scrollPane.setViewportView(tree);
		scrollPane.setPreferredSize(new Dimension(300, 200));
		containerPanel.add(filterField, BorderLayout.NORTH);
        containerPanel.add(scrollPane, BorderLayout.CENTER);
		// The model is set last. FilterUtil.bind later wraps whatever model the tree holds at that
		// moment.
		tree.setModel(new StringTreeAdapter(stringTree));
		return containerPanel;
	}
	
	@Override
	protected JComponent buildButtonBar() {
		return buildCloseButtonBar();
	}
	
	/**
	 * Inner StringTree nodes show their label, and leaves show their own text. The renderer uses
	 * this too, so cells never show StringTree.toString().
	 */
	private static String convertNode(Object obj) {
		if (obj instanceof StringTree) {
			return ((StringTree) obj).getLabel();
		}
		return obj.toString();
	}
	
	private static class Renderer extends DefaultTreeCellRenderer {
		
        private static final long serialVersionUID = 1L;

		public Renderer() {
		}
		
		public Component getTreeCellRendererComponent(JTree tree, 
				Object value, boolean selected, boolean expanded, 
				boolean leaf, int row, boolean hasFocus) {
			return super.getTreeCellRendererComponent(
					tree, convertNode(value), 
					selected, expanded, leaf, row, hasFocus);
		}
		
	}
	
	/**
	 * Exposes a StringTree as an unchanging TreeModel. Any node that is not a String is cast to
	 * StringTree, and its children are read by index through get and length. The listener methods
	 * keep no listeners because this model never fires events.
	 */
	private static class StringTreeAdapter implements TreeModel {
		
		private StringTree root;

		public StringTreeAdapter(StringTree root) {
			this.root = root;
		}
		
		public void addTreeModelListener(TreeModelListener l) {
			// Ok we're immutable
		}

		public Object getChild(Object parent, int index) {
			StringTree node = (StringTree) parent;
			return node.get(index);
		}

		public int getChildCount(Object parent) {
			if (isLeaf(parent)) return 0;
			return ((StringTree) parent).length();
		}

		/**
		 * Matches by equals, so equal children share the first index. For example, with children
		 * "Me", "Et", "Me", the child "Me" gives 0.
		 */
		public int getIndexOfChild(Object parent, Object child) {
			if (isLeaf(parent) || child == null) return -1;
			StringTree node = (StringTree) parent;
			for (int i = 0; i < node.length(); ++i) {
				if (child.equals(node.get(i))) return i;
			}
			return -1;
		}

		public Object getRoot() {
			return root;
		}

		public boolean isLeaf(Object node) {
			return node instanceof String;
		}

		public void removeTreeModelListener(TreeModelListener l) {
			// Ok we're immutable
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
			// Ok we're immutable
		}
	}
	
	private class MouseHandler extends MouseAdapter {
		
		public void mouseClicked(MouseEvent e) {
			// Only an exact double-click with the primary button closes the dialog. A triple-click
			// or a right double-click does not.
			if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
				// double click closes the dialog
				close();
			}
		}
		
	}
}
