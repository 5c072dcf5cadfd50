/*
 * Wraps a DefaultTreeModel in a TreeSorter and checks that children come back in alphabetical
 * order. It also checks that events from the wrapped model are passed on with their indices
 * translated to sorted positions. A listener on the sorter writes each event into a string, so a
 * whole sequence of events is compared in one assertion.
 */
package torn.gui;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class TreeSorterTest {

  final StringBuffer events = new StringBuffer();

  /**
   * Appends the event kind and its child indices, or only the kind when the indices are null, as
   * for a structure change.
   */
  void record(String kind, TreeModelEvent e) {
    int[] indices = e.getChildIndices();
    events.append(" " + kind + (indices == null ? "" : Arrays.toString(indices)));
  }

  /** L4: children are shown sorted; wrapped-model events arrive at sorted positions. */
  @Test
  public void sortedChildrenAndEvents() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    DefaultMutableTreeNode c = new DefaultMutableTreeNode("c");
    DefaultMutableTreeNode a = new DefaultMutableTreeNode("a");
    root.add(c);
    root.add(a);
    // The children are added as c, a, b, so the model order differs from the sorted order.
    root.add(new DefaultMutableTreeNode("b"));
    DefaultTreeModel model = new DefaultTreeModel(root);
    TreeSorter sorter = new TreeSorter(model);
    sorter.addTreeModelListener(new TreeModelListener() {
        public void treeNodesChanged(TreeModelEvent e) { record("changed", e); }
        public void treeNodesInserted(TreeModelEvent e) { record("inserted", e); }
        public void treeNodesRemoved(TreeModelEvent e) { record("removed", e); }
        public void treeStructureChanged(TreeModelEvent e) { record("structure", e); }
      });
    assertEquals("a", sorter.getChild(root, 0).toString());
    assertEquals("c", sorter.getChild(root, 2).toString());
    assertEquals(0, sorter.getIndexOfChild(root, a));

    // Inserted at model index 0, aa sorts after a, so the event carries index 1; the removal of c
    // then reports c's sorted index 3 among a, aa, b, c.
    model.insertNodeInto(new DefaultMutableTreeNode("aa"), root, 0);
    model.removeNodeFromParent(c);
    // The root has no parent, so its changed event is expected to arrive with no indices.
    model.nodeChanged(root);
    a.setUserObject("z");
    // Renaming a to z can move the node, so this change is expected to come through as a structure
    // change; afterwards z sorts last, at index 2.
    model.nodeChanged(a);
    assertEquals(" inserted[1] removed[3] changed structure", events.toString());
    assertEquals("z", sorter.getChild(root, 2).toString());
    assertEquals(-1, sorter.getIndexOfChild(root, c));
  }

  /** A structure change below the root drops the cached orders of the whole changed subtree. */
  @Test
  public void subtreeStructureChangeSortsDescendantsAgain() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
    DefaultMutableTreeNode p = new DefaultMutableTreeNode("p");
    DefaultMutableTreeNode q = new DefaultMutableTreeNode("q");
    root.add(p);
    p.add(q);
    q.add(new DefaultMutableTreeNode("b"));
    q.add(new DefaultMutableTreeNode("c"));
    DefaultTreeModel model = new DefaultTreeModel(root);
    TreeSorter sorter = new TreeSorter(model);
    // Walking from root to p to q and asking for q's first child makes the sorter order every
    // level before the change.
    assertEquals("b", sorter.getChild(sorter.getChild(sorter.getChild(root, 0), 0), 0).toString());

    // The node is added without going through the model; the only event is a structure change on
    // p, the parent of q, so q's cached order must be dropped as part of p's subtree.
    q.add(new DefaultMutableTreeNode("a"));
    model.nodeStructureChanged(p);
    assertEquals("a", sorter.getChild(q, 0).toString());
  }
}
