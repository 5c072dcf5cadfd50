package torn.gui;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PopupPaneTest {

  JButton owner = new JButton("owner");
  PopupList popup;
  Rectangle screen;

  /** L2: shown at a point and kept on screen; keys reach the list; ESC or a click outside hides it. */
  @Test
  public void popupShowsOnScreenAndHides() throws Exception {
    ListsRobot r = new ListsRobot();
    r.show(owner, 200, 100);
    ListsRobot.edt(new Runnable() { public void run() {
      popup = new PopupList(owner, new JList(new Object[] {"a", "b", "c"}));
      screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      popup.show(screen.x + screen.width - 10, screen.y + screen.height - 10);
    }});
    r.idle();
    final Window window = SwingUtilities.getWindowAncestor(popup.getPane());
    assertTrue(window.isShowing());
    assertTrue(screen.contains(window.getBounds()));
    r.key(KeyEvent.VK_DOWN);
    assertEquals(0, popup.getList().getSelectedIndex());
    r.key(KeyEvent.VK_ESCAPE);
    assertFalse(popup.isVisible());
    assertFalse(window.isShowing());

    ListsRobot.edt(new Runnable() { public void run() {
      popup.show(300, 300);
    }});
    r.idle();
    assertTrue(popup.isVisible());
    r.clickCenter(owner);
    assertFalse(popup.isVisible());
    r.dispose();
  }
}
