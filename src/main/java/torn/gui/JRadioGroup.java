package torn.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.util.CollectionUtils;

/**
 * A column of radio buttons, one for each item, of which at most one is
 * selected. Change listeners hear of each new selection.
 */
public class JRadioGroup extends JPanel {

    private final Object[] items;
    private final JRadioButton[] buttons;
    private final ButtonGroup group = new ButtonGroup();

    public JRadioGroup(Object[] items) {
        this.items = items;
        this.buttons = new JRadioButton[items.length];
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        ItemListener listener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    fireStateChanged();
                }
            }
        };
        for (int i = 0; i < items.length; i++) {
            buttons[i] = new JRadioButton(String.valueOf(items[i]));
            buttons[i].addItemListener(listener);
            group.add(buttons[i]);
            add(buttons[i]);
        }
    }

    /** @return index of the selected item, or -1 when none is selected. */
    public int getSelectedIndex() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /** Selects the item at the index; -1 clears the selection. */
    public void setSelectedIndex(int index) {
        if (index == -1) {
            group.clearSelection();
        } else {
            buttons[index].setSelected(true);
        }
    }

    /** @return the selected item, or null when none is selected. */
    public Object getSelectedItem() {
        int index = getSelectedIndex();
        return index == -1 ? null : items[index];
    }

    /** Selects the given item; an item not in the group clears the selection. */
    public void setSelectedItem(Object item) {
        setSelectedIndex(CollectionUtils.indexOf(items, item));
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (e == null) {
                    e = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(e);
            }
        }
    }
}
