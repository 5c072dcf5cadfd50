package torn.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** A user's keys and clicks, dispatched on the event thread to components of a shown window. */
final class Gestures {

    interface Task {
        void run() throws Exception;
    }

    static void onEdt(Task task) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
    }

    static JFrame show(JComponent c) throws Exception {
        JFrame[] frame = new JFrame[1];
        onEdt(() -> {
            frame[0] = new JFrame();
            frame[0].getContentPane().add(c);
            frame[0].pack();
            frame[0].setVisible(true);
        });
        return frame[0];
    }

    /** Presses and releases a key, such as KeyEvent.VK_UP. */
    static void press(Component c, int keyCode) throws Exception {
        onEdt(() -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        });
    }

    /** Presses a key that gives a character, as for letters and digits: pressed, typed, released. */
    static void type(Component c, String text) throws Exception {
        onEdt(() -> {
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                int code = KeyEvent.getExtendedKeyCodeForChar(ch);
                long now = System.currentTimeMillis();
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
            }
        });
    }

    /** Clicks the left button count times at (x, y) of the component. */
    static void click(Component c, int x, int y, int count) throws Exception {
        onEdt(() -> dispatchClicks(c, x, y, count));
    }

    /** Clicks the middle of the component without waiting, for a click that opens a modal dialog. */
    static void clickLater(Component c) {
        SwingUtilities.invokeLater(() -> dispatchClicks(c, c.getWidth() / 2, c.getHeight() / 2, 1));
    }

    private static void dispatchClicks(Component c, int x, int y, int count) {
        for (int n = 1; n <= count; n++) {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, n, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, n, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, n, false, MouseEvent.BUTTON1));
        }
    }

    /** Waits up to five seconds for a modal dialog to show, and returns it (null if none did). */
    static JDialog waitForDialog() throws Exception {
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (windows[w] instanceof JDialog && windows[w].isShowing()) return (JDialog) windows[w];
            Thread.sleep(50);
        }
        return null;
    }

    static void click(Component c) throws Exception {
        click(c, c.getWidth() / 2, c.getHeight() / 2, 1);
    }

    /** Double-clicks the middle of a rectangle of the component. */
    static void doubleClick(Component c, Rectangle r) throws Exception {
        click(c, r.x + r.width / 2, r.y + r.height / 2, 2);
    }

    /** Finds the first component of the class in the tree under c, or null. */
    static Component find(Component c, Class type) {
        if (type.isInstance(c)) return c;
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                Component found = find(children[i], type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Finds the button with the given text in the tree under c, or null. */
    static AbstractButton button(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                AbstractButton found = button(children[i], text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
