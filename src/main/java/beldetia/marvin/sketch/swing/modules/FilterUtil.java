/*
 * Adds incremental prefix filtering to a JTree, driven by a text component's document. bind wraps
 * the tree's current model. A FilterList keeps that base model plus one chained filtered model per
 * typed character. On every insert or remove, the single FilteredTreeModel installed in the tree
 * is repointed at the last of those models. The binding is stored as a client property of the
 * tree, so release can detach the document listener and restore the base model. After each change,
 * the old selection is kept if it still exists; otherwise, when there is filter text, the first
 * leaf in depth-first order is selected.
 */
package beldetia.marvin.sketch.swing.modules;

import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Workhorse implementation for filtering a JTree.
 */
class FilterUtil implements DocumentListener {
	
	private JTextComponent textComponent;
	private JTree tree;
	private FilteredTreeModel filteredModel;
	private FilterList filterList;

	public FilterUtil(JTextComponent textComponent, JTree tree) {
		this.textComponent = textComponent;
		this.tree = tree;
		// filteredModel is never given a filter, so it passes every query straight to its
		// delegate. It lets the tree keep one model object, which fires a structure-changed event
		// whenever onTextChanged swaps the delegate.
		filterList = new FilterList(tree.getModel());
		filteredModel = new FilteredTreeModel(tree.getModel());
		textComponent.getDocument().addDocumentListener(this);
		tree.setModel(filteredModel);
	}
	
	/**
	 * Creates a trivial filter, which filters elements by their <code>toString()</code>
	 * representation with prefix matching.
	 */
	public static FilteredTreeModel.Filter createTextFilter(String text) {
		return new TextFilter(text);
	}
	
	public static void bind(JTree tree, JTextComponent textComponent) {
		FilterUtil filter = new FilterUtil(textComponent, tree);
		// The class object is the client-property key, so a tree holds at most one binding.
		tree.putClientProperty(FilterUtil.class, filter);
	}
	
	/**
	 * Does nothing for a tree that was never bound, so it is safe to call before the first bind.
	 */
	public static void release(JTree tree) {
		FilterUtil filter = (FilterUtil) tree.getClientProperty(FilterUtil.class);
		if (filter == null) return;
		tree.putClientProperty(FilterUtil.class, null);
		filter.textComponent.getDocument().removeDocumentListener(filter);
		tree.setModel(filter.filterList.getBaseModel());
	}
	
	private void onTextChanged() {
		// The selection is read before the swap, because the structure-changed event can drop it.
		TreePath old = tree.getSelectionPath();
		filterList.setText(textComponent.getText());
		filteredModel.setDelegate(filterList.getLastModel());
        // Rows are expanded only while there is filter text. Clearing the text leaves the freshly
        // rebuilt tree as it is.
        if (textComponent.getText().length() != 0) {
            expandAll();
        }
		TreePath candidate = null;
		if  (old != null && isIncluded(old)) {
			candidate = old;
		} else if (textComponent.getText().length() > 0) {
			candidate = firstNode(tree.getModel());
		}
		if (candidate != null && isIncluded(candidate)) {
			tree.setSelectionPath(candidate);
			tree.scrollPathToVisible(candidate);
		}
	}
	
