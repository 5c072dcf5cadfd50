/*
 * Partial TreeModel that keeps the listener registry and sends tree change notifications;
 * subclasses supply the structure methods and call the fire methods after changing their data.
 * Each fire method builds one TreeModelEvent, then walks the EventListenerList array from its end
 * and calls the matching TreeModelListener method. The same event object therefore reaches every
 * listener, and listeners are notified in reverse order of registration. Each kind of event has an
 * Object[] path form and a TreePath form that otherwise do the same work.
 */
package torn.gui;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 *
 * Tree model supporting firing events
 * to tree's model listeners.
 */
public abstract class AbstractTreeModel implements TreeModel {

    /**
     * Subclasses can reach the list directly, for example to keep other listener types alongside
     * the tree listeners.
     */
    protected EventListenerList listenerList = new EventListenerList();

    public void addTreeModelListener(TreeModelListener tml) {
        listenerList.add( TreeModelListener.class, tml);
    }

    public void removeTreeModelListener(TreeModelListener tml) {
        listenerList.remove( TreeModelListener.class, tml);
    }

    /**
     *
     * Fires an event telling listeners that the structure of the whole tree,
     * starting at the root, has changed.
     */
    protected void fireStructureChanged() {
        // The path holds only the root, so the event covers the whole tree; the root comes from
        // the subclass's getRoot.
        fireStructureChanged(new Object[] {getRoot()});
    }

    protected void fireStructureChanged(Object[] path) {

        // Child indexes and children are both null, which for a structure event means the node at
        // the end of path and everything below it changed.
        TreeModelEvent tme = new TreeModelEvent(this, path, null, null);
        Object[] listeners = listenerList.getListenerList();

        // getListenerList returns pairs laid out as [class, listener, class, listener, ...]; with
        // two listeners the length is 4, so i visits 2 and then 0, and the listener at i+1 is
        // called each time.
        for (int i = listeners.length-2; i>=0; i-=2) {
            // Entries stored under any other class in this list are skipped.
            if (listeners[i]==TreeModelListener.class) {
                ( (TreeModelListener) listeners[i+1] ).treeStructureChanged(tme);
            }
        }

    }

    protected void fireStructureChanged(TreePath path) {

        // Same as the Object[] form, with the path given as a TreePath.
        TreeModelEvent tme = new TreeModelEvent(this, path, null, null);
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                ( (TreeModelListener) listeners[i+1] ).treeStructureChanged(tme);
            }
        }

    }

    protected void fireNodesChanged(Object[] path, int[] childIndexes) {

        // childIndexes name the changed children of the last node in path; the children array is
        // left null, so listeners receive the indexes only.
        TreeModelEvent tme = new TreeModelEvent(this, path, childIndexes, null);
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                ( (TreeModelListener) listeners[i+1] ).treeNodesChanged(tme);
            }
        }

    }

    protected void fireNodesChanged(TreePath path, int[] childIndexes) {

        // TreePath form of fireNodesChanged, delivered the same way.
        TreeModelEvent tme = new TreeModelEvent(this, path, childIndexes, null);
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                ( (TreeModelListener) listeners[i+1] ).treeNodesChanged(tme);
            }
        }

    }
    protected void fireNodesInserted(Object[] path, int[] childIndexes) {

        // Same event layout as fireNodesChanged, delivered through treeNodesInserted.
        TreeModelEvent tme = new TreeModelEvent(this, path, childIndexes, null);
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                ( (TreeModelListener) listeners[i+1] ).treeNodesInserted(tme);
            }
        }

    }

    protected void fireNodesInserted(TreePath path, int[] childIndexes) {

        // TreePath form of fireNodesInserted.
        TreeModelEvent tme = new TreeModelEvent(this, path, childIndexes, null);
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                ( (TreeModelListener) listeners[i+1] ).treeNodesInserted(tme);
            }
        }

    }

    protected void fireNodesRemoved(Object[] path, int[] childIndexes) {

        // The children array stays null, so listeners learn only the former indexes of removed
        // nodes, not the removed objects.
        TreeModelEvent tme = new TreeModelEvent(this, path, childIndexes, null);
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                ( (TreeModelListener) listeners[i+1] ).treeNodesRemoved(tme);
            }
        }

    }

    protected void fireNodesRemoved(TreePath path, int[] childIndexes) {

        // TreePath form of fireNodesRemoved, with the same null children array.
        TreeModelEvent tme = new TreeModelEvent(this, path, childIndexes, null);
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                ( (TreeModelListener) listeners[i+1] ).treeNodesRemoved(tme);
            }
        }

    }

    /** Empty method. Subtypes may override this to handle edited values.
     *
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }
    
}
