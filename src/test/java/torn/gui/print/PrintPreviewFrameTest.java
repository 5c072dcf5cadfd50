/*
 * Shows a PrintPreviewFrame on a three-page Doc and drives its tool bar buttons, found by their
 * strings, to check page navigation, zoom steps shown in the title and refusal of an empty
 * document. It also covers printing and page setup through the JDK print dialog, and the painting
 * and scrolling of the preview pane. Doc records the page it last drew and the device rectangle of
 * each page, so shownPage can tell which page is shown by painting the pane into an image. printTo
 * points the frame's private printer job at a PostScript stream service, so a print run can be
 * checked by reading the output file.
 */
package torn.gui.print;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JViewport;

import org.junit.Test;

public class PrintPreviewFrameTest {

  /** A document of a number of pages that remembers the last page it drew, and where it drew each. */
  static class Doc implements PrintableDocument {
    /**
     * Tests may change pages to shorten the document; drawn stays -1 until a page is painted.
     */
    int pages, drawn = -1;
    Map<Integer, Rectangle> at = new HashMap<>();
    Doc(int pages) { this.pages = pages; }
    public void paginate(PageFormat format) {}
    public int getPageCount() { return pages; }
    public Printable getPrintable() {
      // Returns NO_SUCH_PAGE past the last page, which ends a print job; each page that is drawn
      // records its index and its bounds under the current Graphics transform.
      return (g, format, page) -> {
        if (page >= pages) return Printable.NO_SUCH_PAGE;
        g.drawString("Page " + (page + 1), 100, 100);
        drawn = page;
        // Bounds of the whole page in device space, used later to check where the multi-page view
        // places a page.
        at.put(page, ((Graphics2D) g).getTransform().createTransformedShape(
            new Rectangle2D.Double(0, 0, format.getWidth(), format.getHeight())).getBounds());
        return Printable.PAGE_EXISTS;
      };
    }
  }

  private final Doc doc = new Doc(3);
  private PrintPreviewFrame frame;
  private BufferedImage shown;

  private JButton button(String name) {
    // Searches the container holding the tool bar for the button that matches the given string.
    return find(frame.getToolBar().getParent(), JButton.class, name);
  }