    private void expandAll() {
        // getRowCount grows as rows expand, so the loop also reaches newly shown children and
        // expands the whole tree.
        for(int i=0; i<tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }
    
	/**
	 * A path counts only if its root is the filtered root and each step is found by
	 * getIndexOfChild. For example, with [root, A, "Me"], the result is false once "Me" has been
	 * filtered out of A.
	 */
	private boolean isIncluded(TreePath toCheck) {
		if (!toCheck.getPathComponent(0).equals(filteredModel.getRoot())) return false;
		for (int i = 1; i < toCheck.getPathCount(); ++i) {
			Object parent = toCheck.getPathComponent(i - 1);
			Object child = toCheck.getPathComponent(i);
			if (filteredModel.getIndexOfChild(parent, child) == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Depth-first pre-order using the list as a stack. Children are pushed in reverse so child 0
	 * comes off first. Inner nodes with no children are passed over, and null is returned when the
	 * root is null or no leaf exists.
	 */
	private static TreePath firstNode(TreeModel model) {
		if (model.getRoot() == null) return null;
		LinkedList prefixes = new LinkedList();
		prefixes.add(new TreePath(model.getRoot()));
		while (!prefixes.isEmpty()) {
			TreePath prefix = (TreePath) prefixes.removeFirst();
			if (model.isLeaf(prefix.getLastPathComponent())) return prefix;
			int last = model.getChildCount(prefix.getLastPathComponent()) - 1;
			for (int i = last; i >= 0; --i) {
				Object child = model.getChild(prefix.getLastPathComponent(), i);
				TreePath prefixWithChild = prefix.pathByAddingChild(child);
				prefixes.addFirst(prefixWithChild);
			}
		}
		return null;
	}
	
	/**
	 * changedUpdate reports attribute changes, not text changes, so it does not refilter.
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	public void insertUpdate(DocumentEvent e) {
		onTextChanged();
	}

	public void removeUpdate(DocumentEvent e) {
		onTextChanged();
	}
	
	/**
	 * Filter for text elements. An element passes the filter if it's 
	 * <code>toString()</code> representation starts with (when ignoring case) the 
	 * filter text.
	 * 
	 */
	private static class TextFilter implements FilteredTreeModel.Filter {
		
		private String text;
		
		/**
		 * Do not allow NULL text.
		 */
		public TextFilter(String text) {
			if (text == null) throw new NullPointerException();
			this.text = text;
		}
		
		public boolean include(Object element) {
			return matches(element);
		}

		/**
		 * Case-insensitive prefix test, scanned from the last filter character back. With text
		 * "me" and element "Methyl", 'e' matches 'e' and 'm' matches 'M', so the result is true.
		 * Empty text matches everything.
		 */
		private boolean matches(Object element) {
			String s = element.toString();
			if (s.length() < text.length()) return false;
			for (int i = text.length(); --i >= 0;) {
				if (Character.toLowerCase(s.charAt(i)) != Character.toLowerCase(text.charAt(i))) {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Equality by text lets FilteredTreeModel.setFilter skip rebuilding when it gets an equal
		 * filter.
		 */
		public int hashCode() {
			return text.hashCode();
		}
		
		public boolean equals(Object obj) {
			if (!(obj instanceof TextFilter)) return false;
			TextFilter other = (TextFilter) obj;
			return text.equals(other.text);
		}
	}

	/**
	 * Helper class for storing tree models filtered by increasing filter criteria.
	 * 
	 * As the user types text, every intermediate state is kept so that when the user 
	 * removes some text, the filtered model is restored to the corresponding 
	 * intermediate state. This works under the assumption that the TreeModel 
	 * implementation is immutable.
	 */
	private static class FilterList {
		
		/**
		 * Invariant: models holds prefix.length() + 1 entries. Entry i filters entry i - 1 by the
		 * first i characters of prefix.
		 */
		private LinkedList models;
		private String prefix;
		
		private FilterList(TreeModel base) {
			this.prefix = "";
			this.models = new LinkedList();
			models.add(base);
		}
		
		/**
		 * Pops filters until the text extends prefix, then pushes one per extra character. With
		 * prefix "met", the text "me" pops one filter and pushes none. The text "ab" pops down to
		 * "" and pushes "a", then "ab". The loop always ends, since every string starts with "".
		 */
		private void setText(String text) {
			while (!text.startsWith(prefix)) {
				removeLastFilter();
			}
			for (int i = prefix.length(); i < text.length(); ++i) {
				appendFilter(text.substring(0, i + 1));
			}
		}
		
		private TreeModel getBaseModel() {
			return (TreeModel) models.getFirst();
		}
		
		private TreeModel getLastModel() {
			return (TreeModel) models.getLast();
		}
		
		private void removeLastFilter() {
			prefix = prefix.substring(0, prefix.length() - 1);
			models.removeLast();
		}

		private void appendFilter(String text) {
			this.prefix = text;
			// Each new model filters the previous one. Because the prefixes are nested, one level
			// down only narrows the tree.
			FilteredTreeModel model = new FilteredTreeModel((TreeModel) models.getLast());
			model.setFilter(new TextFilter(text));
			models.add(model);
		}
		
	}

}
