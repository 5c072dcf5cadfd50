package torn.gui;

import static org.junit.Assert.*;

import java.awt.Component;

import javax.swing.JLabel;

import org.junit.Test;

public class SlidePaneTest {

  /** L7: a click on the handle hides the content, another shows it again. */
  @Test
  public void clickOnHandleTogglesContent() throws Exception {
    ListsRobot r = new ListsRobot();
    SlidePane pane = new SlidePane(new JLabel("content"));
    r.show(pane, 200, 100);
    Component handle = pane.getComponent(1);
    r.clickCenter(handle);
    assertFalse(pane.isContentVisible());
    assertFalse(pane.getContent().isShowing());
    r.clickCenter(handle);
    assertTrue(pane.getContent().isShowing());
    r.dispose();
  }
}
