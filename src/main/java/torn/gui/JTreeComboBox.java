/*
 * Shows the selected item of an ItemSelectionModel in a read-only text field, with a tree in a
 * popup below for choosing another. A press on the field or a click on the arrow opens the popup;
 * a mouse release over a node or Enter in the tree writes that node to the model and hides the
 * popup. The component listens to the model, so every selection change, whether from the tree,
 * from setSelectedItem or from elsewhere, refreshes the text and is passed on to the action
 * listeners as a comboBoxChanged event.
 */
package torn.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.tree.TreePath;

/**
 * A combo box whose drop-down shows a tree. Choosing a node (click, Enter) selects it in the
 * ItemSelectionModel; every change of the selection is reported to the action listeners.
 */
public class JTreeComboBox extends JComponent implements ChangeListener {

    private final ItemSelectionModel model;
    private final JTree tree;
    private final JTextField display = new JTextField();
    private final BasicArrowButton arrow = new BasicArrowButton(SwingConstants.SOUTH);
    private final JScrollPane treePane;
    private final PopupPane popup;

    public JTreeComboBox(ItemSelectionModel model, JTree tree) {
        this.model = model;
        this.tree = tree;
        treePane = new JScrollPane(tree);
        popup = new PopupPane(this, treePane);
        // Registered here and not removed anywhere in this class, so the model keeps a reference
        // to this component.
        model.addChangeListener(this);

        display.setEditable(false);
        display.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup();
            }
        });
        arrow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });
        setLayout(new BorderLayout());
        add(display, BorderLayout.CENTER);
        add(arrow, BorderLayout.EAST);

        tree.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // A release outside any node gives a null path, which pick ignores.
                pick(JTreeComboBox.this.tree.getPathForLocation(e.getX(), e.getY()));
            }
        });
        tree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    pick(JTreeComboBox.this.tree.getSelectionPath());
            }
        });
        // A null event only fills the text from the model's current item without notifying
        // listeners, none of which exist yet.
        stateChanged(null);
    }

    /** Shows the tree below the combo box, at least as wide as it. */
    public void showPopup() {
        if (!isEnabled()) return;
        // Clearing the preferred size first lets the pane report the tree's natural size again
        // instead of the width forced on an earlier showing.
        treePane.setPreferredSize(null);
        Dimension size = treePane.getPreferredSize();
        // For example, a tree 120 pixels wide under a combo box 200 wide gets a 200-pixel pane,
        // while a 300-wide tree keeps 300.
        treePane.setPreferredSize(new Dimension(Math.max(size.width, getWidth()), size.height));
        // getLocationOnScreen throws when the component is not showing, so this works only while
        // the combo box is on screen.
        Point location = getLocationOnScreen();
        popup.show(location.x, location.y + getHeight());
    }

    private void pick(TreePath path) {
        if (path != null) {
            model.setSelectedItem(path.getLastPathComponent());
            popup.hide();
        }
    }

    public Object getSelectedItem() {
        return model.getSelectedItem();
    }

    public void setSelectedItem(Object item) {
        model.setSelectedItem(item);
    }

    /** Shows the new selection and tells the action listeners. */
    public void stateChanged(ChangeEvent e) {
        Object item = model.getSelectedItem();
        display.setText(item == null ? "" : item.toString());
        if (e != null) {
            ActionListener[] listeners = (ActionListener[]) listenerList.getListeners(ActionListener.class);
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "comboBoxChanged");
            for (int i = 0; i < listeners.length; i++)
                listeners[i].actionPerformed(event);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        display.setEnabled(enabled);
        arrow.setEnabled(enabled);
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }
}
