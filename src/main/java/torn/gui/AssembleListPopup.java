package torn.gui;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * The popup an {@link AssembleList} opens from its Add button: a list of the items that may be
 * appended. A click, Enter or Space appends the highlighted item and closes the popup.
 */
public class AssembleListPopup {

    private final JList list;
    private PopupList popup = null;
    private AssembleList target = null;

    /**
     * @param choices the items offered.
     */
    public AssembleListPopup(ListModel choices) {
        list = new JList(choices);
        list.setBackground(MultipleChoiceList.unselectedListColor);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent ev) {
                if (list.contains(ev.getPoint()))
                    pick();
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ev) {
                if (ev.getKeyCode() == KeyEvent.VK_SPACE || ev.getKeyCode() == KeyEvent.VK_ENTER)
                    pick();
            }
        });
    }

    /** Shows the choices at a screen location, to append to the given list. */
    public void show(AssembleList target, Point location) {
        if (this.target != target) {
            this.target = target;
            popup = new PopupList(target, list);
        }
        popup.show(location);
    }

    public void hide() {
        if (popup != null)
            popup.hide();
    }

    private void pick() {
        Object selected = list.getSelectedValue();
        if (selected != null) {
            target.addItem(selected);
            hide();
        }
    }
}
