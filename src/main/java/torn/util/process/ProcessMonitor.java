package torn.util.process;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import torn.stdframe.WaitDialog;

/**
 * Runs a worker on a background thread. If the worker still runs after the delay,
 * a {@link WaitDialog} shows until it ends; then the runnable given to
 * {@link #runWhenMonitoringDone(Runnable)} runs on the event thread, also when the
 * worker threw a RuntimeException.
 */
public class ProcessMonitor {

  private final int delayMillis;
  private final Runnable worker;
  private String waitDialogTitle;
  private String waitDialogText = "";
  private Component waitDialogParent;
  private Runnable runWhenDone;

  private WaitDialog waitDialog;

  public ProcessMonitor(int delayMillis, Runnable worker)
  {
    this.delayMillis = delayMillis;
    this.worker = worker;
  }

  public void setWaitDialogTitle(String title)
  {
    waitDialogTitle = title;
  }

  /** Lines of the text are separated by '\n'. */
  public void setWaitDialogText(String text)
  {
    waitDialogText = text;
  }

  /** The wait dialog is owned by the window of this component. */
  public void setWaitDialogParent(Component parent)
  {
    waitDialogParent = parent;
  }

  public void runWhenMonitoringDone(Runnable runnable)
  {
    runWhenDone = runnable;
  }

  public void start()
  {
    final Timer timer = new Timer(delayMillis, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showWaitDialog();
      }
    });
    timer.setRepeats(false);

    new Thread(new Runnable() {
      public void run() {
        timer.start();
        try {
          worker.run();
        }
        finally {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              timer.stop();
              if(waitDialog != null)
                waitDialog.dispose();
              if(runWhenDone != null)
                runWhenDone.run();
            }
          });
        }
      }
    }).start();
  }

  private void showWaitDialog()
  {
    Window window = (waitDialogParent == null) ? null : SwingUtilities.getWindowAncestor(waitDialogParent);

    if(window instanceof Dialog)
      waitDialog = new WaitDialog((Dialog)window, waitDialogTitle, false, waitDialogText, null);
    else
      waitDialog = new WaitDialog((window instanceof Frame) ? (Frame)window : null, waitDialogTitle, false, waitDialogText, null);

    waitDialog.pack();
    waitDialog.setLocationRelativeTo(window);
    waitDialog.show();
  }
}
