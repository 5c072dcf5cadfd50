/*
 * Shows a colour as a swatch label and lets the user pick it through a Swing colour chooser
 * dialog, or clear it to null when the constructor allows it. Every change goes through setValue,
 * which stores the colour, paints the swatch and then notifies the change listeners, so the choose
 * button, the clear button and outside callers share one path. setEditable only enables or
 * disables the buttons; setValue still works when the field is not editable.
 */
package torn.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import torn.util.ResourceManager;

/**
 * A colour swatch with a button that opens a colour chooser. When null is
 * allowed, a second button clears the colour.
 */
public class ColorField extends JComponent {

    private final JLabel swatch = new JLabel();
    private final JButton chooseButton = new JButton("...");
    /**
     * Created only when null is allowed and left null otherwise, which is why setEditable checks
     * it before use.
     */
    private JButton clearButton;
    private Color value;
    private boolean editable = true;

    public ColorField(boolean allowNull) {
        setLayout(new BorderLayout(2, 0));
        swatch.setBorder(BorderFactory.createLineBorder(Color.gray));
        swatch.setPreferredSize(new Dimension(24, 16));
        add(swatch, BorderLayout.CENTER);

        JPanel buttons = GUIUtils.createButtonPanel(SwingConstants.CENTER, 0, 2);
        chooseButton.setMargin(new Insets(0, 4, 0, 4));
        chooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel in the chooser returns null and keeps the colour.
                Color color = JColorChooser.showDialog(ColorField.this, null, value);
                if (color != null) {
                    setValue(color);
                }
            }
        });
        buttons.add(chooseButton);
        if (allowNull) {
            clearButton = new JButton(ResourceManager.getIcon("delete.gif"));
            clearButton.setMargin(new Insets(0, 2, 0, 2));
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setValue(null);
                }
            });
            buttons.add(clearButton);
        }
        add(buttons, BorderLayout.EAST);
        // Starts with an empty swatch; no outside listener can have been added yet to hear this
        // first change.
        setValue(null);
    }

    /** Sets the colour shown; null shows an empty swatch. */
    public void setValue(Color color) {
        value = color;
        // A non-opaque label does not paint its background, so an empty swatch is made non-opaque
        // and shows the parent behind it; an opaque label paints the given colour.
        swatch.setOpaque(color != null);
        swatch.setBackground(color);
        swatch.repaint();
        fireStateChanged();
    }

    public Color getValue() {
        return value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        chooseButton.setEnabled(editable);
        if (clearButton != null) {
            clearButton.setEnabled(editable);
        }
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
        // Class and listener pairs are walked from the end, so the listener added last hears
        // first; the event is built once, and only when some change listener is present.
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
