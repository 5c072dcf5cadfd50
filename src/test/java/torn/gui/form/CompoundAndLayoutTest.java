package torn.gui.form;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import org.junit.Test;

public class CompoundAndLayoutTest extends FormTesting {

    /** F6: subforms with border and bevel ornaments act as one form. */
    @Test
    public void compoundForm() throws Exception {
        List<Object> changed = new ArrayList<>();
        SimpleCompoundForm form = edt(() -> {
            StandardForm person = new StandardForm();
            person.addStringField("name", "Name");
            StandardForm numbers = new StandardForm();
            numbers.addNumericField("age", "Age", Integer.class);
            SimpleCompoundForm f = new SimpleCompoundForm(SimpleCompoundForm.Y_AXIS);
            f.addFormListener(e -> changed.add(e.getFieldId()));
            f.addSubform(person, SimpleCompoundForm.ORNAMENT_BORDER, "Person");
            f.addSubform(numbers, SimpleCompoundForm.ORNAMENT_BEVEL, "Numbers");
            return f;
        });
        show(form);
        type(textOf("Name"), "Jo");
        edt(() -> { form.setField("age", 3); return null; });
        assertEquals(Arrays.asList("name", "age"), new ArrayList<Object>(form.getFields()));
        assertEquals("Jo", form.getField("name"));
        assertEquals(3, form.getField("age"));
        assertEquals(Arrays.asList("name", "name", "age"), changed);
        edt(() -> { form.clear(); return null; });
        try {
            form.validateContents();
            fail();
        } catch (FieldValidationException e) {
            assertTrue(e.getMessage().contains("Age"));
        }
        try {
            form.setField("nope", "x");
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    /** F7: the default layout puts one field a row, FlowFormLayout several until nextLine(). */
    @Test
    public void layouts() throws Exception {
        StandardForm column = edt(() -> {
            StandardForm f = new StandardForm();
            f.addStringField("a", "A");
            f.addStringField("b", "Longer label");
            return f;
        });
        StandardForm flow = edt(() -> {
            StandardForm f = new StandardForm(new FlowFormLayout());
            f.addStringField("a", "A");
            f.addStringField("b", "B");
            f.nextLine();
            f.addNumericField("c", "C", Integer.class);
            return f;
        });
        show(column);
        assertEquals(textOf("A").getLocationOnScreen().x, textOf("Longer label").getLocationOnScreen().x);
        assertTrue(textOf("A").getLocationOnScreen().y < textOf("Longer label").getLocationOnScreen().y);
        disposeFrame();
        show(flow);
        assertEquals(textOf("A").getLocationOnScreen().y, textOf("B").getLocationOnScreen().y);
        assertTrue(textOf("A").getLocationOnScreen().x < textOf("B").getLocationOnScreen().x);
        assertTrue(textOf("C").getLocationOnScreen().y > textOf("A").getLocationOnScreen().y);
        assertTrue(edt(() -> flow.getPane().getMaximumSize()).width >= 32767);
    }

    /** Sizes of label-above fields: DONT_GROW_DOWN and width preferences set after sizing. */
    @Test
    public void labelAboveFieldSizes() throws Exception {
        StandardForm form = edt(() -> {
            StandardForm f = new StandardForm();
            f.addTextAreaField("grow", "Grow", 2);
            f.addTextAreaField("fixed", "Fixed", 2, StandardForm.DONT_GROW_DOWN);
            return f;
        });
        JComponent grow = ((StandardFormField) form.getFormField("grow")).getPane();
        Component fixed = ((StandardFormField) form.getFormField("fixed")).getPane();
        Dimension size = edt(() -> fixed.getPreferredSize());
        assertEquals(size.height, edt(() -> fixed.getMaximumSize()).height);
        assertTrue(edt(() -> grow.getMaximumSize()).height > 1000);
        edt(() -> { form.setControlWidthPreferences("fixed", 10, 500, 600); return null; });
        assertEquals(500, (int) edt(() -> fixed.getPreferredSize()).width);
    }
}
