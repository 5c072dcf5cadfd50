/*
 * Checks StandardForm end to end. Forms are built on the event thread, shown in a frame and filled
 * by dispatched keystrokes and setField calls. They are then read back, validated, observed
 * through listeners, bound to data sources and targets, restyled and driven through their popups.
 * The frame field holds the frame shown by the current test, and that frame is disposed after it.
 */
package torn.gui.form;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Test;

import torn.plug.DataSource;
import torn.plug.DataTarget;

import torn.gui.AssembleList;
import torn.gui.AssembleListPopup;
import torn.gui.DataModels;
import torn.gui.DefaultItemSelectionModel;

public class StandardFormTest {

    private JFrame frame;

    @After
    public void disposeFrame() throws Exception {
        if (frame != null) onEdt(frame::dispose);
    }

    /** F1: every field kind is added, shown, typed or set, read back and cleared. */
    @Test
    public void everyFieldKind() throws Exception {
        // One yyyy-MM-dd format serves all the date fields and also parses the expected values.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // This selection model backs the stub choice field, and setField is expected to write
        // through to it.
        DefaultItemSelectionModel selection = new DefaultItemSelectionModel();
        DefaultMutableTreeNode leaf = new DefaultMutableTreeNode("leaf");
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        root.add(leaf);
        JTextField externalText = new JTextField();
        // A plain JTextField becomes a form field here; null contents are shown as empty text.
        ExternalFormField external = new ExternalFormField() {
            public JComponent getPane() { return externalText; }
            public Object getContentsImpl() { return externalText.getText(); }
            public void setContentsImpl(Object v) { externalText.setText(v == null ? "" : (String) v); }
            public boolean isEnabled() { return true; }
            public boolean isEditable() { return true; }
        };
        StandardForm form = onEdt(() -> {
            StandardForm f = new StandardForm();
            f.addStringField("name", "Name");
            f.addStringField("pw", "Password", StandardForm.PASSWORD);
            f.addStringField("city", "City", DataModels.createComboBoxModel(new Object[] {"Rome", "Oslo"}), null, 0);
            f.addNumericField("age", "Age", Integer.class);
            f.addSimpleDateField("day", "Day", day, 0);
            f.addDateField("born", "Born", day);
            f.addTimeField("time", "Time", 0);
            f.addTimestampField("stamp", "Stamp", day);
            f.addTextAreaField("notes", "Notes", 3);
            f.addYesNoField("yes", "Yes");
            f.addColorField("colour", "Colour");
            f.addChoiceField("choice", "Choice", Arrays.asList("a", "b"));
            f.addChoiceField("combo", "Combo", DataModels.createComboBoxModel(new Object[] {"x", "y"}));
            // The null is cast to Component to pick the overload that takes a component, here
            // none.
            f.addChoiceField("stub", "Stub", selection, (java.awt.Component) null, 0);
            f.addChoiceField("tree", "Tree", new DefaultTreeModel(root), 0);
            f.addMultipleChoiceField("multi", "Multi", DataModels.createComboBoxModel(new Object[] {"p", "q"}));
            f.addAssembleField("parts", "Parts", new AssembleListPopup(DataModels.createComboBoxModel(new Object[] {"s"})));
            // An invisible field has no control and only holds a value.
            f.addInvisibleField("hidden");
            f.addExternalField("ext", external);
            return f;
        });
        frame = show(form.getPane());

        type(textAfter(frame, "Name"), "Ann");
        type(textAfter(frame, "Password"), "secret");
        type(textAfter(frame, "City"), "Oslo");
        type(textAfter(frame, "Age"), "42");
        type(textAfter(frame, "Day"), "2020-01-02");
        type(textAfter(frame, "Born"), "2021-03-04");
        // The newline is typed with the Enter key, and the text area keeps it.
        type(textAfter(frame, "Notes"), "two\nlines");
        type(externalText, "out");
        // TimeField overwrites digits from the caret, so starting at 0 the six digits fill the
        // hours, minutes and seconds and skip the colons.
        onEdt(() -> textAfter(frame, "Time").setCaretPosition(0));
        type(textAfter(frame, "Time"), "123456");
        // Fields without typed input are set in one pass; parts holds s twice, so the assemble
        // field is expected to keep duplicates.
        Object[][] values = {
            {"yes", Boolean.TRUE}, {"colour", Color.red}, {"choice", "b"}, {"combo", "y"},
            {"stub", "it"}, {"tree", leaf}, {"multi", Arrays.asList("q")}, {"parts", Arrays.asList("s", "s")},
            {"hidden", "h"}, {"stamp", day.parse("2022-05-06")}};
        onEdt(() -> {
            for (Object[] v : values) form.setField(v[0], v[1]);
        });

        assertEquals("Ann", form.getField("name"));
        assertEquals("secret", form.getField("pw"));
        assertEquals("Oslo", form.getField("city"));
        assertEquals(42, form.getField("age"));
        assertEquals(day.parse("2020-01-02"), form.getField("day"));
        assertEquals(day.parse("2021-03-04"), form.getField("born"));
        assertEquals("two\nlines", form.getField("notes"));
        assertEquals("out", form.getField("ext"));
        assertEquals("12:34:56", new SimpleDateFormat("HH:mm:ss").format(form.getField("time")));
        // Dates are compared in whole seconds because a timestamp field drops milliseconds; other
        // values must match exactly, with the field id as the failure message.
        for (Object[] v : values)
            if (v[1] instanceof Date) assertEquals(((Date) v[1]).getTime() / 1000, ((Date) form.getField(v[0])).getTime() / 1000);
            else assertEquals((String) v[0], v[1], form.getField(v[0]));
        assertEquals("it", selection.getSelectedItem());

        // After clear, text is empty, a number or hidden value is null, a yes/no field is FALSE
        // and a multiple choice is an empty list.
        onEdt(() -> form.clear());
        assertEquals("", form.getField("name"));
        assertNull(form.getField("age"));
        assertEquals(Boolean.FALSE, form.getField("yes"));
        assertEquals(Arrays.asList(), form.getField("multi"));
        assertNull(form.getField("hidden"));

        try {
            form.getField("nope");
            fail();
        } catch (IllegalArgumentException e) {
            // The message names the unknown id.
            assertTrue(e.getMessage().contains("nope"));
        }
    }

