/*
 * Clicks the handle of a SlidePane that wraps a label, using the real mouse, and checks that the
 * label's visibility flips with each click.
 */
package torn.gui;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

public class SlidePaneTest {

  /** L7: a click on the handle hides the content, another shows it again. */
  @Test
  public void clickOnHandleTogglesContent() throws Exception {
    SlidePane pane = new SlidePane(new JLabel("content"));
    JFrame frame = show(pane, new Dimension(200, 100));
    idle();
    // The handle is taken as the pane's child at index 1.
    Component handle = pane.getComponent(1);
    robotClick(handle);
    assertFalse(pane.isContentVisible());
    assertFalse(pane.getContent().isShowing());
    robotClick(handle);
    assertTrue(pane.getContent().isShowing());
    onEdt(frame::dispose);
  }
}
