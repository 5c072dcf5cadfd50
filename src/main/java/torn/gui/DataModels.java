package torn.gui;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Creates data models for Swing components.
 */
public final class DataModels {

	private DataModels() {
	}

	/**
	 * Returns a combo box model of the given items (the same objects).
	 */
	public static ComboBoxModel createComboBoxModel(Object[] items) {
		return new DefaultComboBoxModel(items);
	}

	/**
	 * Returns a tree model holding only its root, a node of the given name.
	 */
	public static TreeModel emptyTreeModel(String rootName) {
		return new DefaultTreeModel(new DefaultMutableTreeNode(rootName));
	}
}
