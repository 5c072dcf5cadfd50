/*
 * Drives a ScrollableButtonPane with the real mouse: four 60-pixel buttons in a 200-pixel frame
 * leave room for two, and the test reads which buttons are on screen after each arrow click.
 */
package torn.gui;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

public class ScrollableButtonPaneTest {

  ScrollableButtonPane pane = new ScrollableButtonPane(ScrollableButtonPane.LEFT);

  /**
   * Joins the texts of the buttons now on screen in index order, so "12" means buttons 1 and 2 are
   * visible and the others are scrolled off.
   */
  String shown() {
    String result = "";
    for (int i = 0; i < pane.getButtonCount(); i++)
      if (pane.getButton(i).isShowing()) result += pane.getButton(i).getText();
    return result;
  }

  /** L7: a row of buttons that does not fit gets arrows that scroll it, pinned at the ends. */
  @Test
  public void arrowsScrollButtonsThatDoNotFit() throws Exception {
    pane.setFixedButtonWidth(60);
    for (int i = 0; i < 4; i++) pane.addButton(new JButton("" + i));
    JFrame frame = show(pane, new Dimension(200, 80));
    idle();
    assertEquals("01", shown());
    // The arrows are located by position, five pixels in from the right and left edges of the
    // pane.
    Component right = pane.getComponentAt(pane.getWidth() - 5, 5);
    Component left = pane.getComponentAt(5, 5);
    robotClick(right);
    assertEquals("12", shown());
    robotClick(right);
    // From "12", two more right clicks reach only "23", since the row stops at its last button.
    robotClick(right);
    assertEquals("23", shown());
    robotClick(left);
    assertEquals("12", shown());
    onEdt(frame::dispose);
  }
}
