/*
 * Shows a JList in the shared popup window as a hover-to-select chooser. The constructor wraps the
 * list in a scroll pane with a width filler and passes that pane to PopupPane as its content. Each
 * show first sizes the list to its item count.
 */
package torn.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PopupList extends PopupPane {
    private JList list; // The list itself
    
    public PopupList(JComponent owner, JList list) {
        super(owner, createPane(list));
        setFocusOnShow(true);
    
        this.list = list;
        
        // If mouse is hovered over an item, select it (don't mind dragging out of the border)
        list.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent event) {
                int index = list.locationToIndex(event.getPoint());
                // locationToIndex gives -1 only for an empty list; points below the last row map
                // to the nearest row.
                if (index != -1) {
                    list.setSelectedIndex(index);
                }
            }
        });
    }
    
    static private JComponent createPane(JList list) {
        JScrollPane scroll = new JScrollPane(list);
        JComponent pane = new JPanel();
        pane.setLayout(new BoxLayout (pane, BoxLayout.Y_AXIS));
        // The zero-height filler keeps the pane's preferred width at 100 pixels or more, even for
        // narrow items.
        Box.Filler filler = new Box.Filler(new Dimension(0, 0), new Dimension(100, 0), new Dimension(Short.MAX_VALUE, 0));
        pane.add(filler);
        pane.add(scroll);
        list.setRequestFocusEnabled(true);
        return pane;
    }
    
    public void show(Point location) {
        // Get enough room for the list to shrink
        list.setVisibleRowCount(list.getModel().getSize());
        // PopupPane.show sizes the window from the pane's preferred size, so the row count must be
        // set before it.
        super.show(location);
    }
    
    public JList getList() {
        return list;
    }

}
