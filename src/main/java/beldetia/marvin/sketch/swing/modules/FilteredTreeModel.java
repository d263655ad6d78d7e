/*
 * Presents a pruned copy of another TreeModel. rebuild walks the whole delegate tree and copies
 * each node the filter accepts, together with all its ancestors, into DefaultMutableTreeNode
 * wrappers. nodeMap links each delegate node to its wrapper. While a filter is set, queries are
 * answered from the wrappers; with a null filter they go straight to the delegate. Changing the
 * delegate or the filter rebuilds and fires one treeStructureChanged for the whole tree. Changes
 * inside the delegate are not listened for and only show after the next rebuild.
 */
package beldetia.marvin.sketch.swing.modules;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A filtered <code>TreeModel</code> implementation.
 * 
 * Notifications are always given at the tree level.
 * 
 */
final class FilteredTreeModel implements TreeModel {
	
    private Filter filter;
    private TreeModel delegate;
    private DefaultMutableTreeNode rootNode;
    private Map nodeMap;
    private EventListenerList listeners;

    public FilteredTreeModel(TreeModel delegate) {
        this.delegate = delegate;
        this.listeners = new EventListenerList();
    }
    
    /**
     * Changes the delegate.
     */
    public void setDelegate(TreeModel delegate) {
        if (delegate == null) throw new NullPointerException();
        this.delegate = delegate;
        rebuild();
        notifyStructureChanged();
    }
    
    private void notifyStructureChanged() {
        // With an empty tree the event carries a null path.
        if (getRoot() == null) fireTreeStructureChanged(null);
        else fireTreeStructureChanged(new TreePath(getRoot()));
    }
    
    /**
     * Resets the filter, the filtering changes according to the given 
     * <code>Filter</code>.
     * 
     * @param newFilter null or the new filter
     */
    public void setFilter(Filter newFilter) {
        // The same filter, or an equal one, causes no rebuild and no event.
        if (filter == newFilter || (filter != null && filter.equals(newFilter))) return;
        filter = newFilter;
        rebuild();
        notifyStructureChanged();
    }
    
    private void rebuild() {
        // With no filter the wrappers are dropped and getRoot reports the delegate's root. With an
        // empty delegate, getRoot reports null.
        if (filter == null || delegate.getRoot() == null) {
            rootNode = null;
            if (nodeMap != null) nodeMap.clear();
            nodeMap =  null;
            return;
        }
        nodeMap = new HashMap();
        buildNodes(new TreePath(delegate.getRoot()));
        // The root is an ancestor of every accepted node, so it has a wrapper whenever anything
        // matched. Otherwise rootNode is null and the tree shows as empty.
        rootNode = lookupNode(delegate.getRoot());
    }
    
    private void buildNodes(TreePath path) {
        Object delegateNode = path.getLastPathComponent();
        // build parents before children
        if (filter.include(delegateNode)) {
            getOrCreateNode(path);
        }
        for (int i = 0; i < delegate.getChildCount(delegateNode); ++i) {
            buildNodes(path.pathByAddingChild(delegate.getChild(delegateNode, i)));
        }
    }
    
    /**
     * Missing ancestors are created recursively and attached, so siblings are appended in delegate
     * order. Nodes are keyed by equals and hashCode, so equal delegate nodes share one wrapper,
     * placed under the parent of the first one met.
     */
    private DefaultMutableTreeNode getOrCreateNode(TreePath path) {
        Object obj = path.getLastPathComponent();
        DefaultMutableTreeNode node;
        if (!containsNode(obj)) {
            node = createNode(obj);
            if (path.getParentPath() != null) getOrCreateNode(path.getParentPath()).add(node);
        } else {
            node = lookupNode(obj);
        }
        return node;
    }
    
    private boolean containsNode(Object obj) {
        return nodeMap.containsKey(obj);
    }

    private DefaultMutableTreeNode createNode(Object obj) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);
        nodeMap.put(obj, node);
        return node;
    }

    private DefaultMutableTreeNode lookupNode(Object obj) {
        return (DefaultMutableTreeNode) nodeMap.get(obj);
    }
    
    /**
     * {@inheritDoc}
     */
    public Object getChild(Object parent, int index) {
        if (filter != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) lookupNode(parent).getChildAt(index);
            return node.getUserObject();
        }
        return delegate.getChild(parent, index);
    }

    /**
     * {@inheritDoc}
     */
    public int getChildCount(Object parent) {
        if (filter != null) {
            return lookupNode(parent).getChildCount();
        }
        return delegate.getChildCount(parent);
    }

    /**
     * {@inheritDoc}
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (filter != null) {
            // A parent or child that was filtered out gives -1, which FilterUtil.isIncluded relies
            // on to reject stale paths.
            DefaultMutableTreeNode p = lookupNode(parent), c = lookupNode(child);
            if(p == null || c == null) return -1;
            return p.getIndex(c);
        }
        return delegate.getIndexOfChild(parent, child);
    }

    /**
     * {@inheritDoc}
     */
    public Object getRoot() {
        if (filter != null) {
            return rootNode != null ? rootNode.getUserObject() : null;
        }
        return delegate.getRoot();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLeaf(Object node) {
        // Leafness always comes from the delegate, so a kept inner node whose children were all
        // filtered out is still not a leaf.
        return delegate.isLeaf(node);
    }
    
    private void fireTreeStructureChanged(TreePath path) {
        Object[] lst = listeners.getListenerList();
        TreeModelEvent event = null;
        // Listener entries are stored as class and listener pairs and read from the end. The event
        // is built once, lazily, and only if a TreeModelListener is present.
        for (int i = lst.length - 2; i >= 0; i -= 2) {
            if (lst[i] == TreeModelListener.class) {
                if (event == null) event = new TreeModelEvent(this, path);
                ((TreeModelListener) lst[i + 1]).treeStructureChanged(event);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(TreeModelListener.class, l);
    }

    /**
     * {@inheritDoc}
     */
    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(TreeModelListener.class, l);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        // not needed for non-editable trees
    }
    
    /**
     * Decides which model objects should be kept in the filtered tree model.
     */
    public static interface Filter {
        
        /**
         * The given element is to be included in the filter.
         */
        boolean include(Object element);
        
    }
    
}
