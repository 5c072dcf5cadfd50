package torn.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Two stacked arrow buttons beside a text field: the upper one performs
 * the up action, the lower one the down action. The buttons take no focus,
 * so the caret of the field stays where it is; the field gets the focus back
 * when it had lost it.
 */
public abstract class Spinner extends JComponent {

    private final JButton upButton;
    private final JButton downButton;

    protected Spinner(final JTextField field, Action up, Action down) {
        setLayout(new GridLayout(2, 1));
        upButton = createArrowButton(SwingConstants.NORTH);
        downButton = createArrowButton(SwingConstants.SOUTH);
        ActionListener focusKeeper = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                field.requestFocus();
            }
        };
        upButton.addActionListener(focusKeeper);
        upButton.addActionListener(up);
        downButton.addActionListener(focusKeeper);
        downButton.addActionListener(down);
        upButton.setFocusable(false);
        downButton.setFocusable(false);
        add(upButton);
        add(downButton);
    }

    /** Creates the button with an arrow pointing in the given SwingConstants direction. */
    protected abstract JButton createArrowButton(int direction);

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        upButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
    }
}
