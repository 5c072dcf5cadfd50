package torn.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static torn.gui.Gestures.*;

import java.awt.Color;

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

        clickLater(button(field, "..."));
        JDialog dialog = waitForDialog();
        JColorChooser chooser = (JColorChooser) find(dialog, JColorChooser.class);
        onEdt(() -> chooser.setColor(Color.green));
        click(button(dialog, "Cancel"));
        assertEquals(Color.red, field.getValue());

        clickLater(button(field, "..."));
        JDialog second = waitForDialog();
        onEdt(() -> ((JColorChooser) find(second, JColorChooser.class)).setColor(Color.green));
        click(button(second, "OK"));
        assertFalse(second.isShowing());
        assertEquals(Color.green, field.getValue());
    }
}
