package torn.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Test helper: runs code on the event thread, finds windows and components, sends user input. */
public final class WindowProbe {

  private WindowProbe() {}

  public static void onEdt(Runnable r) throws Exception {
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof Error) throw (Error) e.getCause();
      throw (Exception) e.getCause();
    }
  }

  /** Waits up to 10 s for a showing dialog or frame of the type with the title (any if null). */
  public static <T extends Window> T waitForWindow(Class<T> type, String title) throws InterruptedException {
    for (int i = 0; i < 200; i++, Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(w instanceof Dialog ? ((Dialog) w).getTitle() : ((Frame) w).getTitle())))
          return type.cast(w);
    throw new AssertionError("no showing " + type.getName() + " " + title);
  }

  /** Finds a component of the type whose text (or action name) is the text; any text if null. */
  public static <T extends Component> T find(Container root, Class<T> type, String text) {
    for (Component c : root.getComponents()) {
      String s = c instanceof JLabel ? ((JLabel) c).getText() : null;
      if (c instanceof AbstractButton) {
        AbstractButton b = (AbstractButton) c;
        s = b.getAction() != null ? (String) b.getAction().getValue(Action.NAME) : b.getText();
      }
      if (type.isInstance(c) && (text == null || text.equals(s))) return type.cast(c);
      if (c instanceof Container) {
        T found = find((Container) c, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** A left mouse click on the middle of the component. */
  public static void click(Component c) {
    int x = c.getWidth() / 2, y = c.getHeight() / 2;
    long t = System.currentTimeMillis();
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
  }

  /** Presses and releases a key on the component, typing its character if it has one. */
  public static void key(Component c, int code, char ch) {
    long t = System.currentTimeMillis();
    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, t, 0, code, ch));
    if (ch != KeyEvent.CHAR_UNDEFINED)
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, t, 0, KeyEvent.VK_UNDEFINED, ch));
    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, t, 0, code, ch));
  }
}
