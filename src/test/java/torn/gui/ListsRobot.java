package torn.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Shows components in a frame and drives them with a java.awt.Robot. */
class ListsRobot {

  final Robot robot;
  JFrame frame;

  ListsRobot() throws Exception {
    robot = new Robot();
    robot.setAutoDelay(20);
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Shows the component alone in a frame at (50, 50), width by height. */
  void show(final Component c, final int width, final int height) throws Exception {
    edt(new Runnable() { public void run() {
      frame = new JFrame();
      frame.getContentPane().add(c);
      frame.setBounds(50, 50, width, height);
      frame.setVisible(true);
      frame.toFront();
    }});
    idle();
  }

  void idle() throws Exception {
    robot.waitForIdle();
    robot.delay(150);
    robot.waitForIdle();
  }

  /** Clicks the component at (x, y) of its own coordinates. */
  void click(final Component c, final int x, final int y) throws Exception {
    final Point p = new Point();
    edt(new Runnable() { public void run() {
      Point s = c.getLocationOnScreen();
      p.setLocation(s.x + x, s.y + y);
    }});
    robot.mouseMove(p.x, p.y);
    robot.mousePress(InputEvent.BUTTON1_MASK);
    robot.mouseRelease(InputEvent.BUTTON1_MASK);
    idle();
  }

  void clickCenter(Component c) throws Exception {
    click(c, c.getWidth() / 2, c.getHeight() / 2);
  }

  void key(int code) throws Exception {
    robot.keyPress(code);
    robot.keyRelease(code);
    idle();
  }

  /** The first component of the class inside the container, or null. */
  static Component find(Container c, Class type) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])) return children[i];
      if (children[i] instanceof Container) {
        Component found = find((Container)children[i], type);
        if (found != null) return found;
      }
    }
    return null;
  }

  void dispose() throws Exception {
    edt(new Runnable() { public void run() {
      if (frame != null) frame.dispose();
    }});
  }
}
