/*
 * Previews a PrintableDocument in a Swing frame by painting its pages through the document's own
 * Printable, scaled to a zoom factor and the screen resolution. setDocument paginates the document
 * with the current PageFormat, records the page size and page count, and resets the zoom and
 * current page. PreviewPane reads that shared state (page size, pageIndex, maxPageIndex,
 * zoomIndex, multiPage) to size itself and paint either one page or all pages in a row. Menu
 * items, toolbar buttons and accelerators all run the same Action objects, which call setPage,
 * setZoomIndex, page setup or printing. MouseHandler lets the user drag the view when the pane is
 * larger than the viewport.
 */
package torn.gui.print;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import torn.dynamic.MethodInvocation;
import torn.gui.ExtendedAction;
import torn.gui.GUIUtils;
import torn.gui.GenericAction;
import torn.gui.frame.TornFrame;
import torn.util.CollectionUtils;
import torn.util.Property;
import torn.util.ResourceManager;

/**
 * A <code>PrintPreviewFrame</code> renders documents that
 * are represented by a <code>PrintableDocument</code>,
 * one page at a time or all pages side by side, at one
 * of a fixed set of zoom levels.<p>
 *
 * @see     torn.gui.print.PrintableDocument
 */
public class PrintPreviewFrame extends TornFrame {
	private static final ResourceBundle bundle =
		ResourceBundle.getBundle("torn/text/print");

