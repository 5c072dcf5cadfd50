/*
 * Gives a printer job a Printable that always throws PrinterException and passes the job to
 * PrintUtils.printAsynchronously with a null parent. The test expects an error dialog titled Error
 * whose message is the exception's message.
 */
package torn.gui.print;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

public class PrintUtilsTest {

  @Test
  public void printerFailureIsShownToTheUserInAnErrorMessage() throws Exception {
    PrinterJob job = PrinterJob.getPrinterJob();
    // A PostScript stream service writing to memory keeps the job away from any real printer.
    job.setPrintService(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(new ByteArrayOutputStream()));
    job.setPrintable((g, format, page) -> { throw new PrinterException("Out of paper"); });
    PrintUtils.printAsynchronously(null, job);
    JDialog dialog = waitForWindow(JDialog.class, "Error");
    onEdt(() -> {
      JOptionPane pane = find(dialog, JOptionPane.class, null);
      assertEquals("Out of paper", pane.getMessage());
      assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
      dialog.dispose();
    });
  }
}
