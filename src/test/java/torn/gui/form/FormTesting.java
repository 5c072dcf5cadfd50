package torn.gui.form;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;

/** Shows forms in a frame and types into them on the event thread. */
abstract class FormTesting {

    JFrame frame;

    @After
    public void disposeFrame() throws Exception {
        if (frame != null) edt(() -> { frame.dispose(); return null; });
    }

    static <T> T edt(Callable<T> task) throws Exception {
        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try { result[0] = task.call(); } catch (Throwable t) { result[1] = t; }
        });
        if (result[1] instanceof Exception) throw (Exception) result[1];
        if (result[1] instanceof Error) throw (Error) result[1];
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    void show(Form form) throws Exception {
        edt(() -> {
            frame = new JFrame();
            frame.getContentPane().add(form.getPane());
            frame.pack();
            frame.setVisible(true);
            return null;
        });
    }

    /** Dispatches key presses of the characters to the component, as the user typing. */
    static void type(Component c, String text) throws Exception {
        edt(() -> {
            for (char ch : text.toCharArray()) {
                int code = KeyEvent.getExtendedKeyCodeForChar(ch);
                long now = System.currentTimeMillis();
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
            }
            return null;
        });
    }

    /** The text component of the field with the given label: the first one after the label. */
    JTextComponent textOf(String label) {
        List<Component> all = new ArrayList<>();
        collect(frame.getContentPane(), all);
        boolean seen = false;
        for (Component c : all) {
            if (c instanceof JLabel && label.equals(((JLabel) c).getText())) seen = true;
            else if (seen && c instanceof JTextComponent) return (JTextComponent) c;
        }
        throw new AssertionError("no text component after " + label);
    }

    static void collect(Component c, List<Component> all) {
        all.add(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) collect(child, all);
    }

    /** Clicks the left button at (x, y) of the component. */
    static void click(Component c, int x, int y) throws Exception {
        edt(() -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, 1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, 1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, 1));
            return null;
        });
    }

    /** The first component of the class in the shown popup window, or null when none shows. */
    static Component inPopup(Class<?> type) {
        for (Window w : Window.getWindows())
            if (w instanceof JWindow && w.isShowing()) {
                List<Component> all = new ArrayList<>();
                collect(w, all);
                for (Component c : all) if (type.isInstance(c)) return c;
            }
        return null;
    }
}
