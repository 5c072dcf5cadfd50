package torn.gui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * A small icon button beside a text field, such as the one opening a
 * calculator. It takes no focus; the field gets the focus back when it had
 * lost it.
 */
public class AuxiliaryButton extends JButton {

    public AuxiliaryButton(final JTextField field, Icon icon) {
        super(icon);
        setFocusable(false);
        setMargin(new Insets(0, 2, 0, 2));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                field.requestFocus();
            }
        });
    }
}
