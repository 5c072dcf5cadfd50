/*
 * Keeps the items in a DefaultListModel shown by a JList in a scroll pane, with a row of Add and
 * Delete buttons below. Add delegates to the popup set through setPopup. The Delete key and the
 * Delete button both go through deleteSelection, which obeys the editable flag. Every method that
 * changes the items ends by calling fireStateChanged, which notifies the change listeners kept in
 * JComponent's listenerList. setEditable adds or removes the button row.
 */
package torn.gui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A list the user assembles: Add opens the {@link AssembleListPopup} to append an item, Delete
 * (button or key) removes the highlighted items. Change listeners are told of every change of
 * the items.
 */
public class AssembleList extends JComponent {

    /**
     * The single store of the items: the JList displays it, and getItems copies from it.
     */
    private final DefaultListModel items = new DefaultListModel();
    private final JList list = new JList(items);
    private final JButton addButton = new JButton(MultipleChoiceList.iconAdd);
    private final JButton deleteButton = new JButton(MultipleChoiceList.iconDelete);
    private final JPanel buttonBox = new JPanel();
    /**
     * Null until setPopup is called; while it is null, showPopup does nothing.
     */
    private AssembleListPopup popup = null;
    /**
     * When false, deleteSelection ignores requests and the button row is removed; setItems and
     * addItem still change the items.
     */
    private boolean editable = true;

    /**
     * Supplies the tooltips under the keys "add" and "delete"; if the bundle is missing, getBundle
     * throws when the class is initialised.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("torn/text/misc");

    /**
     * @param rows number of rows shown at once.
     */
    public AssembleList(int rows) {
        list.setVisibleRowCount(rows);
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ev) {
                if (ev.getKeyCode() == KeyEvent.VK_DELETE)
                    deleteSelection();
            }
        });

        addButton.setMargin(new Insets(0, 0, 0, 0));
        deleteButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setToolTipText(bundle.getString("add"));
        deleteButton.setToolTipText(bundle.getString("delete"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelection();
            }
        });

        buttonBox.setLayout(new BoxLayout(buttonBox, BoxLayout.X_AXIS));
        buttonBox.add(Box.createHorizontalStrut(10));
        buttonBox.add(addButton);
        buttonBox.add(Box.createHorizontalStrut(6));
        buttonBox.add(deleteButton);
        buttonBox.add(Box.createHorizontalGlue());
        buttonBox.setBorder(new EmptyBorder(4, 4, 2, 4));
        // Pinning the maximum height to the preferred height makes the vertical BoxLayout give all
        // extra height to the scroll pane.
        buttonBox.setMaximumSize(new Dimension(Short.MAX_VALUE, buttonBox.getPreferredSize().height));

        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(scrollPane);
        add(buttonBox);
    }

    /**
     * Sets the popup Add opens.
     */
    public void setPopup(AssembleListPopup popup) {
        this.popup = popup;
    }

    /** Shows the popup at the Add button, if there is one. */
    public void showPopup() {
        if (popup != null) {
            // getLocationOnScreen throws IllegalComponentStateException if the button is not
            // showing on screen.
            Point location = addButton.getLocationOnScreen();
            popup.show(this, location);
        }
    }

    /** Returns a new collection of the items, in list order. */
    public Collection getItems() {
        return GUIUtils.collectAll(items, new ArrayList(items.getSize()));
    }

    public void setItems(Object[] newItems) {
        // Fires a single change event after all the new items are in place, rather than one event
        // per item.
        items.clear();
        for (int i = 0; i < newItems.length; i++)
            items.addElement(newItems[i]);
        fireStateChanged();
    }

    public void setItems(Collection newItems) {
        setItems(newItems.toArray());
    }

    /** Appends an item. */
    public void addItem(Object item) {
        items.addElement(item);
        fireStateChanged();
    }

    /** Removes all the items (not the child components). */
    public void removeAll() {
        items.clear();
        fireStateChanged();
    }

    private void deleteSelection() {
        int[] selected = list.getSelectedIndices();
        // Nothing is removed and no event is fired when nothing is selected.
        if (!editable || selected.length == 0)
            return;
        // The items are removed from the highest index down, because getSelectedIndices is
        // ascending. For example, with {1, 3} selected in five items, removing 1 first would shift
        // old item 3 to index 2, and remove(3) would then delete old item 4.
        for (int i = selected.length - 1; i >= 0; i--)
            items.remove(selected[i]);
        fireStateChanged();
    }

    /** Shows or hides the Add and Delete buttons. */
    public void setEditable(boolean editable) {
        if (this.editable == editable) return;
        this.editable = editable;
        // buttonBox is the last child, so adding it back puts it below the scroll pane again.
        if (editable)
            add(buttonBox);
        else
            remove(buttonBox);
        revalidate();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        list.setEnabled(enabled);
        addButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        // getListeners returns an array copy, so a listener that removes itself during
        // notification does not disturb the loop; all listeners share one event.
        ChangeListener[] listeners = (ChangeListener[]) listenerList.getListeners(ChangeListener.class);
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].stateChanged(event);
    }
}
