package torn.gui;

import static org.junit.Assert.*;

import java.awt.Component;

import javax.swing.JButton;

import org.junit.Test;

public class ScrollableButtonPaneTest {

  ScrollableButtonPane pane = new ScrollableButtonPane(ScrollableButtonPane.LEFT);

  String shown() {
    String result = "";
    for (int i = 0; i < pane.getButtonCount(); i++)
      if (pane.getButton(i).isShowing()) result += pane.getButton(i).getText();
    return result;
  }

  /** L7: a row of buttons that does not fit gets arrows that scroll it, pinned at the ends. */
  @Test
  public void arrowsScrollButtonsThatDoNotFit() throws Exception {
    ListsRobot r = new ListsRobot();
    pane.setFixedButtonWidth(60);
    for (int i = 0; i < 4; i++) pane.addButton(new JButton("" + i));
    r.show(pane, 200, 80);
    assertEquals("01", shown());
    Component right = pane.getComponentAt(pane.getWidth() - 5, 5);
    Component left = pane.getComponentAt(5, 5);
    r.clickCenter(right);
    assertEquals("12", shown());
    r.clickCenter(right);
    r.clickCenter(right);
    assertEquals("23", shown());
    r.clickCenter(left);
    assertEquals("12", shown());
    r.dispose();
  }
}