  /** Paints the whole preview over red into shown and returns the page it showed. */
  private int shownPage() {
    JComponent pane = previewPane();
    // RGB image the size of the pane, filled red first so that any pixel the pane leaves unpainted
    // stays red.
    shown = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics g = shown.getGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, pane.getWidth(), pane.getHeight());
    // The clip covers the whole pane so paint draws everything, not just a damaged region.
    g.setClip(0, 0, pane.getWidth(), pane.getHeight());
    pane.paint(g);
    return doc.drawn;
  }

  /** Sets a PostScript stream print service writing to the file on the frame's printer job. */
  private void printTo(File file) throws Exception {
    // Reads the frame's private printerJob field by reflection so its print service can be swapped
    // for a stream service.
    Field field = PrintPreviewFrame.class.getDeclaredField("printerJob");
    field.setAccessible(true);
    ((PrinterJob) field.get(frame)).setPrintService(
        PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(new FileOutputStream(file)));
  }

  /** Waits for the print or page dialog, picks the radio button of the text (if any) and presses OK/Print. */
  private static void approveServiceDialog(String choice) throws Exception {
    @SuppressWarnings("unchecked")
    JDialog dialog = waitForWindow((Class<JDialog>) Class.forName("sun.print.ServiceDialog"), null);
    onEdt(() -> {
      if (choice != null) click(find(dialog, JRadioButton.class, choice));
      // The root pane's default button is the dialog's approve button, so clicking it confirms the
      // dialog.
      click(dialog.getRootPane().getDefaultButton());
    });
  }

  private JComponent previewPane() {
    // The preview pane is the view of the first viewport found in the content pane.
    return (JComponent) find(frame.getContentPane(), JViewport.class, null).getView();
  }

  private void show() throws Exception {
    onEdt(() -> {
      // Builds a fresh frame for each test on the event thread; the 500x400 size gives the
      // viewport room to lay out.
      frame = new PrintPreviewFrame("Preview");
      frame.setDocument("Report", doc);
      frame.setSize(500, 400);
      frame.show();
    });
  }

  /** W3 */
  @Test
  public void showsPagesNavigatesZoomsAndPrintsToStreamService() throws Exception {
    File file = File.createTempFile("preview", ".ps");
    file.deleteOnExit();
    show();
    onEdt(() -> {
      try {
        // A document with zero pages must throw; because the title still names Report afterwards,
        // the failed call left the old document in place.
        frame.setDocument("Empty", new Doc(0));
        fail("a document of 0 pages is refused");
      } catch (RuntimeException e) {}
      assertEquals("Preview - Report [100%]", frame.getTitle());
      assertEquals(0, shownPage());
      assertFalse(button("Previous page").isEnabled());
      click(button("Next page"));
      assertEquals(1, shownPage());
      click(button("Last page"));
      assertEquals(2, shownPage());
      assertFalse(button("Next page").isEnabled());
      click(button("First page"));
      assertEquals(0, shownPage());
      // Zoom in goes from 100% to 150%; five Zoom out clicks from 150% end at 25%, after which
      // Zoom out is disabled.
      click(button("Zoom in"));
      assertEquals("Preview - Report [150%]", frame.getTitle());
      for (int i = 0; i < 5; i++) click(button("Zoom out"));
      assertEquals("Preview - Report [25%]", frame.getTitle());
      assertFalse(button("Zoom out").isEnabled());
    });
    printTo(file);
    // Print... opens a modal dialog, so it is clicked through later while this thread waits for
    // the dialog and approves it.
    later(() -> click(button("Print...")));
    approveServiceDialog(null);
    String ps = "";
    // Polls up to 200 times at 50 ms intervals, about 10 seconds, until the PostScript trailer
    // %%EOF appears in the file.
    for (int i = 0; i < 200 && !ps.contains("%%EOF"); i++, Thread.sleep(50))
      ps = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    // Exactly three pages were printed: the output has a page 3 comment and no page 4 comment.
    assertTrue(ps.contains("%%Page: 3 3") && !ps.contains("%%Page: 4 4") && ps.contains("%%EOF"));
    onEdt(() -> {
      // Pressing Escape on the root pane is expected to hide the frame.
      press(frame.getRootPane(), KeyEvent.VK_ESCAPE);
      assertFalse(frame.isShowing());
      frame.dispose();
    });
  }

  @Test
  public void newDocumentResetsZoomAndPageSetupRefreshesPageActionsAndSize() throws Exception {
    show();
    onEdt(() -> {
      // Three Zoom out clicks, then a new document must reset the title to 100% and enable Zoom
      // out again.
      for (int i = 0; i < 3; i++) click(button("Zoom out"));
      frame.setDocument("Again", doc);
      assertEquals("Preview - Again [100%]", frame.getTitle());
      assertTrue(button("Zoom out").isEnabled());
      click(button("Last page"));
      // Shrinks the document to one page while page index 2 is shown; page setup must then
      // repaginate and fall back to page 0.
      doc.pages = 1;
    });
    printTo(File.createTempFile("setup", ".ps"));
    later(() -> click(button("Page setup...")));
    // Picking Landscape in the page dialog makes the preview pane wider than it is tall.
    approveServiceDialog("Landscape");
    onEdt(() -> {
      assertTrue(previewPane().getPreferredSize().width > previewPane().getPreferredSize().height);
      assertEquals(0, shownPage());
      assertFalse(button("First page").isEnabled());
      assertFalse(button("Previous page").isEnabled());
      frame.dispose();
    });
  }

  @Test
  public void fullRepaintFillsAroundTextAndMultiPageViewFitsAndScrollsToPages() throws Exception {
    show();
    onEdt(() -> {
      // In the default single-page view the pane is narrower than it is tall.
      assertTrue("one page wide", previewPane().getPreferredSize().width < previewPane().getPreferredSize().height);
      shownPage();
      // Pixels near the corner are not red, so a full repaint fills the margin around the page,
      // not only the text.
      assertNotEquals(Color.RED.getRGB(), shown.getRGB(1, 1));
      assertNotEquals(Color.RED.getRGB(), shown.getRGB(5, 5));
      click(button("Zoom in"));
      frame.setMultiPageView(true);
    });
    // Last page runs in its own onEdt call, after the zoom and view change have been processed.
    onEdt(() -> click(button("Last page")));
    onEdt(() -> {
      shownPage();
      Rectangle last = doc.at.get(2);
      // The viewport is expected to sit 4 pixels left of the last page's device x, with that page
      // fitting inside the pane's width.
      assertEquals(last.x - 4, ((JViewport) previewPane().getParent()).getViewPosition().x);
      assertTrue(last.x + last.width <= previewPane().getWidth());
      frame.dispose();
    });
  }
}