	private static final KeyStroke CTRL_S = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);
	private static final KeyStroke CTRL_A = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
	private static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	private static final KeyStroke CTRL_P = KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK);
	private static final KeyStroke PAGE_UP = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
	private static final KeyStroke PAGE_DOWN = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
	private static final KeyStroke END = KeyStroke.getKeyStroke(KeyEvent.VK_END, 0);
	private static final KeyStroke HOME = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0);
	private static final KeyStroke CTRL_MINUS = KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK);
	private static final KeyStroke CTRL_PLUS = KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, KeyEvent.CTRL_MASK);
	
	/**
	 * Each run switches the view mode; setMultiPageView then renames this action to describe the
	 * other mode.
	 */
	private final Action action_viewType/*multi-paged or one page*/ = new ExtendedAction(

		bundle.getString("multiPageAction.name"))
	{
		public void actionPerformed(ActionEvent event) {
			setMultiPageView(!multiPage); /* Toggle */
		}
	};
	
	private final Action action_close = new GenericAction(
		bundle.getString("closeAction.name"),
		new Property("ShortDescription",
			bundle.getString("closeAction.hint")),
			new Property("SmallIcon",
				ResourceManager.getIcon("print/close.gif")),
				new Property("AcceleratorKey", ESCAPE),
				new MethodInvocation(this, "close"));

	private final Action action_print = new ExtendedAction(
		bundle.getString("printAction.name"),
		new Property("ShortDescription",
			bundle.getString("printAction.hint")),
		new Property("SmallIcon",
			ResourceManager.getIcon("print/print.gif")),
		new Property("AcceleratorKey", CTRL_P))
	{
		public void actionPerformed(ActionEvent evt) {
			attemptPrintDocument();
		}
	};

	private final Action action_pageSetup = new ExtendedAction(
		bundle.getString("pageSetupAction.name"),
		new Property("ShortDescription",
			bundle.getString("pageSetupAction.hint")),
		new Property("SmallIcon",
			ResourceManager.getIcon("print/page-setup.gif")))
	{
		public void actionPerformed(ActionEvent evt) {
			attemptPageSetup();
		}
	};

	private final Action action_nextPage = new ExtendedAction(
		bundle.getString("nextPageAction.name"),
		new Property("ShortDescription",
			bundle.getString("nextPageAction.hint")),
		new Property("SmallIcon",
			ResourceManager.getIcon("print/page-next.gif")),
		new Property("AcceleratorKey", PAGE_DOWN))
	{
		public void actionPerformed(ActionEvent evt) {
			// setPage ignores indexes past maxPageIndex, so this does nothing on the last page
			// even if the action is somehow fired while disabled.
			setPage(pageIndex + 1);
		}
	};

	private final Action action_previousPage = new ExtendedAction(
		bundle.getString("previousPageAction.name"),
		new Property("ShortDescription",
			bundle.getString("previousPageAction.hint")),
		new Property("SmallIcon",
			ResourceManager.getIcon("print/page-previous.gif")),
		new Property("AcceleratorKey", PAGE_UP))
	{
		public void actionPerformed(ActionEvent evt) {
			setPage(pageIndex - 1);
		}
	};

	private final Action action_lastPage = new ExtendedAction(
		bundle.getString("lastPageAction.name"),
		new Property("ShortDescription",
			bundle.getString("lastPageAction.hint")),
		new Property("SmallIcon",
			ResourceManager.getIcon("print/page-last.gif")),
		new Property("AcceleratorKey", END))
	{
		public void actionPerformed(ActionEvent evt) {
			setPage(maxPageIndex);
		}
	};

	private final Action action_firstPage = new ExtendedAction(
		bundle.getString("firstPageAction.name"),
		new Property("ShortDescription",
			bundle.getString("firstPageAction.hint")),
		new Property("SmallIcon",
			ResourceManager.getIcon("print/page-first.gif")),
		new Property("AcceleratorKey", HOME))
	{
		public void actionPerformed(ActionEvent evt) {
			setPage(0);
		}
	};

	private final Action action_zoomOut = new ExtendedAction(
		bundle.getString("zoomOutAction.name"),
		new Property("ShortDescription",
			bundle.getString("zoomOutAction.hint")),
		new Property("SmallIcon",
			ResourceManager.getIcon("print/zoom-out.gif")),
		new Property("AcceleratorKey", CTRL_MINUS))
	{
		public void actionPerformed(ActionEvent evt) {
			zoomOut();
		}
	};

	private final Action action_zoomIn = new ExtendedAction(
		bundle.getString("zoomInAction.name"),
		new Property("ShortDescription",
			bundle.getString("zoomInAction.hint")),
		new Property("SmallIcon",
			ResourceManager.getIcon("print/zoom-in.gif")),
		new Property("AcceleratorKey", CTRL_PLUS))
	{
		public void actionPerformed(ActionEvent evt) {
			zoomIn();
		}
	};

	/**
	 * Page size in PageFormat units (1/72 inch), truncated to int; updateScale turns these into
	 * screen pixels.
	 */
	private int unscaled_pageWidth, unscaled_pageHeight;

	/**
	 * Ascending zoom steps; zoomIndex indexes this array and zoomIn/zoomOut move one step at a
	 * time.
	 */
	private static final double[] zoomFactors =
		{0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 3.0, 4.0};

	/**
	 * Index of the 1.0 factor.
	 */
	private static final int DEFAULT_ZOOM_INDEX = 3;

	private int zoomIndex = DEFAULT_ZOOM_INDEX;

	/**
	 * Horizontal space in screen pixels between pages in multi-page view; it is not scaled by the
	 * zoom.
	 */
	private int gap = 10;

	private PrintableDocument document;

	private PrinterJob printerJob;
	private PageFormat pageFormat;

	private String documentName;

	private final PreviewPane previewPane;
	private final JViewport viewport;

	private final JScrollPane previewScroller;

	private String frameTitle;

	/**
	 * pageIndex is the page shown in single-page view; maxPageIndex is page count minus one, and 0
	 * while no document is set.
	 */
	private int pageIndex, maxPageIndex;

	private boolean multiPage;

	private static final Cursor DEFAULT_CURSOR =
		Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	private static final Cursor HOVER_CURSOR =
		ResourceManager.getCursor("HAND");

	private static final Cursor DRAG_CURSOR =
		ResourceManager.getCursor("HAND-DRAG");

	public PrintPreviewFrame() {
		this(null, null);
	}

	public PrintPreviewFrame(String title) {
		this(title, null);
	}

	public PrintPreviewFrame(String title, Action[] actions) {
		// The real title is built by updateTitle, which adds the document name and zoom
		// percentage.
		super("");
		printerJob = PrinterJob.getPrinterJob();
		// The default page format is used for pagination until the user changes it through
		// attemptPageSetup.
		pageFormat = printerJob.defaultPage();
		documentName = null;
		pageIndex = 0;
		maxPageIndex = 0;
		gap = 10;
		multiPage = false;
		previewPane = new PreviewPane();
		viewport = new JViewport();

		frameTitle = (title == null)? bundle.getString("previewFrame.title"):
			title;
		setIconImage(ResourceManager.getIcon("print/print16.gif").getImage());
		setJMenuBar(createMenuBar());
		setToolBar(createToolBar(actions));
		previewScroller = createPreviewScroller();
		setContentPane(previewScroller);
	}

	public void setUseBackingStore(boolean useBackingStore) {
		previewScroller.getViewport().setScrollMode(useBackingStore ?
			JViewport.BACKINGSTORE_SCROLL_MODE : JViewport.BLIT_SCROLL_MODE);
	}

	private JScrollPane createPreviewScroller() {
		MouseHandler mouseHandler = new MouseHandler();

		previewPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// The listeners are on the viewport, not the pane, so MouseHandler works in viewport
		// coordinates.
		viewport.addMouseMotionListener(mouseHandler);
		viewport.addMouseListener(mouseHandler);
		viewport.setView(previewPane);
		viewport.setScrollMode(JViewport.BLIT_SCROLL_MODE);

		JScrollPane pane = new JScrollPane();
		pane.setViewport(viewport);
		pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		return pane;
	}

	public void setDocument(String documentName,
	                          PrintableDocument document)
	{
		if (document == null) {
			this.document = null;
			this.documentName = null;
			maxPageIndex = 0;
		} else {
			document.paginate(pageFormat);
			unscaled_pageWidth = (int)(pageFormat.getWidth());
			unscaled_pageHeight = (int)(pageFormat.getHeight());
			// A document that paginates to zero pages is rejected before it replaces the shown one;
			// maxPageIndex must stay at least 0 so setPage and paint have a valid page.
			if (document.getPageCount() < 1) {
				throw new RuntimeException("pageCount = " + document.getPageCount());
			}
			this.document = document;
			maxPageIndex = document.getPageCount()-1;
			this.documentName = documentName;
			setZoomIndex(DEFAULT_ZOOM_INDEX);

			// setPage ignores a request for the page already shown, so the index is first set to
			// an impossible value to force setPage(0) to run and refresh the navigation actions.
			pageIndex = -1;

			setPage(0);
		}

		// Runs for both branches, so clearing the document also repaints the pane empty.
		previewPane.updateScale();
		previewPane.revalidate();
		previewPane.repaint();
	}

	protected void attemptPageSetup() {
		if (document != null) {
			PageFormat _pageFormat = printerJob.pageDialog(pageFormat);
			// pageDialog returns the same PageFormat object when the dialog is cancelled, so
			// reference inequality means the user accepted a format.
			if (pageFormat != _pageFormat) {
				pageFormat = _pageFormat;
				document.paginate(pageFormat);
				unscaled_pageWidth = (int)(pageFormat.getWidth());
				unscaled_pageHeight = (int)(pageFormat.getHeight());
				int pageCount = document.getPageCount();
				if (pageCount <= 0) {
					throw new RuntimeException("pageCount = " + pageCount);
				}
				// pageIndex is clamped only when the page count changes; setPage then refreshes
				// the navigation actions.
				if (pageCount != (maxPageIndex+1)) {
					maxPageIndex = pageCount - 1;
					int page = Math.min(pageIndex, maxPageIndex);
					pageIndex = -1;
					setPage(page);
				}
				previewPane.updateScale();
				previewPane.revalidate();
				previewPane.repaint();
			}
		}
	}

	protected void attemptPrintDocument() {
		if (document != null) {
			// The printable and format must be set on the job before printDialog, which returns
			// false when the user cancels.
			printerJob.setPrintable(document.getPrintable(), pageFormat);
			if (printerJob.printDialog()) {
				printDocument();
			}
		}
	}

	protected void printDocument() {
		PrintUtils.printAsynchronously(this, printerJob);
	}

	protected void setPage(int pageIndex) {
		// Out-of-range and unchanged indexes are ignored, which makes the navigation actions safe
		// to fire at either end.
		if ((pageIndex < 0) || (pageIndex == this.pageIndex) ||
			(pageIndex > maxPageIndex)) {
			return;
		}

		this.pageIndex = pageIndex;

		// Next/last are disabled on the last page and first/previous on page 0; with a one-page
		// document all four are disabled.
		action_nextPage.setEnabled(pageIndex != maxPageIndex);
		action_lastPage.setEnabled(pageIndex != maxPageIndex);
		action_firstPage.setEnabled(pageIndex != 0);
		action_previousPage.setEnabled(pageIndex != 0);

		if (multiPage) {
			// The stride is the one paint() uses: the scaled page width plus the unscaled gap.
			double pageStrideX = previewPane.scaled_pageWidth + gap;
			// Scrolls so the chosen page's left edge is at the viewport's left; e.g. with
			// 1224-pixel pages and a gap of 10, page 2 starts at x = 2468.
			viewport.setViewPosition(new Point((int)(this.pageIndex * pageStrideX), 0));
		}

		previewPane.revalidate();
		previewPane.repaint();
	}

	public void setMultiPageView(boolean multiPage) {
		if (this.multiPage != multiPage) {
			this.multiPage = multiPage;
			action_viewType.putValue(Action.NAME,
				bundle.getString(this.multiPage?
					"singlePageAction.name": "multiPageAction.name"));
			previewPane.revalidate();
			previewPane.repaint();
		}
	}

	public boolean isMultiPageView() {
		return multiPage;
	}

	/**
	 * Each inner array becomes a menu whose first element is its title; "-" marks a separator.
	 */
	private JMenuBar createMenuBar() {
		return GUIUtils.createMenuBar(new Object[]{
			new Object[]{
				bundle.getString("menuPrint.name"),
				action_pageSetup,
				action_print,
				"-",
				action_close
			},
			new Object[]{
				bundle.getString("menuView.name"),
				action_firstPage,
				action_previousPage,
				action_nextPage,
				action_lastPage,
				"-",
				action_zoomIn,
				action_zoomOut,
				"-",
				action_viewType
			}
		});
	}

	private JToolBar createToolBar(Action[] actions) {
		Object[] items = new Object[]{
			action_pageSetup,
			action_print,
			"-",
			action_firstPage,
			action_previousPage,
			action_nextPage,
			action_lastPage,
			"-",
			action_zoomIn,
			action_zoomOut
		};
		// Caller-supplied actions are appended after a separator, following the built-in buttons.
		return GUIUtils.createToolBar(
					actions == null? items:
						CollectionUtils.join(items, new Object[]{"-"}, actions));
	}

	private void updateTitle() {
		// With zoom factor 0.75 the suffix is " [75%]"; the document name part is added only when
		// a name is set.
		super.setTitle(frameTitle + ((documentName == null)? "":(" - " + documentName)) +
			" [" + (int)(zoomFactors[zoomIndex]*100) + "%]");
	}

	/**
	 * The title is refreshed here because the constructor passes an empty title to the superclass.
	 */
	public void show() {
		updateTitle();
		super.show();
	}

	public void close() {
		// The document references are dropped before the frame itself closes.
		document = null;
		documentName = null;
		super.close();
	}

	/**
	 * Picks the listed factor nearest to the absolute value of the argument and returns it. The
	 * scan runs from the largest factor down and only replaces the best match on a strictly
	 * smaller distance, so ties go to the larger factor: 0.625 is 0.125 from both 0.5 and 0.75 and
	 * yields 0.75, while 2.4 yields 2.0.
	 */
	public double setZoomFactor(double zoomFactor) {
		if (zoomFactor < 0) {
			zoomFactor *= -1;
		}
		int index = -1;
		// -1 marks that no candidate has been measured yet.
		double diff = -1.0;
		for (int i=zoomFactors.length-1;i>=0;i--) {
			double abs = Math.abs(zoomFactors[i]-zoomFactor);
			if ((diff == -1) || (diff > abs)) {
				diff = abs;
				index = i;
			}
		}
		setZoomIndex(index);
		return zoomFactors[index];
	}

	protected void zoomIn() {
		setZoomIndex(zoomIndex + 1);
	}

	protected void zoomOut() {
		setZoomIndex(zoomIndex - 1);
	}

	/**
	 * Out-of-range indexes are ignored, which keeps zoomIn and zoomOut within the array. An
	 * in-range index is applied even if unchanged, so setDocument always recomputes the scale.
	 */
	private void setZoomIndex(int zoomIndex) {
		if ((zoomIndex < 0) || (zoomIndex > (zoomFactors.length-1))) {
			return;
		}

		this.zoomIndex = zoomIndex;

		previewPane.updateScale();
		previewPane.revalidate();
		previewPane.repaint();

		// Zoom out is disabled at the smallest factor and zoom in at the largest.
		action_zoomOut.setEnabled(this.zoomIndex > 0);
		action_zoomIn.setEnabled(this.zoomIndex < (zoomFactors.length-1));

		updateTitle();
	}

	/**
	 * Component-wise minimum of two sizes, returned as a new Dimension.
	 */
	private static Dimension min(Dimension d1, Dimension d2) {
		return new Dimension(Math.min(d1.width, d2.width),
			Math.min(d1.height, d2.height));
	}

	private final  class MouseHandler
	implements MouseListener, MouseMotionListener {
		/**
		 * Mouse and view positions captured on the last move event; a drag offsets the view from
		 * these, so they act as the drag anchor.
		 */
		private Point originalMousePos, originalViewPos;
		private boolean canDrag = false;
		private boolean isLeftButtonPressed = false;

		public void mouseDragged(MouseEvent evt) {
			if (! (canDrag && isLeftButtonPressed)) {
				return;
			}
			Point mousePos = evt.getPoint();
			Dimension viewportSize = viewport.getSize();
			Dimension viewSize = min(previewPane.getSize(),
				previewPane.getMaximumSize());
			// The view moves opposite to the mouse. E.g. with the anchor view at (100, 0) and the
			// mouse going from (50, 50) to (80, 60), the raw position is (70, -10), which the
			// clamps below turn into (70, 0).
			Point viewPos = new Point(originalViewPos.x-(mousePos.x-originalMousePos.x),
				originalViewPos.y-(mousePos.y-originalMousePos.y));
			// Clamping keeps the view inside the pane; when the pane is smaller than the viewport
			// in a direction, the min gives a negative value and the max brings it back to 0.
			viewPos.x = Math.min(viewPos.x, viewSize.width-viewportSize.width);
			viewPos.x = Math.max(viewPos.x, 0);
			viewPos.y = Math.min(viewPos.y, viewSize.height-viewportSize.height);
			viewPos.y = Math.max(viewPos.y, 0);
			viewport.setViewPosition(viewPos);

			// Re-evaluated on every drag step, so a drag that leaves the pane area stops moving
			// the view until the next mouse move.
			canDrag = canDrag(mousePos);
			// setCursor here resolves to the enclosing frame, so the frame's cursor changes.
			setCursor(canDrag? DRAG_CURSOR: DEFAULT_CURSOR);
		}

		public void mouseMoved(MouseEvent evt) {
			originalMousePos = evt.getPoint();
			originalViewPos = viewport.getViewPosition();
			canDrag = canDrag(originalMousePos);
			setCursor(canDrag? HOVER_CURSOR: DEFAULT_CURSOR);
		}

		/**
		 * Dragging is allowed only when the pane exceeds the viewport in width or height and the
		 * point lies on the pane. getLocation gives the pane's offset inside the viewport, which
		 * matches the viewport coordinates of mousePos.
		 */
		private boolean canDrag(Point mousePos) {
			if (mousePos == null) {
				return false;
			}
			Point viewPos = previewPane.getLocation();
			Dimension viewportSize = viewport.getSize();
			Dimension viewSize = previewPane.getSize();
			if ((viewSize.width <= viewportSize.width) &&
				(viewSize.height <= viewportSize.height)) {
				return false;
			}

			Rectangle previewRect = new Rectangle(viewPos,
				min(viewSize, previewPane.getMaximumSize()));

			return previewRect.contains(mousePos);
		}

		public void mouseClicked(MouseEvent evt) {
		}

		public void mousePressed(MouseEvent evt) {
			// A drag can only begin if the last move event found a draggable position.
			if (canDrag && SwingUtilities.isLeftMouseButton(evt)) {
				isLeftButtonPressed = true;
				setCursor(DRAG_CURSOR);
			}
		}

		public void mouseReleased(MouseEvent evt) {
			if (isLeftButtonPressed && SwingUtilities.isLeftMouseButton(evt)) {
				isLeftButtonPressed = false;
				setCursor(canDrag? HOVER_CURSOR: DEFAULT_CURSOR);
			}
		}

		public void mouseEntered(MouseEvent evt) {
		}

		public void mouseExited(MouseEvent evt) {
			// Restores the normal cursor even if a hover or drag cursor was set.
			setCursor(DEFAULT_CURSOR);
		}
	}

	/**
	 * Draws the preview and reports its size to the scroll pane. Its scale is zoom factor times
	 * screen resolution divided by 72, since PageFormat measures in points.
	 */
	private class PreviewPane extends JComponent implements Scrollable {
		private final int screenResolution;

		private double scale;
		private AffineTransform scaleTransform;

		private int scaled_pageWidth, scaled_pageHeight;

		PreviewPane() {
			int screenResolution = getToolkit().getScreenResolution();
			if (screenResolution == 120) {
				// Treat 120 dpi as 96 dpi
				screenResolution = 96;
			}
			this.screenResolution = screenResolution;
			setOpaque(true);
			updateScale();
		}

		/**
		 * The pane has no child components; everything is drawn in paint.
		 */
		public void doLayout() {
		}

		public void paint(Graphics g) {
			// With no document only the clip area is cleared to the background.
			if (document == null) {
				g.setColor(getBackground());
				Rectangle bounds = g.getClipBounds();
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				return;
			}

			Insets margin = getInsets();

			Rectangle bounds = g.getClipBounds();
			// The page area is filled as well, because the pane is opaque and a page print draws
			// only its own marks. When the clip lies within the page rectangle, the margin and gap
			// fills are skipped, because they fall outside the clip.
			g.setColor(getBackground());
			g.fillRect(margin.left, margin.top, scaled_pageWidth, scaled_pageHeight);
			if (!new Rectangle(margin.left, margin.top, scaled_pageWidth, scaled_pageHeight).contains(bounds)) {
				g.setColor(getBackground());

				// Top, left, bottom and right margins:-

				g.fillRect(bounds.x, 0, bounds.width, margin.top);
				g.fillRect(0, bounds.y, margin.left, bounds.height);
				g.fillRect(bounds.x, scaled_pageHeight + margin.top,
					bounds.width, getHeight()-(scaled_pageHeight + margin.top));
				g.fillRect(scaled_pageWidth + margin.left, bounds.y,
					getWidth()-(scaled_pageWidth + margin.left), bounds.height);

				if (multiPage) {
					for (int pageIndex=1,x=scaled_pageWidth+gap;pageIndex<=maxPageIndex;
						pageIndex++,x += (scaled_pageWidth+gap)) {
						g.fillRect(x, margin.top, gap,
							getHeight()-(margin.top + margin.bottom));
					}
				}
			}

			try {
				document.getPageCount();
				if (multiPage) {
					// Only pages that intersect the clip are printed. E.g. with a page stride of
					// 1234 and a clip from x = 1300 of width 1000, fromPage and toPage are both 1.
					int fromPage = bounds.x/(scaled_pageWidth+gap);
					int toPage = (bounds.x+bounds.width)/(scaled_pageWidth+gap);
					for (int page=fromPage,x=fromPage*(scaled_pageWidth+gap);page<=toPage;
						page++,x+=(scaled_pageWidth+gap)) {
						// Each page gets its own clipped Graphics at its slot, so the Printable
						// draws in page coordinates starting at 0,0.
						Graphics pageGraphics = g.create(x + margin.left,
							margin.top, scaled_pageWidth, scaled_pageHeight);
						// A null transform means scale 1.0, so no scaling is applied.
						if (scaleTransform != null) {
							((Graphics2D)pageGraphics).transform(scaleTransform);
						}
						document.getPrintable().print(pageGraphics, pageFormat, page);
						pageGraphics.dispose();
					}
				} else {
					Graphics pageGraphics = g.create(margin.left,
						margin.top, scaled_pageWidth, scaled_pageHeight);
					if (scaleTransform != null) {
						((Graphics2D)pageGraphics).transform(scaleTransform);
					}
					// Single-page view always draws the current pageIndex at the top-left inside
					// the border.
					document.getPrintable().print(pageGraphics, pageFormat, pageIndex);
					pageGraphics.dispose();
				}
			} catch (PrinterException e) {
			}
		}

		public Dimension getMinimumSize() {
			// The minimum equals the preferred size, so the pane keeps full page size and the
			// scroll pane scrolls rather than shrinking it.
			return getPreferredSize();
		}

		public Dimension getPreferredSize() {
			Insets margin = getInsets();
			// In multi-page view the width covers every page side by side with the gaps between
			// them; in single-page view it covers one page.
			return new Dimension((multiPage? (scaled_pageWidth+gap)*(maxPageIndex+1)-gap: scaled_pageWidth)
				+margin.left+margin.right,
				scaled_pageHeight+margin.top+margin.bottom);
		}

		public void updateScale() {
			// E.g. at 96 dpi and zoom 1.5 the scale is 1.5 * 96 / 72 = 2.0, so a 612-point-wide
			// page becomes 1224 pixels.
			scale = (zoomFactors[zoomIndex]*screenResolution)/72.0d;
			scaleTransform = (scale == 1.0d)? null: AffineTransform.getScaleInstance(scale, scale);
			// The scaled size is truncated to whole pixels and uses the unscaled size of the current
			// page format, taken by setDocument and page setup, so it is zero until a document is set.
			scaled_pageWidth = (int)(unscaled_pageWidth*scale);
			scaled_pageHeight = (int)(unscaled_pageHeight*scale);
		}

////////////////////////////////////////////////////////////////////////////////
//                       Scrollable Interface Implementation                  //
////////////////////////////////////////////////////////////////////////////////

		public Dimension getPreferredScrollableViewportSize() {
			return getPreferredSize();
		}

		public int getScrollableBlockIncrement(Rectangle visibleRect,
		                                       int orientation,
		                                       int direction) {
			// Both orientations scroll by 20 pixels.
			return (orientation == SwingConstants.VERTICAL)? 20: 20;
		}

		public int getScrollableUnitIncrement(Rectangle visibleRect,
		                                      int orientation,
		                                      int direction) {
			// Unit and block scrolling use the same 20-pixel step.
			return getScrollableBlockIncrement(visibleRect,
				orientation, direction);
		}

		public boolean getScrollableTracksViewportHeight() {
			// Returning false for height and width keeps the pane at its preferred size, so scroll
			// bars appear whenever the pages are larger than the viewport.
			return false;
		}

		public boolean getScrollableTracksViewportWidth() {
			return false;
		}
	}
}
