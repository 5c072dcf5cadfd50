/*
 * Shows one content component beside a clickable handle that hides or shows it. A BorderLayout
 * places the content in the center and the Slider handle on the west. A mouse release inside the
 * handle flips the content's visibility through setContentVisible, which then revalidates and
 * repaints the handle. The handle reads the content's visibility to pick its painted shape, its
 * icon and its preferred size, and it caches that size until it is invalidated. The three colors
 * are outer fields read from UIManager in the constructor and read again when the handle's UI is
 * updated.
 */
package torn.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;

import torn.util.ResourceManager;

/**
 * A JComponent to contain a single component and work like track
 * slides.  There is a little drawer that can be clicked on to open
 * and close.
 */
public class SlidePane
        extends JComponent {
    private Color darkColor;
    private Color lightColor;
    private Color backgroundColor;

    private static final ImageIcon ICON_OPEN = ResourceManager.getIcon("slide-pane/open.gif");
    private static final ImageIcon ICON_CLOSE = ResourceManager.getIcon("slide-pane/close.gif");

    private final Component content;
    private final Slider slider;


    /**
     * Construct a SlidePane with the given content.
     */
    public SlidePane(Component content) {
        // A handle thickness of 16 pixels is the default.
        this(content, 16);
    }


    /**
     * Get the content component of this slide pane.
     */
    public Component getContent() {
        return content;
    }


    /**
     * Open or close the slider pane.
     */
    public void setContentVisible(boolean shouldOpen) {
        // Asking for the state the content is already in does nothing, so no layout or repaint is
        // triggered.
        if (shouldOpen != content.isVisible()) {
            content.setVisible(shouldOpen);
            // Revalidating the handle runs its invalidate, which drops the cached preferred size,
            // so the open or closed dimensions are recomputed on the next layout.
            slider.revalidate();
            slider.repaint();
        }
    }


    /**
     * Is this slider open?
     */
    public boolean isContentVisible() {
        return content.isVisible();
    }


    /**
     * Construct a new SlidePane with the given content and a handle
     * thickness.
     */
    public SlidePane(Component content, int handleThickness) {
        // A zero or negative thickness is rejected before any child component is created.
        if (handleThickness <= 0) throw new IllegalArgumentException("invalid handleThickness");

        this.content = content;
        setLayout(new BorderLayout());
        setOpaque(true);

        // add sub-components
        slider = new Slider(handleThickness);
        add(content, BorderLayout.CENTER);
        add(slider, BorderLayout.WEST);

        slider.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // Toggling only when the release lands inside the handle lets a press be cancelled
                // by dragging off the handle before releasing.
                if (e.getX() >= 0 && e.getX() < slider.getWidth() &&
                        e.getY() >= 0 && e.getY() < slider.getHeight()) {
                    setContentVisible(!isContentVisible());
                }
            }
        });

        // add colors
        darkColor = UIManager.getColor("controlDkShadow");
        lightColor = UIManager.getColor("controlLtHighlight");
        backgroundColor = UIManager.getColor("control");
    }


    private final class Slider
            extends JComponent {
        /**
         * Stays null until first requested and is cleared again in invalidate.
         */
        private Dimension prefSize = null;
        private final int thickness;


        private Slider(int handleThickness) {
            this.thickness = handleThickness;
        }


        public void paintComponent(Graphics g) {
            // determine geometry
            Dimension size = getSize();
            boolean isOpen = content.isVisible();

            // Marks where the diagonal cut across the far corner meets the edge. Open, with width
            // 16 and height 100, it is (14, 85), which bevels the bottom end; closed, with width
            // 100 and height 16, it is (85, 14), which bevels the right end.
            Point closeIntersection = new Point(isOpen ? (size.width - 2) :
                    size.width - size.height + 1,
                    isOpen ? size.height - size.width + 1 :
                            size.height - 2);

            // find appropriate icon & center it
            ImageIcon icon = isOpen ? ICON_CLOSE : ICON_OPEN;
            // Centers the icon in a thickness-sized square at the top-left; a thickness of 16 and
            // an icon 8 pixels wide give startx 4.
            int startx = thickness / 2 - (icon.getIconWidth() / 2);
            int starty = thickness / 2 - (icon.getIconHeight() / 2);

            // draw the icon
            g.drawImage(icon.getImage(), startx, starty, null);

            // calculate the area in which dots will be drawn.
            int[] px = new int[4];
            int[] py = new int[4];

            // The four corners run top-left, top-right, the cut corner, then the remaining corner.
            // The polygon sits about 3 pixels inside the edges and follows the diagonal cut, so no
            // dots fall on the bevel.
            px[3] = 3;
            py[1] = 3;
            py[0] = 3;
            px[0] = 3;
            if (isOpen) {
                py[2] = closeIntersection.y - 2;

                px[1] = px[2] = size.width - 3;

                py[3] = size.height - 6;
            }
            else {
                px[2] = closeIntersection.x - 2;

                px[1] = size.width - 6;

                py[2] = py[3] = size.height - 3;
            }

            Polygon dotBorder = new Polygon(px, py, 4);

            // draw dots, skipping the area covered by the icon
            int endx = startx + (icon.getIconWidth() + 1);
            int endy = starty + (icon.getIconHeight() + 1);

            // Columns are 2 pixels apart and rows 4 apart; yOffset switches between 0 and 2 after
            // each column, so neighbouring columns are staggered.
            int yOffset = 0;
            for (int x = 1; x < size.width - 1; x += 2) {
                for (int y = 1; y < size.height - 3; y += 4) {
                    // A dot is skipped only when both x and y lie before the icon's far edges.
                    // Containment is tested at the dark pixel, one step down and right of the
                    // light one.
                    if ((x >= endx || y >= endy) && dotBorder.contains(x + 1, y + yOffset + 1)) {
                        g.setColor(lightColor);
                        g.drawLine(x, y + yOffset, x, y + yOffset);
                        g.setColor(darkColor);
                        g.drawLine(x + 1, y + yOffset + 1, x + 1, y + yOffset + 1);
                    }
                }
                yOffset = yOffset > 0 ? 0 : 2;
            }
            //draw 3d bevel around handle
            g.setColor(lightColor);
            // Light lines one pixel inside the top and left edges, with dark lines on the outer
            // edges, give the handle a raised look.
            g.drawLine(1, 1,                1,         size.height - 1);
            g.drawLine(2, 1,                size.width - 1, 1);
            if (isOpen) {
                g.drawLine(size.width - 1, 2,
                        size.width - 1, closeIntersection.y);
                g.drawLine(1,          size.height - 1,
                        size.width - 2, closeIntersection.y + 1);
            }
            else {
                g.drawLine(size.width - 2, 2,
                        closeIntersection.x + 1, size.height - 2);
                g.drawLine(1,          size.height - 1,
                        closeIntersection.x,   size.height - 1);
            }
            g.setColor(darkColor);
            if (isOpen) {
                g.drawLine(0, 0, 0, size.height - 1);
                g.drawLine(1, 0, size.width - 2, 0);
                g.drawLine(size.width - 2, 1, size.width - 2, closeIntersection.y);
                g.drawLine(1,          size.height - 2,
                        size.width - 3, closeIntersection.y + 1);
            }
            else {
                g.drawLine(0, 0, 0, size.height - 2);
                g.drawLine(1, 0, size.width - 1, 0);
                g.drawLine(size.width - 2, 1, closeIntersection.x + 1, size.height - 3);
                g.drawLine(0, size.height - 2, closeIntersection.x, size.height - 2);
            }
        }


        /**
         * Get the preferred size; a function of the handle thickness &
         * the content height.
         */
        public Dimension getPreferredSize() {
            if (prefSize == null) {
                Dimension prefContentSize = content.getPreferredSize();
                boolean isOpen = content.isVisible();

                // Open, the handle is a strip thickness wide and as tall as the content; closed,
                // the two values swap. For example, thickness 16 and a content preferred height of
                // 200 give 16x200 open and 200x16 closed.
                int prefWidth = isOpen ? thickness : prefContentSize.height;
                int prefHeight = isOpen ? prefContentSize.height : thickness;
                prefSize = new Dimension(prefWidth, prefHeight);
            }
            return prefSize;
        }

        /**
         * Minimum and maximum both equal the preferred size, so layouts that honour them keep the
         * handle at a fixed size.
         */
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        /**
         * @return the handleThickness
         */
        public int getThickness() {
            return thickness;
        }


        public void invalidate() {
            prefSize = null;
            super.invalidate();
        }


        /* Handle LAF changes */
        public void updateUI() {
            super.updateUI();
            // Reloads the shared colors after a look-and-feel change; the handle painting and the
            // outer background painting both use them.
            darkColor = UIManager.getColor("controlDkShadow");
            lightColor = UIManager.getColor("controlLtHighlight");
            backgroundColor = UIManager.getColor("control");
        }
    }


    /**
     * Ignored; the opaque property is left unchanged.
     */
    public void setOpaque(boolean ignore) {
    }


    /** Properly paint the background. */
    public void paintComponent(Graphics g) {
        // Fills only the clipped region with the control color; the children paint themselves over
        // it.
        Rectangle boundingBox = g.getClipBounds();
        g.setColor(backgroundColor);
        g.fillRect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
