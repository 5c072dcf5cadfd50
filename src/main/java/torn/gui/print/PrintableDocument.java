package torn.gui.print;

import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * A document laid out on pages of a given format, as shown by
 * <code>PrintPreviewFrame</code> and printed by a printer job.
 *
 * @see     torn.gui.print.PrintPreviewFrame
 */
public interface PrintableDocument {

	/**
	 * Lays the document out on pages of the given format.
	 */
	public void paginate(PageFormat pageFormat);

	/**
	 * Returns the number of pages of the last pagination.
	 */
	public int getPageCount();

	/**
	 * Returns the printable that draws the pages.
	 */
	public Printable getPrintable();
}