    /** F2: validateContents runs generic and added validators; the first failure focuses its field. */
    @Test
    public void validation() throws Exception {
        StandardForm form = onEdt(() -> {
            StandardForm f = new StandardForm();
            f.addNumericField("age", "Age", Integer.class);
            f.addNumericField("count", "Count", Integer.class);
            // Only Count gets the range validator, with 10 as its lower bound and null for the
            // other bound.
            f.addFieldValidator("count", new NumberRangeValidator(10, null));
            return f;
        });
        frame = show(form.getPane());
        type(textAfter(frame, "Count"), "5");
        // Age is still empty, so the generic number check on Age fails before the range check on
        // Count is reached.
        assertEquals("The field \"Age\" does not hold a valid number.", failure(form));
        type(textAfter(frame, "Age"), "1");
        // With Age valid, 5 in Count fails the range validator, whose own message is expected word
        // for word.
        assertEquals("Warto\u015b\u0107 liczbowa w polu \"Count\" musi by\u0107 wi\u0119ksza b\u0105d\u017a r\u00f3wna 10", failure(form));
        // Focus moves to the failing field asynchronously, so the test waits for it before
        // asserting.
        waitFor(() -> frame.getMostRecentFocusOwner() == textAfter(frame, "Count"));
        assertSame(textAfter(frame, "Count"), frame.getMostRecentFocusOwner());
        // The 0 is appended after the 5, so Count holds 50 and validation passes.
        type(textAfter(frame, "Count"), "0");
        onEdt(() -> form.validateContents());

        // A validator added for two fields and removed for one still checks the other.
        NumberRangeValidator atLeast10 = new NumberRangeValidator(10, null);
        onEdt(() -> {
            // Age holds 1, which is below 10, so the validator still on Age fails.
            form.addFieldValidator("age", atLeast10);
            form.addFieldValidator("count", atLeast10);
            form.removeFieldValidator("count", atLeast10);
        });
        assertTrue(failure(form).contains("Age"));
    }

    /**
     * Runs validation on the event thread and returns the message of the FieldValidationException,
     * which onEdt rethrows unchanged; if validation passes, the test fails.
     */
    private static String failure(Form form) throws Exception {
        try {
            onEdt(() -> form.validateContents());
        } catch (FieldValidationException e) {
            return e.getMessage();
        }
        throw new AssertionError("no validation failure");
    }

