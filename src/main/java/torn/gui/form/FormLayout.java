/*
 * Base for the form layouts. It owns a Pane with no layout manager that hands sizing and
 * positioning to the subclass hooks. The Pane caches the minimum, preferred and maximum sizes, and
 * it runs performLabelLayout once before the first size query or layout after each invalidate. The
 * addField overloads pass each field's own pane to the subclass's addField.
 */
package torn.gui.form;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Abstract base class for concrete layout managers in the <tt>torn.gui.form</tt> package.
 * @see torn.gui.form
 */

//--------------------------------------------------------------------------

public abstract class FormLayout
{
  /**
   * Holds the pane container for this layout manager.
   */

  final JPanel pane = new Pane();


//--------------------------------------------------------------------------

  FormLayout() {}


//--------------------------------------------------------------------------

  final JComponent getPane()
    {
      // Subclasses add components straight to this pane; it refuses any layout manager.
      return pane;
    }


//--------------------------------------------------------------------------

  abstract void performLabelLayout();
  /**
   * Called from Pane.doLayout only after performLabelLayout has run.
   */
  abstract void performLayout();

  /**
   * The Pane caches each result until the next invalidate.
   */
  abstract Dimension calculateMinimumSize();
  abstract Dimension calculatePreferredSize();
  abstract Dimension calculateMaximumSize();


//--------------------------------------------------------------------------

  final void addField( final ExternalFormField field )
    {
      // Both overloads pass the field's own pane component as the component to place.
      addField(field, field.getPane());
    }


//--------------------------------------------------------------------------

  final void addField( final StandardFormField field )
    {
      addField(field, field.getPane());
    }


//--------------------------------------------------------------------------

  abstract void addField( FormField field, Component comp );


//--------------------------------------------------------------------------

  abstract void addSeparator( Component comp );


//--------------------------------------------------------------------------

  abstract void nextLine();


//--------------------------------------------------------------------------

  final protected Dimension addInsets( Dimension size )
    {
      final Insets insets = pane.getInsets();

      // Values at or above Short.MAX_VALUE count as unbounded and get no insets, so
      // Integer.MAX_VALUE cannot overflow.
      if(size.width<Short.MAX_VALUE)
        {
          size.width += insets.left + insets.right;
        }

      if(size.height<Short.MAX_VALUE)
        {
          size.height += insets.top + insets.bottom;
        }

      return size;
    }


//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------

  final private class Pane extends JPanel implements Scrollable
    {
      /**
       * A null size means it is not yet computed since the last invalidate.
       */
      private Dimension minSize       = null;
      private Dimension prefSize      = null;
      private Dimension maxSize       = null;
      /**
       * Set by invalidate and cleared once label widths have been recomputed.
       */
      private boolean needsLabelLayout= true;


      public Pane()
        {
          // Passing null installs no layout manager; the overridden setLayout accepts null without
          // throwing.
          super(null);
        }


      final public boolean isFocusCycleRoot()
        {
          return true;
        }


      /**
       * A validate root stops revalidation from children at this pane.
       */
      final public boolean isValidateRoot()
        {
          return true;
        }


      final public void setLayout( final LayoutManager layout )
        {
          // Only a non-null layout is refused; null is ignored.
          if(layout!=null)
            throw new RuntimeException("Cannot set layout manager for pane belonging to a form");
        }


      final public Dimension getMinimumSize()
        {
          if(minSize==null)
            {
              // Label widths are settled before measuring so the cached size reflects them.
              doLabelLayout();
              minSize = FormLayout.this.calculateMinimumSize();
            }

          // The cached Dimension itself is returned, so changes made by a caller alter the cache.
          return minSize;
        }


      final public Dimension getPreferredSize()
        {
          if(prefSize==null)
            {
              doLabelLayout();
              prefSize = FormLayout.this.calculatePreferredSize();
            }

          return prefSize;
        }


      final public Dimension getMaximumSize()
        {
          if(maxSize==null)
            {
              doLabelLayout();
              maxSize = FormLayout.this.calculateMaximumSize();
            }

          return maxSize;
        }


      public void doLayout()
        {
          // Labels are sized first so that performLayout places components with their final
          // widths.
          doLabelLayout();
          FormLayout.this.performLayout();
        }


      private void doLabelLayout()
        {
          if(needsLabelLayout)
            {
              FormLayout.this.performLabelLayout();
              needsLabelLayout = false;
            }
        }


      public void invalidate()
        {
          // Caches are cleared on every call, as sizes may have been cached while the pane was
          // already invalid; repeated calls stop here and do not walk up the parent chain again.
          minSize         = null;
          prefSize        = null;
          maxSize         = null;
          needsLabelLayout= true;
          if(isValid()) super.invalidate();
        }


      final public boolean getScrollableTracksViewportHeight()
        {
          return false;
        }


      /**
       * Width follows the viewport, so inside a scroll pane only vertical scrolling appears.
       */
      final public boolean getScrollableTracksViewportWidth()
        {
          return true;
        }


      final public int getScrollableBlockIncrement( final Rectangle visRect, final int dir, final int unit )
        {
          // A block step moves one full visible height or width.
          return (dir==SwingConstants.VERTICAL) ? visRect.height : visRect.width;
        }


      final public Dimension getPreferredScrollableViewportSize()
        {
          return getPreferredSize();
        }


      final public int getScrollableUnitIncrement( final Rectangle visRect, final int dir, final int unit )
        {
          // Fixed unit steps: 22 pixels vertically and 4 pixels horizontally.
          return (dir==SwingConstants.VERTICAL) ? 22 : 4;
        }
    }
}


//--------------------------------------------------------------------------

/*
 * [EOF]
 */
