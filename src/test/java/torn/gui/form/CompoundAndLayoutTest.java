/*
 * Builds forms on the event thread, shows them in a frame and checks three things: a compound form
 * made of two subforms, the placement given by the default and flow layouts, and the sizes of
 * text-area fields whose labels sit above them. The frame field holds the frame shown by the
 * current test, and that frame is disposed after each test.
 */
package torn.gui.form;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class CompoundAndLayoutTest {

    private JFrame frame;

    @After
    public void disposeFrame() throws Exception {
        if (frame != null) onEdt(frame::dispose);
    }

    /** F6: subforms with border and bevel ornaments act as one form. */
    @Test
    public void compoundForm() throws Exception {
        // Collects the field id of every event the compound form reports.
        List<Object> changed = new ArrayList<>();
        SimpleCompoundForm form = onEdt(() -> {
            StandardForm person = new StandardForm();
            person.addStringField("name", "Name");
            StandardForm numbers = new StandardForm();
            numbers.addNumericField("age", "Age", Integer.class);
            SimpleCompoundForm f = new SimpleCompoundForm(SimpleCompoundForm.Y_AXIS);
            // The listener is on the compound form, so events from both subforms reach it.
            f.addFormListener(e -> changed.add(e.getFieldId()));
            f.addSubform(person, SimpleCompoundForm.ORNAMENT_BORDER, "Person");
            f.addSubform(numbers, SimpleCompoundForm.ORNAMENT_BEVEL, "Numbers");
            return f;
        });
        frame = show(form.getPane());
        // Typing two characters reports name twice, and the setField call below reports age once.
        type(textAfter(frame, "Name"), "Jo");
        onEdt(() -> form.setField("age", 3));
        // getFields lists the fields in the order the subforms were added.
        assertEquals(Arrays.asList("name", "age"), new ArrayList<Object>(form.getFields()));
        assertEquals("Jo", form.getField("name"));
        assertEquals(3, form.getField("age"));
        assertEquals(Arrays.asList("name", "name", "age"), changed);
        // After clear, the empty Age field fails validation, and the exception message names it by
        // its label.
        onEdt(() -> form.clear());
        try {
            form.validateContents();
            fail();
        } catch (FieldValidationException e) {
            assertTrue(e.getMessage().contains("Age"));
        }
        try {
            // An id that no subform holds is rejected.
            form.setField("nope", "x");
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    /** F7: the default layout puts one field a row, FlowFormLayout several until nextLine(). */
    @Test
    public void layouts() throws Exception {
        StandardForm column = onEdt(() -> {
            StandardForm f = new StandardForm();
            f.addStringField("a", "A");
            f.addStringField("b", "Longer label");
            return f;
        });
        StandardForm flow = onEdt(() -> {
            StandardForm f = new StandardForm(new FlowFormLayout());
            f.addStringField("a", "A");
            f.addStringField("b", "B");
            f.nextLine();
            f.addNumericField("c", "C", Integer.class);
            return f;
        });
        frame = show(column.getPane());
        // The text fields line up at the same x although their labels differ in width, and the
        // second field sits below the first.
        assertEquals(textAfter(frame, "A").getLocationOnScreen().x, textAfter(frame, "Longer label").getLocationOnScreen().x);
        assertTrue(textAfter(frame, "A").getLocationOnScreen().y < textAfter(frame, "Longer label").getLocationOnScreen().y);
        // The first frame is disposed here because the After method disposes only the frame held
        // at the end.
        disposeFrame();
        frame = show(flow.getPane());
        assertEquals(textAfter(frame, "A").getLocationOnScreen().y, textAfter(frame, "B").getLocationOnScreen().y);
        assertTrue(textAfter(frame, "A").getLocationOnScreen().x < textAfter(frame, "B").getLocationOnScreen().x);
        // C, added after nextLine, starts a new row below A and B, which share a row.
        assertTrue(textAfter(frame, "C").getLocationOnScreen().y > textAfter(frame, "A").getLocationOnScreen().y);
        // 32767 is Short.MAX_VALUE, so the flow pane may grow in width without a practical limit.
        assertTrue(onEdt(() -> flow.getPane().getMaximumSize()).width >= 32767);
    }

    /** Sizes of label-above fields: DONT_GROW_DOWN, and width preferences set after the field and the form were sized. */
    @Test
    public void labelAboveFieldSizes() throws Exception {
        StandardForm form = onEdt(() -> {
            StandardForm f = new StandardForm();
            f.addTextAreaField("grow", "Grow", 2);
            f.addTextAreaField("fixed", "Fixed", 2, StandardForm.DONT_GROW_DOWN);
            return f;
        });
        JComponent grow = ((StandardFormField) form.getFormField("grow")).getPane();
        Component fixed = ((StandardFormField) form.getFormField("fixed")).getPane();
        Dimension size = onEdt(() -> fixed.getPreferredSize());
        // With DONT_GROW_DOWN the maximum height equals the preferred height, while a plain text
        // area may grow past 1000 pixels.
        assertEquals(size.height, onEdt(() -> fixed.getMaximumSize()).height);
        assertTrue(onEdt(() -> grow.getMaximumSize()).height > 1000);
        // Sizing the form first means the width preferences set next must replace sizes that were
        // already computed.
        onEdt(() -> form.getPane().getPreferredSize());
        onEdt(() -> form.setControlWidthPreferences("fixed", 10, 500, 600));
        // The middle value, 500, is expected as the preferred width, and the packed frame gives
        // the field exactly that width.
        assertEquals(500, (int) onEdt(() -> fixed.getPreferredSize()).width);
        frame = show(form.getPane());
        assertEquals(500, (int) onEdt(() -> fixed.getWidth()));
    }
}
