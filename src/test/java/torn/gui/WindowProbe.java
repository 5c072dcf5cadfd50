package torn.gui;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper shared by the GUI tests: runs code on the event thread, shows components, waits for
 * windows, finds components and sends user input, as dispatched events or, where a test needs
 * OS-level input, by a java.awt.Robot. The input methods may be called from any thread.
 */
public final class WindowProbe {

  /** Code for the event thread, which may throw. */
  public interface Task {
    void run() throws Exception;
  }

  private static Robot robot;

  private WindowProbe() {}

  /**
   * Runs the task on the event thread (at once when already there), waits for it and returns its
   * result; what it throws is thrown here.
   */
  public static <T> T onEdt(Callable<T> task) throws Exception {
    if (SwingUtilities.isEventDispatchThread()) return task.call();
    FutureTask<T> future = new FutureTask<T>(task);
    SwingUtilities.invokeAndWait(future);
    try {
      return future.get();
    } catch (ExecutionException e) {
      if (e.getCause() instanceof Error) throw (Error) e.getCause();
      throw (Exception) e.getCause();
    }
  }

  /** Runs the task on the event thread (at once when already there) and waits for it. */
  public static void onEdt(final Task task) throws Exception {
    onEdt(() -> {
      task.run();
      return null;
    });
  }

  /** Runs the task on the event thread without waiting, as for input that opens a modal dialog. */
  public static void later(final Task task) {
    SwingUtilities.invokeLater(() -> {
      try {
        task.run();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /** Shows the component alone in a packed frame and returns the frame. */
  public static JFrame show(Component c) throws Exception {
    return show(c, null);
  }

  /** Shows the component alone in a frame of the size (packed if null) and returns the frame. */
  public static JFrame show(final Component c, final Dimension size) throws Exception {
    return onEdt(() -> {
      JFrame frame = new JFrame();
      frame.getContentPane().add(c);
      if (size == null) frame.pack();
      else frame.setSize(size);
      frame.setVisible(true);
      return frame;
    });
  }

  /** Waits up to 10 s for the condition to hold, and fails if it does not. */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    for (long end = System.currentTimeMillis() + 10000; !condition.call().booleanValue(); Thread.sleep(20))
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
  }

  /** Waits for a showing dialog or frame of the type with the title (any if null), and returns it. */
  public static <T extends Window> T waitForWindow(final Class<T> type, final String title) throws Exception {
    final List<T> found = new ArrayList<T>();
    waitFor(() -> {
      for (Window w : Window.getWindows())
        if (found.isEmpty() && type.isInstance(w) && w.isShowing()
            && (title == null || title.equals(w instanceof Dialog ? ((Dialog) w).getTitle() : ((Frame) w).getTitle())))
          found.add(type.cast(w));
      return !found.isEmpty();
    });
    return found.get(0);
  }

  /** The components inside the container, each before those inside it. */
  public static List<Component> components(Container root) {
    List<Component> all = new ArrayList<Component>();
    for (Component c : root.getComponents()) {
      all.add(c);
      if (c instanceof Container) all.addAll(components((Container) c));
    }
    return all;
  }

  /**
   * The first component of the type inside the container whose text (a label's, a button's action
   * name or text) is the text; any text if null. Null if there is none.
   */
  public static <T extends Component> T find(Container root, Class<T> type, String text) {
    for (Component c : components(root)) {
      String s = c instanceof JLabel ? ((JLabel) c).getText() : null;
      if (c instanceof AbstractButton) {
        AbstractButton b = (AbstractButton) c;
        s = b.getAction() != null ? (String) b.getAction().getValue(Action.NAME) : b.getText();
      }
      if (type.isInstance(c) && (text == null || text.equals(s))) return type.cast(c);
    }
    return null;
  }

  /** The text component of the field with the label: the first one after the label. */
  public static JTextComponent textAfter(Container root, String label) {
    boolean seen = false;
    for (Component c : components(root)) {
      if (c instanceof JLabel && label.equals(((JLabel) c).getText())) seen = true;
      else if (seen && c instanceof JTextComponent) return (JTextComponent) c;
    }
    throw new AssertionError("no text component after " + label);
  }

  /** A left mouse click on the middle of the component. */
  public static void click(Component c) throws Exception {
    click(c, c.getWidth() / 2, c.getHeight() / 2, 1);
  }

  /** Clicks the left button count times at (x, y) of the component; a double click for 2. */
  public static void click(final Component c, final int x, final int y, final int count) throws Exception {
    onEdt(() -> {
      for (int n = 1; n <= count; n++) {
        long now = System.currentTimeMillis();
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, n, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, n, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, n, false, MouseEvent.BUTTON1));
      }
    });
  }

  /** Presses and releases a key that gives no character, such as KeyEvent.VK_UP. */
  public static void press(Component c, int code) throws Exception {
    key(c, code, KeyEvent.CHAR_UNDEFINED);
  }

  /** Types the characters (a newline by the Enter key): each key pressed, typed and released. */
  public static void type(final Component c, final String text) throws Exception {
    onEdt(() -> {
      for (int i = 0; i < text.length(); i++)
        key(c, KeyEvent.getExtendedKeyCodeForChar(text.charAt(i)), text.charAt(i));
    });
  }

  private static void key(final Component c, final int code, final char ch) throws Exception {
    onEdt(() -> {
      long now = System.currentTimeMillis();
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, ch));
      if (ch != KeyEvent.CHAR_UNDEFINED)
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, ch));
    });
  }

  /** Waits until the OS-level input sent so far and what it started on the event thread are done. */
  public static void idle() throws Exception {
    robot().waitForIdle();
    robot().delay(150);
    robot().waitForIdle();
  }

  /** Clicks the middle of the component with the real (OS-level) mouse. */
  public static void robotClick(Component c) throws Exception {
    robotClick(c, c.getWidth() / 2, c.getHeight() / 2);
  }

  /** Clicks the component at (x, y) of its own coordinates with the real mouse, and waits for idle. */
  public static void robotClick(final Component c, final int x, final int y) throws Exception {
    Point p = onEdt(() -> {
      Point s = c.getLocationOnScreen();
      s.translate(x, y);
      return s;
    });
    robot().mouseMove(p.x, p.y);
    robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    idle();
  }

  /** Presses and releases a key of the real keyboard, going to the focused window, and waits for idle. */
  public static void robotKey(int code) throws Exception {
    robot().keyPress(code);
    robot().keyRelease(code);
    idle();
  }

  private static synchronized Robot robot() throws AWTException {
    if (robot == null) {
      robot = new Robot();
      robot.setAutoDelay(20);
    }
    return robot;
  }
}
