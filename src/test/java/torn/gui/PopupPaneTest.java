/*
 * Shows a PopupList owned by a button at a point near the screen's bottom-right corner. It checks
 * that the popup is moved to lie within the screen, that keys reach its list, and that it hides on
 * Escape or on a click outside it. The popup and screen fields let the event-thread lambda set
 * values the test thread reads later.
 */
package torn.gui;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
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
    JFrame frame = show(owner, new Dimension(200, 100));
    idle();
    onEdt(() -> {
      popup = new PopupList(owner, new JList(new Object[] {"a", "b", "c"}));
      screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      // A point 10 px from the corner; the bounds check below requires the popup to be moved back
      // onto the screen.
      popup.show(screen.x + screen.width - 10, screen.y + screen.height - 10);
    });
    idle();
    final Window window = SwingUtilities.getWindowAncestor(popup.getPane());
    assertTrue(window.isShowing());
    assertTrue(screen.contains(window.getBounds()));
    // Down in a list with no selection selects index 0.
    robotKey(KeyEvent.VK_DOWN);
    assertEquals(0, popup.getList().getSelectedIndex());
    robotKey(KeyEvent.VK_ESCAPE);
    assertFalse(popup.isVisible());
    assertFalse(window.isShowing());

    // A popup hidden by Escape can be shown again.
    onEdt(() -> popup.show(300, 300));
    idle();
    assertTrue(popup.isVisible());
    // A click on the owner button counts as outside the popup.
    robotClick(owner);
    assertFalse(popup.isVisible());
    onEdt(frame::dispose);
  }
}
