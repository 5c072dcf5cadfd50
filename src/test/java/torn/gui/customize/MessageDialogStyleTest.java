/*
 * Registers a MessageDialogStyle in UIPreferences by its class name and checks that the style
 * created from it is reused. It then opens the global style's error message and closes it with its
 * button.
 */
package torn.gui.customize;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

import torn.gui.ComponentStyle;

public class MessageDialogStyleTest {

  /** W7 */
  @Test
  public void lazyStyleIsMadeOnceAndGlobalStyleShowsModalErrorMessage() throws Exception {
    UIPreferences preferences = new UIPreferences();
    preferences.setLazyComponentStyle("messages", "torn.gui.customize.MessageDialogStyle");
    ComponentStyle style = preferences.getComponentStyle("messages");
    assertTrue(style instanceof MessageDialogStyle);
    assertSame(style, preferences.getComponentStyle("messages"));
    assertSame(MessageDialogStyle.getGlobalInstance(), MessageDialogStyle.getGlobalInstance());

    // The modal dialog blocks the call that shows it, so that call is started with later rather
    // than waited for.
    later(() -> MessageDialogStyle.getGlobalInstance().showErrorMessage(null, "Disk full"));
    JDialog dialog = waitForWindow(JDialog.class, "Error");
    onEdt(() -> {
      JOptionPane pane = find(dialog, JOptionPane.class, null);
      assertEquals("Disk full", pane.getMessage());
      assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
      assertTrue(dialog.isModal());
      // Clicking the first button found in the dialog is expected to close it.
      click(find(dialog, JButton.class, null));
      assertFalse(dialog.isShowing());
    });
  }
}
