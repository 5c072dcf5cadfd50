package torn.gui.print;

import java.awt.Component;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.SwingUtilities;

import torn.gui.customize.MessageDialogStyle;

/**
 * Static helpers for printing.
 */
public final class PrintUtils {

	private PrintUtils() {
	}

	/**
	 * Prints the job on a new thread, so the event thread is not held up.
	 * A failure is shown to the user in an error message over the owner.
	 */
	public static void printAsynchronously(final Component owner, final PrinterJob job) {
		new Thread("print") {
			public void run() {
				try {
					job.print();
				} catch (final PrinterException e) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							MessageDialogStyle.getGlobalInstance().showErrorMessage(owner, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