    /** F3: form listeners get field-added and data-changed events, fields their change events. */
    @Test
    public void events() throws Exception {
        List<String> events = new ArrayList<>();
        // Counters for the change listeners: index 0 counts name, index 1 counts boss.
        int[] changes = {0, 0};
        DefaultItemSelectionModel boss = new DefaultItemSelectionModel();
        StandardForm form = new StandardForm();
        // Each event is recorded as its id, field id and adjusting flag; data changes also get the
        // field's current value, read inside the listener.
        form.addFormListener(e -> events.add(e.getID() + " " + e.getFieldId() + " " + e.isAdjusting()
            + (e.getID() == FormEvent.DATA_CHANGED ? " " + form.getField(e.getFieldId()) : "")));
        onEdt(() -> {
            form.addStringField("name", "Name");
            form.addNumericField("age", "Age", Integer.class);
            form.addChoiceField("boss", "Boss", boss, (java.awt.Component) null, 0);
            form.addChangeListener("name", e -> changes[0]++);
            form.addChangeListener("boss", e -> changes[1]++);
        });
        frame = show(form.getPane());
        type(textAfter(frame, "Name"), "Al");
        onEdt(() -> {
            form.setField("age", 7);
            boss.setSelectedItem("Carol");
            form.setField("boss", "Dave");
        });
        // Field additions arrive as id 3 and data changes as id 4; typing and a selection made
        // directly on the model are adjusting, setField calls are not.
        assertEquals(Arrays.asList("3 name false", "3 age false", "3 boss false", "4 name true A",
            "4 name true Al", "4 age false 7", "4 boss true Carol", "4 boss false Dave"), events);
        // Name changed once per typed character, and boss changed once through the model and once
        // through setField.
        assertEquals(2, changes[0]);
        assertEquals(2, changes[1]);

        // A call naming no field fails, and later data changes are still reported.
        events.clear();
        // Each bad call must throw, and the clearField after it must still report, which gives one
        // age event per loop.
        for (Task bad : new Task[] {() -> form.setField("nope", 1), () -> form.clearField("nope")}) {
            try {
                onEdt(bad);
                fail();
            } catch (IllegalArgumentException e) {
            }
            onEdt(() -> form.clearField("age"));
        }
        assertEquals(Arrays.asList("4 age false null", "4 age false null"), events);
    }

    /** F4: importData/exportData by id, acceptContents and resetToAcceptedContents. */
    @Test
    public void dataBinding() throws Exception {
        Map<Object, Object> data = new HashMap<>();
        data.put("name", "Bo");
        // extra is not a form field and is skipped by the import.
        data.put("extra", "ignored");
        StandardForm form = onEdt(() -> {
            StandardForm f = new StandardForm();
            f.addStringField("name", "Name");
            f.addYesNoField("yes", "Yes");
            f.importData(new DataSource() {
                public java.util.Collection getFields() { return data.keySet(); }
                public Object getField(Object id) { return data.get(id); }
            });
            // The imported contents become the accepted ones, and then both fields are changed.
            f.acceptContents();
            f.setField("name", "Cy");
            f.setField("yes", Boolean.TRUE);
            return f;
        });
        Map<Object, Object> out = new HashMap<>();
        DataTarget target = new DataTarget() {
            // The target also asks for none, which the form lacks, so only name and yes are
            // written.
            public java.util.Collection getFields() { return Arrays.asList("name", "yes", "none"); }
            public void setField(Object id, Object value) { out.put(id, value); }
        };
        form.exportData(target);
        // A TreeMap sorts the keys, so the text does not depend on hash order.
        assertEquals("{name=Cy, yes=true}", new java.util.TreeMap<>(out).toString());
        onEdt(() -> form.resetToAcceptedContents());
        form.exportData(target);
        // Reset restores the accepted contents: the imported name, and false, the value yes had at
        // acceptance.
        assertEquals("{name=Bo, yes=false}", new java.util.TreeMap<>(out).toString());
        assertEquals("Bo", form.getFieldAcceptedContents("name"));
    }

    /** F5: properties reach shown fields; enabled, editable, focus, headers and separators. */
    @Test
    public void appearanceAndState() throws Exception {
        Font big = new Font("Dialog", Font.BOLD, 20);
        LineBorder border = new LineBorder(Color.red);
        StandardForm form = onEdt(() -> {
            StandardForm f = new StandardForm();
            f.addHeader("head", "Header");
            f.addStringField("name", "Name");
            f.addBevelSeparator();
            f.addSeparator();
            f.addStringField("city", "City");
            return f;
        });
        frame = show(form.getPane());
        // The label is read from the field's labelComponent so the font property can be checked on
        // it.
        JLabel label = (JLabel) ((StandardFormField) form.getFormField("name")).labelComponent;
        // The width before the properties change is the baseline for the width check below.
        int width = form.getPane().getPreferredSize().width;
        onEdt(() -> {
            form.setProperty(StandardForm.STANDARD_FONT, big);
            form.setProperty(StandardForm.BORDER, border);
            form.setProperty(StandardForm.TEXT_FIELD_CONTROL_PREFERRED_WIDTH, 400);
            // A header can be set and read like a field.
            form.setField("head", "Top");
            form.setFieldEditable("name", false);
            form.setFieldEnabled("city", false);
            form.focusField("name");
        });
        assertSame(big, label.getFont());
        assertSame(border, form.getPane().getBorder());
        // A preferred control width of 400 must widen the form by more than 150 pixels.
        assertTrue(onEdt(() -> form.getPane().getPreferredSize().width) > width + 150);
        assertEquals("Top", form.getField("head"));
        type(textAfter(frame, "Name"), "x");
        type(textAfter(frame, "City"), "y");
        // Keystrokes into the non-editable name field and the disabled city field change nothing.
        assertEquals("", form.getField("name"));
        assertEquals("", form.getField("city"));
        assertFalse(form.isFieldEditable("name") || form.isFieldEnabled("city"));
        waitFor(() -> frame.getMostRecentFocusOwner() == textAfter(frame, "Name"));
        assertSame(textAfter(frame, "Name"), frame.getMostRecentFocusOwner());
        // The form-wide setters override the per-field states set above.
        onEdt(() -> { form.setEditable(true); form.setEnabled(true); });
        type(textAfter(frame, "City"), "y");
        assertEquals("y", form.getField("city"));

        try {
            form.setProperty(StandardForm.BORDER, "thick");
            fail();
        } catch (IllegalArgumentException e) {
            // A value of the wrong type is refused, and the previous border stays.
            assertSame(border, form.getProperty(StandardForm.BORDER));
        }
    }

