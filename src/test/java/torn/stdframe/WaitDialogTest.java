/*
 * Builds a WaitDialog with no owner and checks that the newline-split message shows as two labels,
 * that Stop runs the stop action once, and that a close-box event leaves the dialog showing.
 */
package torn.stdframe;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.Test;

public class WaitDialogTest {

  /** W4 */
  @Test
  public void showsMessageLinesStopRunsItsActionAndCloseBoxDoesNothing() throws Exception {
    onEdt(() -> {
      // One-element array so the stop-action lambda can count its runs.
      int[] stops = {0};
      WaitDialog dialog = new WaitDialog((Frame) null, "Busy", false, "Loading\nPlease wait", "Stop");
      dialog.setStopAction(() -> stops[0]++);
      dialog.pack();
      dialog.show();
      assertNotNull(find(dialog, JLabel.class, "Loading"));
      assertNotNull(find(dialog, JLabel.class, "Please wait"));
      click(find(dialog, JButton.class, "Stop"));
      assertEquals(1, stops[0]);
      dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
      assertTrue(dialog.isShowing());
      dialog.dispose();
    });
  }
}
