package torn.gui;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.WeakHashMap;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

import torn.util.SortedDataMapper;

/** Wraps a TreeModel and sorts its children without modifying the wrapped model.
 */
public class TreeSorter
	extends AbstractTreeModel implements TreeModelListener
{
	/**
	  * Values are new SortedDataMapper objects whose size is the number
	  * of children of the corresponding key.
	  */
	private final WeakHashMap sorterCache = new WeakHashMap();

	private final TreeModel wrappedModel;
	private Comparator comparator;
	private ListenerProxy listenerProxy;

	public TreeSorter (TreeModel wrappedModel) {
		this(wrappedModel, null);
	}

	public TreeSorter (TreeModel wrappedModel, Comparator comparator) {
		this.wrappedModel = wrappedModel;
		this.comparator = comparator;
		// The wrapped model holds the listener only through a proxy with a weak reference, so it
		// does not keep this sorter alive.
		this.listenerProxy = new ListenerProxy(wrappedModel, this);
		wrappedModel.addTreeModelListener(listenerProxy);
	}


	/**
	  * Returns the TreeModel that is wrapped by this TreeSorter.
	  */
	public TreeModel getWrappedModel() {
		return wrappedModel;
	}


	/** A null value stands for the default comparator. */
	public void setComparator (Comparator comparator) {
		this.comparator = comparator;
		// Sorted orders built with the old comparator are dropped and built again on the next
		// lookup.
		sorterCache.clear();
		fireStructureChanged(new Object [] {wrappedModel.getRoot()});
	}

	public Object getRoot() {
		return wrappedModel.getRoot();
	}

    public int getChildCount (Object parent) {
		return wrappedModel.getChildCount(parent);
	}

    public boolean isLeaf (Object node) {
		return wrappedModel.isLeaf(node);
	}

	/**
	 * A parent's children are sorted on the first lookup and the order is cached; later lookups
	 * map the sorted index back to the wrapped model's index.
	 */
	public Object getChild (Object parent, int index) {
		SortedDataMapper sorter = (SortedDataMapper)sorterCache.get(parent);
		if (sorter == null) {
			sorter = createSorterForNode(parent);
			sorter.sort();
			sorterCache.put(parent, sorter);
		}
		index = sorter.getRootIndex(index);
		return wrappedModel.getChild(parent, index);
	}


	public int getIndexOfChild (Object parent, Object child) {
		SortedDataMapper sorter = (SortedDataMapper)sorterCache.get(parent);
		if (sorter == null) {
			sorter = createSorterForNode(parent);
			sorter.sort();
			sorterCache.put(parent, sorter);
		}
		return sorter.getSortedIndex(wrappedModel.getIndexOfChild(parent, child));
	}


	private SortedDataMapper createSorterForNode (Object parent) {
		// The data set holds the parent weakly so the cache value doesn't keep its own key alive;
		// once the parent is gone it reports no children.
		WeakReference ref = new WeakReference(parent);

		final SortedDataMapper sorter = new SortedDataMapper(
			new SortedDataMapper.DataSet() {

				public int size () {
					Object parent = ref.get();
					return parent == null ? 0 : wrappedModel.getChildCount(parent);
				}


				public Object get (int index) {
					Object parent = ref.get();
					return parent == null ? null : wrappedModel.getChild(parent, index);
				}
			});
		if (comparator != null) {
			sorter.setComparator(comparator);
		}
		return sorter;
	}


	// ------------------------------------  TreeModelListener  ----------------------------------

	public void treeNodesChanged (TreeModelEvent e) {
		Object [] path = e.getPath();
		Object parent = path[path.length-1];
		SortedDataMapper sorter = (SortedDataMapper)sorterCache.get(parent);
		// A parent without a cached order has not been shown in sorted order yet, so the whole
		// subtree is reported changed.
		if (sorter == null) {
			fireStructureChanged(path);
		} else {
			int [] changedChildren = e.getChildIndices();
			// A single changed child that keeps its sorted place is reported as a change; if it
			// moves, the whole structure is reported.
			if (changedChildren == null) {
				fireNodesChanged(path, null);
			} else if (changedChildren.length == 1) {
				int ind = changedChildren[0];
				int oldIndex = sorter.getSortedIndex(ind);
				sorter.sort();
				int index = sorter.getSortedIndex(ind);
				if (oldIndex == index) {
					fireNodesChanged(path, new int [] {index});
				} else {
					fireStructureChanged(path);
				}
			} else {
				sorter.sort();
				fireStructureChanged(path);
			}
		}
	}


	public void treeNodesInserted (TreeModelEvent e) {
		Object [] path = e.getPath();
		Object parent = path[path.length-1];
		SortedDataMapper sorter = (SortedDataMapper)sorterCache.get(parent);
		if (sorter == null) {
			fireStructureChanged(path);
		} else {
			// The order is sorted again so the new children get sorted indices; the event needs
			// them in ascending order.
			sorter.sort();
			int [] childIndices = e.getChildIndices();
			int [] sortedIndices = new int [childIndices.length];
			for (int i = childIndices.length-1; i >= 0; i--) {
				sortedIndices[i] = sorter.getSortedIndex(childIndices[i]);
			}
			Arrays.sort(sortedIndices);
			fireNodesInserted(path, sortedIndices);
		}
	}


	public void treeNodesRemoved (TreeModelEvent e) {
		Object [] path = e.getPath();
		Object parent = path[path.length-1];
		SortedDataMapper sorter = (SortedDataMapper)sorterCache.get(parent);
		if (sorter == null) {
			fireStructureChanged(path);
		} else {
			// Sorted indices are read before the entries are removed, since removal changes the
			// mapping; removal goes from the last index down to keep the lower indices valid.
			int [] childIndices = e.getChildIndices();
			int [] sortedIndices = new int [childIndices.length];
			for (int i = childIndices.length-1; i >= 0; i--) {
				sortedIndices[i] = sorter.getSortedIndex(childIndices[i]);
			}
			for (int i = childIndices.length-1; i >= 0; i--) {
				int index = childIndices[i];
				sorter.removeRootInterval(index, index);
			}
			Arrays.sort(sortedIndices);
			fireNodesRemoved(path, sortedIndices);
		}
	}


	public void treeStructureChanged (TreeModelEvent e) {
		Object [] path = e.getPath();
		Object parent = path[path.length-1];
		// A change at the root clears every cached order; otherwise the changed parent's order and
		// those cached below it are dropped.
		if (path.length == 1) {
			sorterCache.clear();
		} else {
			removeSorters(parent);
		}
		fireStructureChanged(path);
	}


	/** Drops the cached order of the node and, if it had one, those of its children, deeper down. */
	private void removeSorters (Object node) {
		if (sorterCache.remove(node) != null) {
			for (int i = wrappedModel.getChildCount(node)-1; i >= 0; i--) {
				removeSorters(wrappedModel.getChild(node, i));
			}
		}
	}


	// ---------------------------------------------  dispose  ---------------------------------------

	public void dispose () {
		// The proxy is taken off the model only once; later calls do nothing.
		if (listenerProxy != null) {
			wrappedModel.removeTreeModelListener(listenerProxy);
			listenerProxy = null;
		}
	}



	// ---------------------------------------  inner classes  -------------------------------------

	/** Forwards treeModel events only, if the target listener is alive (not garbage collected). */
	private static final class ListenerProxy
		implements TreeModelListener
	{
		final TreeModel observedModel;
		final WeakReference targetRef;

		/**
		  * Creates proxy to the given target.
		  * @param target calls for the proxy are forwarded to the target listener.
		  * @param observedModel if the proxy detects, that target has been garbage collected
		  *                      it stops listening events from this model.
		  */
		ListenerProxy (TreeModel observedModel, TreeModelListener target) {
			this.observedModel = observedModel;
			targetRef = new WeakReference(target);
		}


		/**
		  * Returns the proxy's target listener or <code>null</code> if the target listener
		  * is garbage collected.
		  * If the target has been garbage collected, the listener proxy stops listening events
		  * from the observed model.
		  */
		TreeModelListener getTarget () {
			TreeModelListener ret = (TreeModelListener)targetRef.get();
			if (ret != null) {
				return ret;
			}
			// When the target has been collected the proxy takes itself off the model, so it stays
			// registered at most until the next event.
			observedModel.removeTreeModelListener(this);
			return null;
		}


		public void treeNodesChanged (TreeModelEvent e) {
			TreeModelListener target = getTarget();
			if (target != null) {
				target.treeNodesChanged(e);
			}
		}


		public void treeNodesInserted (TreeModelEvent e) {
			TreeModelListener target = getTarget();
			if (target != null) {
				target.treeNodesInserted(e);
			}
		}


		public void treeNodesRemoved (TreeModelEvent e) {
			TreeModelListener target = getTarget();
			if (target != null) {
				target.treeNodesRemoved(e);
			}
		}


		public void treeStructureChanged (TreeModelEvent e) {
			TreeModelListener target = getTarget();
			if (target != null) {
				target.treeStructureChanged(e);
			}
		}

	}
}
