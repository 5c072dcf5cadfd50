package torn.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static torn.gui.WindowProbe.*;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class ColorFieldTest {

    private JFrame frame;

    @After
    public void dispose() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /** The button opens a colour chooser; its OK sets the colour, Cancel keeps the old one. */
    @Test
    public void chooserSetsTheColour() throws Exception {
        ColorField field = new ColorField(false);
        field.setValue(Color.red);
        frame = show(field);

        later(() -> click(find(field, AbstractButton.class, "...")));
        JDialog dialog = waitForWindow(JDialog.class, null);
        JColorChooser chooser = find(dialog, JColorChooser.class, null);
        onEdt(() -> chooser.setColor(Color.green));
        click(find(dialog, AbstractButton.class, "Cancel"));
        assertEquals(Color.red, field.getValue());

        later(() -> click(find(field, AbstractButton.class, "...")));
        JDialog second = waitForWindow(JDialog.class, null);
        onEdt(() -> find(second, JColorChooser.class, null).setColor(Color.green));
        click(find(second, AbstractButton.class, "OK"));
        assertFalse(second.isShowing());
        // The chooser hands its colour back once the event thread leaves the dialog's loop.
        onEdt(() -> {});
        assertEquals(Color.green, field.getValue());
    }
}
