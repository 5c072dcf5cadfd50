package torn.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * <p>Lays buttons out horizontally, in a row.
 * If the panel's size is too small, it lets the user scroll the list of
 * buttons left and right.  Buttons are kept the same height.
 *
 * <p>You can perform basic alignment by specifying
 * <code>JLabel.LEFT</code> or <code>JLabel.RIGHT</code> in the
 * constructor. This means that the buttons are pulled toward that
 * side of the panel until they run out of space at which point the
 * arrow buttons will appear. If you choose <code>JLabel.CENTER</code>
 * the buttons are pulled toward the center of the panel.
 *
 * <p>The width of the scroll buttons (default is 18), the minimum button
 * width (default is 0), the fixed button width (default is 0, no standard
 * buttons can be smaller or larger when set) and the space between
 * buttons (default is 4) can be changed with the corresponding setters.
 */
public class ScrollableButtonPane
        extends JPanel
        implements SwingConstants {
    private final int align;
    private int space = 4;
    private int scrollButtonWidth = 18;
    private int minimumButtonWidth = 0;
    private int fixedButtonWidth = 0;
    private Insets margin = null;

    private int firstVisibleButton = 0;
    private int visibleButtonCount = 0;
    private int buttonCount = 0;
    private ArrayList buttons = new ArrayList(4);

    private static final Color highlight = UIManager.getColor("controlHighlight");
    private static final Color shadow = UIManager.getColor("controlShadow");
    private static final Insets emptyInsets = new Insets(0, 0, 0, 0);

    private Arrow leftArrow, rightArrow;

    /** A cache of values, only set if we are not dirty */
    private Dimension[] _buttonSizes;


    /**
     * Constructor
     *
     * @param align either JLabel.LEFT, JLabel.CENTER, or JLabel.RIGHT for the alignment
     */
    public ScrollableButtonPane(int align) {
        super();
        assert (align == CENTER || align == LEFT || align == RIGHT);
        this.align = align;
    }


    /** Space between buttons & arrows [default 4] */
    public void setSpace(int space) {
        if (this.space != space) {
            this.space = space;
            revalidate();
        }
    }


    /** Space between buttons & arrows [default 4] */
    public int getSpace() {
        return space;
    }


    /** Add a button to this panel. */
    public void addButton(JButton button) {
        // A margin set earlier is applied to new buttons too, so all buttons stay consistent.
        if (margin != null) button.setMargin(margin);
        buttonCount++;
        add(button);
        buttons.add(button);
        revalidate();
    }


    /** Remove a button from this panel. */
    public void removeButton(JButton button) {
        int index = buttons.indexOf(button);
        // A button that is not in this pane is ignored.
        if (index == -1) return;
        buttons.remove(index);
        buttonCount--;
        remove(button);
        revalidate();
    }


    /**
     * Set a margin on all buttons.
     * Set null to reset to the LookFeel default.
     */
    public void setButtonMargin(Insets margin) {
        this.margin = margin;  // this might be null
        // A null margin is passed through to each button as it stands.
        for (int i = 0; i < buttonCount; i++) {
            JButton button = (JButton) (buttons.get(i));
            if (button != null) button.setMargin(margin);
        }
    }


    /**
     * Get the number of buttons.
     */
    public int getButtonCount() {
        return buttonCount;
    }


    /**
     * Get the i-th button.
     */
    public JButton getButton(int i) {
        return (JButton) (buttons.get(i));
    }


    /**
     * Move the visible range by the given offset.  Pin to ends.
     */
    private void moveVisibleButton(int offset) {
        // move the visible button range as required
        int newFirst = firstVisibleButton + offset;

        // make sure they are in bounds
        if (newFirst < 0) {
            newFirst = 0;
        }
        // Pin the start so the last page is full. Scrolling right never leaves empty room after
        // the last button.
        if (newFirst + visibleButtonCount > buttonCount) {
            newFirst = buttonCount - visibleButtonCount;
        }
        // if the range changed, then update them
        if (newFirst != firstVisibleButton) {
            firstVisibleButton = newFirst;
            // The visible count is recomputed by doLayout after the revalidation, since a
            // different start can fit a different number of buttons.
            revalidate();
            repaint();
        }
    }


    /**
     * Calculate the sizes of the buttons, returning an array.
     */
    private Dimension[] calculateButtonSizes() {
        // create the array
        Dimension[] buttonSizes = new Dimension[buttonCount];

        // figure out a preferred width & maximum height
        int maxHeight = 0;
        for (int i = 0; i < buttonCount; i++) {
            JButton button = (JButton) (buttons.get(i));
            Dimension size = button.getPreferredSize();
            // The largest preferred height is taken before any width override, so that all buttons
            // can share it.
            maxHeight = Math.max(maxHeight, size.height);

            // override the width if there is a fixed button width
            if (fixedButtonWidth > 0) {
                size = new Dimension(fixedButtonWidth, size.height);
            }
            else if (minimumButtonWidth > 0) {
                // Use the minimum (standard) button width
                size = new Dimension(Math.max(size.width, minimumButtonWidth), size.height);
            }

            // set it into the array
            buttonSizes[i] = size;
        }
        // reset the sizes for heights
        for (int i = 0; i < buttonCount; i++) {
            // Every entry gets the same height. This happens in a second pass because the maximum
            // is only known after all buttons have been seen.
            buttonSizes[i].height = maxHeight;
        }

        // return the array
        return buttonSizes;
    }


    /**
     * Return an array of Dimensions, one for each button's preferred size.
     */
    private Dimension[] getButtonSizes() {
        // The cache is reset in invalidate, so it always reflects the buttons and settings as of
        // the last invalidation.
        if (_buttonSizes == null) {
            _buttonSizes = calculateButtonSizes();
        }
        return _buttonSizes;
    }


    /**
     * Calculate the preferred size: the sum of all button widths plus the
     * spaces between them, and the largest button height (at least 20).
     */
    public Dimension calculatePreferredSize() {
        Dimension[] buttonSizes = getButtonSizes();

        // add up the button sizes & find max height
        int width = 0;
        int height = 0;
        for (int i = 0; i < buttonCount; i++) {
            Dimension size = buttonSizes[i];
            width += size.width;
            height = Math.max(height, size.height);
        }

        // add on the spaces
        if (buttonCount > 1) {
            // There are n - 1 gaps for n buttons. For example, three buttons of width 50 with a
            // space of 4 give 150 + 8 = 158.
            width += (buttonCount - 1) * space;
        }
        // The height never goes below 20 pixels, even with no buttons at all.
        height = Math.max(height, 20);

        return new Dimension(width, height);
    }


    private Dimension cachedPreferredSize = null;

    /**
     * Get the preferred size of the panel.
     */
    public Dimension getPreferredSize() {
        if (cachedPreferredSize == null) {
            cachedPreferredSize = calculatePreferredSize();
        }
        return cachedPreferredSize;
    }


    /**
     * Get the minimum size of the panel.
     */
    public Dimension getMinimumSize() {
        Dimension prefSize = getPreferredSize();
        // A zero minimum width lets containers squeeze the panel as far as they like. The arrows
        // then take over the scrolling.
        return new Dimension(0, prefSize.height);
    }


    /**
     * Get the maximum size of the panel.
     */
    public Dimension getMaximumSize() {
        Dimension prefSize = getPreferredSize();
        // The panel can grow horizontally without limit but never grows vertically.
        return new Dimension(Short.MAX_VALUE, prefSize.height);
    }


    /**
     * This should force the panel to revalidate.
     */
    public void invalidate() {
        // Both size caches are cleared here. This ensures that any revalidate, including those
        // from the setters and from add and remove, recomputes them.
        _buttonSizes = null;
        cachedPreferredSize = null;
        super.invalidate();
    }


    /**
     * Layout the panel now.
     */
    public void doLayout() {
        Dimension[] buttonSizes = getButtonSizes();

        // see if we have enough room for all the panels
        Dimension size = getSize();
        Dimension pref = getPreferredSize();
        if (size.width < pref.width) {
            showArrows();

            // no, show the two arrow buttons each taking the full height
            int width = size.width - 2 * (scrollButtonWidth + space);

            // find out how many buttons will fit
            int count = 0;
            // Buttons are counted greedily from the current first visible button until the next
            // one no longer fits. Buttons before the first visible one are never considered here,
            // so the arrows are the only way back to them.
            while (firstVisibleButton + count < buttonCount) {
                int w = width - buttonSizes[firstVisibleButton + count].width;
                if (w < 0) {
                    break;
                }
                count++;
                // Each fitted button also uses one gap before the next. With 156 pixels left and a
                // 60 pixel button, 96 remain and then 92 after the space, so a second 60 pixel
                // button still fits but a third does not.
                width = w - space;
            }
            visibleButtonCount = count;
            layoutButtons();
        }
        else {
            // yes, we have enough room to show everyone
            hideArrows();
            // When everything fits, any scroll offset is dropped so that a later shrink starts
            // again from the first button.
            firstVisibleButton = 0;
            visibleButtonCount = buttonCount;
            layoutButtons();
        }
    }


    /**
     * Revalidate the buttons on screen.
     */
    private void layoutButtons() {
        Dimension[] buttonSizes = getButtonSizes();

        // calculate the range to set visible or not
        Dimension size = getSize();
        // This is the index of the last shown button, inclusive. It is one less than the first
        // index when no button is visible, so the loops below do not run.
        int last = firstVisibleButton + visibleButtonCount - 1;

        // show/hide all of the buttons based on the range
        for (int i = 0; i < buttonCount; i++) {
            JButton button = (JButton) (buttons.get(i));
            // Buttons outside the visible range stay in the container but are hidden. Only the
            // visible ones get bounds below.
            button.setVisible(i >= firstVisibleButton && i <= last);
        }

        // find the start position for the buttons
        int loc = 0;
        boolean showingAllButtons = (visibleButtonCount == buttonCount);
        int arrowSpace = scrollButtonWidth + space;
        if (align == CENTER) {
            // find total button width plus spaces
            int width = 0;
            for (int i = firstVisibleButton; i <= last; i++) {
                width += buttonSizes[i].width;
            }
            // When no button is visible, this adds minus one space. The width then becomes
            // negative, which moves the centre slightly.
            width += (visibleButtonCount - 1) * space;

            if (showingAllButtons) {
                // just center all buttons in panel
                loc = (size.width - width) / 2;
            }
            else {
                // center only buttons in panel, where panel is constrained by arrows
                loc = arrowSpace + (size.width - width - 2 * arrowSpace) / 2;
            }
        }
        else if (align == LEFT) {
            if (showingAllButtons) {
                // just left align them if we are showing all of them
                loc = 0;
            }
            else {
                // make room for the left arrow
                loc = arrowSpace;
            }
        }
        else {
            // find total button width plus spaces
            int width = 0;
            for (int i = firstVisibleButton; i <= last; i++) {
                width += buttonSizes[i].width;
            }
            width += (visibleButtonCount - 1) * space;

            if (showingAllButtons) {
                // end at the edge if we are displaying them all
                loc = size.width - width;
            }
            else {
                // account for the arrow buttons if not displaying them all
                loc = size.width - width - arrowSpace;
            }
        }

        // layout the list of items visible
        for (int i = firstVisibleButton; i <= last; i++) {
            JButton button = (JButton) buttons.get(i);
            int width = buttonSizes[i].width;
            // Every button is stretched to the full panel height, whatever its computed height.
            button.setBounds(loc, 0, width, size.height);
            loc += (width + space);
        }
    }


    /**
     * Hide the arrows (if they were showing).
     */
    private void hideArrows() {
        if (leftArrow != null) {
            leftArrow.setVisible(false);
        }
        if (rightArrow != null) {
            rightArrow.setVisible(false);
        }
    }


    /**
     * Show the arrows (instantiate them if they are not there already).
     */
    private void showArrows() {
        // The arrows are created lazily the first time space runs out. After that they are only
        // hidden or shown.
        if (leftArrow == null) {
            leftArrow = new Arrow(LEFT);
            add(leftArrow);
        }
        if (rightArrow == null) {
            rightArrow = new Arrow(RIGHT);
            add(rightArrow);
        }

        // show them in case they were previously invisible
        leftArrow.setVisible(true);
        rightArrow.setVisible(true);

        // set the position & size
        Dimension size = getSize();
        // The arrows take the full panel height at the two outer edges. Button placement leaves
        // scrollButtonWidth plus one space for each of them.
        leftArrow.setBounds(0, 0, scrollButtonWidth, size.height);
        rightArrow.setBounds(size.width - scrollButtonWidth, 0, scrollButtonWidth, size.height);
    }


    /**
     * Is this a focus-cycle root?
     */
    public boolean isFocusCycleRoot() {
        return true;
    }


    /**
     * We are not a traversable focus target
     */
    public boolean isFocusTraversable() {
        return false;
    }


    /**
     * A nested set of containers can validate together.
     */
    public boolean isValidateRoot() {
        // Being a validate root keeps revalidate calls inside this panel instead of passing them
        // up to its ancestors.
        return true;
    }


    /**
     * Override the setEnabled() method to also enable all of our buttons.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the managed buttons are changed; the arrows keep their own enabled state.
        for (int i = 0; i < buttonCount; i++) {
            JButton button = (JButton) buttons.get(i);
            button.setEnabled(enabled);
        }
    }

    /**
     * Set the minimum button width (settings this will trigger a revalidation).
     */
    public void setMinimumButtonWidth(int minimumButtonWidth) {
        // Unlike setSpace, this revalidates even when the value has not changed.
        this.minimumButtonWidth = minimumButtonWidth;
        revalidate();
    }


    /**
     * Get the minimum button width.
     */
    public int getMinimumButtonWidth() {
        return minimumButtonWidth;
    }


    /**
     * Set the fixed button width (settings this will trigger a revalidation).
     */
    public void setFixedButtonWidth(int fixedButtonWidth) {
        this.fixedButtonWidth = fixedButtonWidth;
        revalidate();
    }


    /**
     * Get the fixed button width.
     */
    public int getFixedButtonWidth() {
        return fixedButtonWidth;
    }


    /**
     * Set the scroll button width (settings this will trigger a revalidation).
     */
    public void setScrollButtonWidth(int scrollButtonWidth) {
        if (this.scrollButtonWidth != scrollButtonWidth) {
            this.scrollButtonWidth = scrollButtonWidth;
            revalidate();
        }
    }


    /**
     * Get the scroll button width.
     */
    public int getScrollButtonWidth() {
        return scrollButtonWidth;
    }


    /**
     * Ensure a button will be visible out of the range of buttons.
     */
    public void showButton(JButton button) {
        // find the index of this button, and get out if we can't find it
        int index = buttons.indexOf(button);
        if (index == -1) {
            return;
        }

        // if the visible button range does not contain this button
        // then scroll it appropriately and set to dirty
        int last = firstVisibleButton + visibleButtonCount - 1;
        if (index < firstVisibleButton) {
            firstVisibleButton = index;
            revalidate();
        }
        else if (index > last) {
            // Scrolling right makes the button the last visible one, using the current visible
            // count. doLayout may then fit a different count from the new start.
            firstVisibleButton = index - visibleButtonCount + 1;
            revalidate();
        }
    }

    // Command Arrows .............................................


    /**
     * Arrow buttons used for scrolling the row of buttons.
     */
    class Arrow
            extends JButton
            implements ActionListener {

        final int direction;

        public Arrow(int direction) {
            super();
            this.direction = direction;

            addActionListener(this);
            setMargin(emptyInsets);
        }


        /**
         * Paint the arrows.
         */
        public void paintComponent(Graphics gr) {
            // get the recommended painting behavior
            super.paintComponent(gr);

            // find dimensions
            int width = getWidth();
            int height = getHeight();

            // find the inset area
            Insets insets = getInsets();
            width -= (insets.left + insets.right);
            height -= (insets.top + insets.bottom);

            // the arrow takes at most two thirds of the inset area
            int arrowWidth = (width / 3) * 2;
            int arrowHeight = (height / 3) * 2;

            // Figure out which value is most restrictive & set the other
            // value so that the arrow is twice as tall as it is wide.
            if (arrowHeight < (arrowWidth * 2)) {
                arrowWidth = (arrowHeight / 2);
            }
            else {
                arrowHeight = arrowWidth * 2;
            }

            // center the arrow in the inset area
            int x = insets.left + (width - arrowWidth) / 2;
            int y = insets.top + (height - arrowHeight) / 2;
            if (direction == LEFT) {
                paintLeftArrow(gr, x, y, arrowWidth, arrowHeight);
            }
            else {
                paintRightArrow(gr, x, y, arrowWidth, arrowHeight);
            }
        }


        private void paintLeftArrow(Graphics gr, int x, int y, int w, int h) {
            // paint the left arrow button
            gr.setColor(Color.black);
            // The two black strokes meet at the left tip, halfway down the arrow.
            gr.drawLine(x, y + (h / 2), x + w, y);
            gr.drawLine(x, y + (h / 2), x + w, y + h);

            gr.setColor(shadow);
            // The shadow copy is drawn one pixel to the right of the black lines.
            gr.drawLine(x + 1, y + (h / 2), x + 1 + w, y);
            gr.drawLine(x + 1, y + (h / 2), x + 1 + w, y + h);

            gr.setColor(Color.white);
            gr.drawLine(x + w, y, x + w, y + h);
        }


        private void paintRightArrow(Graphics gr, int x, int y, int w, int h) {
            gr.setColor(Color.black);
            // The right arrow's base is at x, and its tip is at x + w, halfway down.
            gr.drawLine(x, y, x, y + h);

            gr.setColor(shadow);
            gr.drawLine(x + 1, y, x + 1, y + h);

            gr.setColor(Color.white);
            gr.drawLine(x, y, x + w, y + (h / 2));
            gr.drawLine(x, y + h, x + w, y + (h / 2));
        }


        /**
         * Scroll the visible buttons by one in the arrow's direction.
         */
        public void actionPerformed(ActionEvent e) {
            if (direction == LEFT) {
                // A left press shows earlier buttons, and a right press shows later ones.
                // moveVisibleButton pins both ends.
                moveVisibleButton(-1);
            }
            else {
                moveVisibleButton(+1);
            }
        }
    }
}
