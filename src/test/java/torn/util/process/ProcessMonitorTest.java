/*
 * Tests ProcessMonitor, which runs a worker and shows a WaitDialog only when the worker lasts
 * longer than a delay. The monitor helper waits on a lock until the done callback fires. That
 * callback must run on the event thread after any wait dialog has gone, even when the worker
 * throws.
 */
package torn.util.process;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Window;

import org.junit.Test;

import torn.stdframe.WaitDialog;

public class ProcessMonitorTest {

  /**
   * Looks through every window in the JVM for a visible WaitDialog.
   */
  static boolean waitDialogShowing() {
    Window[] windows = Window.getWindows();
    for(int i = 0; i < windows.length; i++)
      if(windows[i] instanceof WaitDialog && windows[i].isShowing())
        return true;
    return false;
  }

  /**
   * Runs a worker under a monitor with a 200 ms delay; a slow worker works until the wait dialog
   * shows (5 s at most). Returns whether it showed.
   */
  static boolean monitor(final boolean slow, final boolean fail, final boolean[] doneOnEventThread) throws Exception {
    final boolean[] shown = new boolean[1];
    final Object lock = new Object();
    ProcessMonitor monitor = new ProcessMonitor(200, new Runnable() {
      public void run() {
        long end = System.currentTimeMillis() + 5000;
        // A quick worker skips the loop and ends well before the delay.
        while(slow && !shown[0] && System.currentTimeMillis() < end) {
          shown[0] = waitDialogShowing();
          try { Thread.sleep(20); } catch(InterruptedException e) {}
        }
        if(fail)
          throw new IllegalStateException("worker failed");
      }
    });
    monitor.setWaitDialogTitle("Working");
    monitor.setWaitDialogText("Line one\nLine two");
    monitor.runWhenMonitoringDone(new Runnable() {
      public void run() {
        synchronized(lock) {
          doneOnEventThread[0] = EventQueue.isDispatchThread() && !waitDialogShowing();
          lock.notifyAll();
        }
      }
    });
    // start is called while holding the lock, so the callback cannot notify before this thread
    // waits; the wait gives up after 10 seconds.
    synchronized(lock) {
      monitor.start();
      lock.wait(10000);
    }
    return shown[0];
  }

  @Test
  public void slowFailingWorkerShowsWaitDialogAndStillRunsDone() throws Exception {
    boolean[] done = new boolean[1];
    assertTrue(monitor(true, true, done));
    assertTrue(done[0]);
  }

  @Test
  public void quickWorkerShowsNoWaitDialog() throws Exception {
    boolean[] done = new boolean[1];
    assertFalse(monitor(false, false, done));
    assertTrue(done[0]);
    // Waits for twice the 200 ms delay to check that no wait dialog shows up late.
    Thread.sleep(400);
    assertFalse(waitDialogShowing());
  }
}
