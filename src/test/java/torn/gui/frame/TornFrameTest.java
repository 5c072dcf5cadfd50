/*
 * Drives TornFrame on the event thread through onEdt and checks, by assertion, its layout of tool
 * bar, content and status bar. It also checks that a modal child disables its parent, that close
 * and iconify pass on to child frames, and that registered Disposables and child frames are
 * disposed with the parent. A second test swaps the bars and the content pane and uses descendant
 * lookups to check that no replaced component stays inside the frame.
 */
package torn.gui.frame;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.onEdt;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import torn.util.Disposable;

public class TornFrameTest {

  /**
   * Sends WINDOW_CLOSING straight to the frame, as a click on the close box would; dispatchEvent
   * handles it synchronously on the calling thread.
   */
  private static void closeBox(Frame f) {
    f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
  }

  /** W1 */
  @Test
  public void barsDisposablesModalChildAndCascadingCloseAndIconify() throws Exception {
    onEdt(() -> {
      // One-element array so the lambda below can count disposals; the test expects exactly one
      // after the parent is disposed.
      int[] disposed = {0};
      JLabel tool = new JLabel("tool"), status = new JLabel("status"), content = new JLabel("content");
      TornFrame parent = new TornFrame("parent");
      parent.setToolBar(tool);
      parent.setStatusBar(status);
      parent.getContentPane().add(content);
      parent.addDisposable((Disposable) () -> disposed[0]++);
      parent.pack();
      parent.show();
      // Screen y coordinates put the tool bar above the content and the content above the status
      // bar; they are only valid once the frame is packed and shown.
      assertTrue(tool.getLocationOnScreen().y < content.getLocationOnScreen().y);
      assertTrue(content.getLocationOnScreen().y < status.getLocationOnScreen().y);

      // The grandchild's owner is an unnamed middle frame, so the check after the modal closes
      // covers frames below the direct children too.
      TornFrame grandchild = new TornFrame(new TornFrame(parent, "middle"), "grandchild");
      TornFrame modal = new TornFrame(parent, "modal");
      modal.setModal(true);
      modal.setSize(120, 60);
      modal.show();
      assertFalse(parent.isEnabled());
      // While the modal is up, the parent's close box is expected to be ignored, so the parent is
      // still showing afterwards.
      closeBox(parent);
      assertTrue("a blocked frame's close box does nothing", parent.isShowing());
      closeBox(modal);
      assertFalse(modal.isShowing());
      assertTrue(parent.isEnabled());
      assertTrue("a closed modal frame frees grandchildren too", grandchild.isEnabled());

      TornFrame child = new TornFrame(parent, "child");
      child.setSize(120, 60);
      child.show();
      // The parent is iconified only by event, not by setState, and the shown child is expected to
      // follow into the ICONIFIED state.
      parent.dispatchEvent(new WindowEvent(parent, WindowEvent.WINDOW_ICONIFIED));
      assertEquals(Frame.ICONIFIED, child.getState());
      closeBox(parent);
      assertFalse(parent.isShowing());
      assertFalse(child.isShowing());

      // Disposing the parent is expected to run the registered Disposable once and also dispose
      // the child and modal frames.
      parent.dispose();
      assertEquals(1, disposed[0]);
      assertTrue(child.isDisposed() && modal.isDisposed());
    });
  }

  @Test
  public void removingToolBarOrReplacingContentUnderStatusBarLeavesNoOldPane() throws Exception {
    onEdt(() -> {
      TornFrame frame = new TornFrame("bars");
      JLabel tool = new JLabel("tool");
      JPanel oldContent = (JPanel) frame.getContentPane(), newContent = new JPanel();
      frame.setToolBar(tool);
      frame.setStatusBar(new JLabel("status"));
      // With a status bar set, removing the tool bar must drop the label from the frame but keep
      // the original content pane inside it.
      frame.setToolBar(null);
      assertFalse(SwingUtilities.isDescendingFrom(tool, frame));
      assertTrue(SwingUtilities.isDescendingFrom(oldContent, frame));
      frame.setContentPane(newContent);
      assertFalse(SwingUtilities.isDescendingFrom(oldContent, frame));
      assertTrue(SwingUtilities.isDescendingFrom(newContent, frame));
      frame.dispose();
    });
  }
}
