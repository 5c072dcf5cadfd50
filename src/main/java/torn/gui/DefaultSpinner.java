package torn.gui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A spinner with the basic look and feel's arrow buttons.
 */
public class DefaultSpinner extends Spinner {

    public DefaultSpinner(JTextField field, Action up, Action down) {
        super(field, up, down);
    }

    protected JButton createArrowButton(int direction) {
        return new BasicArrowButton(direction);
    }
}