    /** Read-only choice fields: a NOT_EDITABLE choice and a choice over a selection model. */
    @Test
    public void readOnlyChoiceFields() throws Exception {
        DefaultItemSelectionModel selection = new DefaultItemSelectionModel();
        JButton pick = new JButton("pick");
        StandardForm form = onEdt(() -> {
            StandardForm f = new StandardForm();
            // A NOT_EDITABLE choice still takes setField values and shows them in its text.
            f.addChoiceField("fixed", "Fixed", Arrays.asList("a", "b"), StandardForm.NOT_EDITABLE);
            f.addChoiceField("stub", "Stub", selection, (java.awt.Component) null, 0);
            f.addChoiceField("button", "Button", new DefaultItemSelectionModel(), pick, 0);
            return f;
        });
        frame = show(form.getPane());
        onEdt(() -> {
            form.setField("fixed", "b");
            form.setEditable(false);
        });
        assertEquals("b", form.getField("fixed"));
        assertEquals("b", textAfter(frame, "Fixed").getText());
        // Making the form read-only disables the choice field's button, and making it editable
        // again enables the button.
        assertFalse(pick.isEnabled());
        onEdt(() -> form.setEditable(true));
        assertTrue(pick.isEnabled());
        // The stub choice, which has no button, still reports itself as editable.
        assertTrue(form.isFieldEditable("stub"));
        onEdt(() -> form.dispose());
    }

    /** A tree choice and an assemble field take their values from their popups. */
    @Test
    public void treeAndAssemblePopups() throws Exception {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        root.add(new DefaultMutableTreeNode("leaf"));
        StandardForm form = onEdt(() -> {
            StandardForm f = new StandardForm();
            f.addChoiceField("tree", "Tree", new DefaultTreeModel(root), 0);
            f.addAssembleField("parts", "Parts", new AssembleListPopup(DataModels.createComboBoxModel(new Object[] {"s", "t"})));
            return f;
        });
        frame = show(form.getPane());
        // A click near the top-left corner of the tree field's text opens its popup.
        click(textAfter(frame, "Tree"), 2, 2, 1);
        JTree tree = inPopup(JTree.class);
        // Row 0 is the root; expanding it makes the leaf row 1.
        java.awt.Rectangle row = onEdt(() -> { tree.expandRow(0); return tree.getRowBounds(1); });
        click(tree, row.x + 2, row.y + 2, 1);
        assertEquals("leaf", form.getField("tree").toString());
        // Choosing a node closes the popup.
        assertNull(inPopup(JTree.class));

        // The AssembleList is the first child of the field's control wrapper.
        AssembleList parts = (AssembleList) ((StandardFormField) form.getFormField("parts")).controlComponentWrapper.getComponent(0);
        // The Add button is found by its tooltip.
        for (java.awt.Component c : components(parts))
            if (c instanceof JButton && "Add".equals(((JButton) c).getToolTipText())) click(c, 2, 2, 1);
        JList list = inPopup(JList.class);
        java.awt.Rectangle cell = onEdt(() -> list.getCellBounds(1, 1));
        // Cell 1 of the popup list holds t, the second item of the model.
        click(list, cell.x + 2, cell.y + 2, 1);
        assertEquals(Arrays.asList("t"), form.getField("parts"));
    }

    /** The first component of the class in the shown popup window, or null when none shows. */
    private static <T extends java.awt.Component> T inPopup(Class<T> type) {
        // Returns the first match found in a showing JWindow, checking the windows in the order
        // getWindows gives them.
        for (Window w : Window.getWindows()) {
            T found = w instanceof JWindow && w.isShowing() ? find((JWindow) w, type, null) : null;
            if (found != null) return found;
        }
        return null;
    }
}
