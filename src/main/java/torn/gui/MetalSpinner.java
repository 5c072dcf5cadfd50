package torn.gui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.plaf.metal.MetalScrollButton;

/**
 * A spinner with the arrow buttons of the Metal look and feel.
 */
public class MetalSpinner extends Spinner {

    public MetalSpinner(JTextField field, Action up, Action down) {
        super(field, up, down);
    }

    protected JButton createArrowButton(int direction) {
        return new MetalScrollButton(direction, 0, true);
    }
}
