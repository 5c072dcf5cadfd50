/*
 * Arranges form components in rows. addField appends to the current row, nextLine closes it, and
 * addSeparator puts its component on a row of its own. Three parallel lists hold one entry per
 * component, and endsLine marks the last entry of each row, which every size and layout loop uses
 * to find row breaks; the final entry always closes a row. performLayout shares the pane's height
 * among the rows through LayoutHelper, then shares each row's width among its components.
 * performLabelLayout makes the labels of line-starting fields share one column width.
 */
package torn.gui.form;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;

//--------------------------------------------------------------------------

public class FlowFormLayout extends FormLayout
{
  /**
   * endsLine is compared by identity with TRUE, so its entries must be stored through these
   * constants.
   */
  private final static Boolean FALSE = Boolean.FALSE;
  private final static Boolean TRUE  = Boolean.TRUE;

  /**
   * Gap in pixels between neighbouring components of a row, counted once fewer than the row's
   * components in sizing and in layout.
   */
  private int horizontalSpan = 10;

  /**
   * Marker stored in fields for separator rows; rows starting with it get no 2-pixel inset in
   * sizing or layout.
   */
  private final static  Object separator = new Object();
  private final ArrayList fields         = new ArrayList(10);
  private final ArrayList components     = new ArrayList(10);
  private final ArrayList endsLine       = new ArrayList(10);
  /**
   * True when the next addField opens a new row; starting true makes the first field open row 1.
   */
  private boolean isEndLine              = true;
  /**
   * Must equal the number of row breaks the loops find, since calculateRowHeights and
   * performLayout index arrays by row.
   */
  private int nRows                      = 0;


//--------------------------------------------------------------------------

  private static int align4( int n )
    {
      // Rounds up to a multiple of 4, e.g. 13 gives 12 + 4 = 16, while 12 stays 12.
      if((n & 3)!=0) return (n & ~3) + 4;
      else           return  n;
    }


//--------------------------------------------------------------------------

  final void performLabelLayout()
    {
      // Three passes. The first sizes labels that are not first in a line and finds the width
      // range of the line starters. The second narrows that range, and the third applies it.
      // Example: starter widths 40, 60 and 200 give a cap of 140, so only 40 and 60 count in pass
      // two, max2 becomes 60, and the labels end up 60, 60 and 200.
      int min = Integer.MAX_VALUE,
          max = Integer.MIN_VALUE,
          n   = fields.size();


      for(int i=0; i<n; ++i)
        {
          Object o = fields.get(i);

          if(o instanceof BasicStandardFormField)
            {
              BasicStandardFormField field = (BasicStandardFormField) o;
              int value = align4(field.getPreferredLabelWidth());

              // Line starters share a column, so they are deferred; other labels just take their
              // own aligned width.
              if(isFirstInLine(i))  // inter-line
                {
                  if(value<min) min = value;
                  if(value>max) max = value;
                }
              else
                {
                  field.setLabelWidth(value);
                }
            }
        }

      // Caps the column at 100 pixels over the narrowest starter label.
      max = Math.min(min+100, max);

      int max2 = Integer.MIN_VALUE,
          min2 = Integer.MAX_VALUE;


      for(int i=0; i<n; ++i)
        {
          if(isFirstInLine(i))
            {
              Object o = fields.get(i);

              if(o instanceof BasicStandardFormField)
                {
                  BasicStandardFormField field = (BasicStandardFormField) o;
                  int value = align4(field.getPreferredLabelWidth());

                  // Labels over the cap are left out, so one long label cannot widen the whole
                  // column.
                  if(value <= max)
                    {
                      if(value<min2) min2 = value;
                      if(value>max2) max2 = value;
                    }
                }
            }
        }

      max2 = Math.min(min2+100, max2);


      for(int i=0; i<n; ++i)
        {
          if(isFirstInLine(i))  // inter-line
            {
              Object o = fields.get(i);

              if(o instanceof BasicStandardFormField)
                {
                  BasicStandardFormField field = (BasicStandardFormField) o;
                  // Each starter gets the shared width, but a label wider than it keeps its own
                  // width.
                  field.setLabelWidth(Math.max(max2, align4(field.getPreferredLabelWidth())));
                }
            }
        }
    }


//--------------------------------------------------------------------------

  void addField( FormField field, Component comp )
    {
      // A field opens a row only when the previous entry ended one.
      if(isEndLine) ++nRows;

      fields.add(field);
      components.add(comp);
      endsLine.add(FALSE);
      isEndLine = false;

      // The pane has no layout manager; the bounds come later from performLayout.
      pane.add(comp);
    }


//--------------------------------------------------------------------------

  final void addSeparator( Component comp )
    {
      // Closes any open row first so the separator stands alone.
      nextLine();

      fields.add(separator);
      components.add(comp);
      endsLine.add(TRUE);
      // isEndLine stays true, so the next field opens a fresh row after the separator.
      ++nRows;

      pane.add(comp);
    }


//--------------------------------------------------------------------------

  final void nextLine()
    {
      if(!isEndLine)
        {
          // Only the last entry is marked. When the row is already closed this does nothing, so
          // repeated calls add no empty rows.
          endsLine.set(endsLine.size()-1, TRUE);
          isEndLine = true;
        }
    }


//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
//--------------------------------------------------------------------------

  final Dimension calculateMinimumSize()
    {
      // Width is the widest row and height is the sum of the rows, e.g. rows 130x26 and 90x30 give
      // 130x56 before insets.
      Dimension size =  new Dimension(0, 0);
      Dimension lineSize;  // reuse inside the loop

      int from = 0;
      int n    = fields.size();


      for(int i=0; i<n; ++i)
        {
          if((i==n-1) || (endsLine.get(i)==TRUE))  // report on complete line
            {
              int rowHeight = 0;

              int to = i+1;
              lineSize = minRowSize(from, to);
              size.width  = Math.max(size.width, lineSize.width);
              size.height += lineSize.height;
              from = to;
            }
        }

      return addInsets(size);
    }


//--------------------------------------------------------------------------

  final Dimension calculatePreferredSize()
    {
      // Same row walk as calculateMinimumSize, using preferred sizes.
      Dimension size =  new Dimension(0, 0);
      Dimension lineSize;  // reuse inside the loop

      int from = 0;
      int n    = fields.size();


      for(int i=0; i<n; ++i)
        {
          if((i==n-1) || (endsLine.get(i)==TRUE))  // report on complete line
            {
              int rowHeight = 0;

              int to = i+1;
              lineSize = prefRowSize(from, to);
              size.width  = Math.max(size.width, lineSize.width);
              size.height += lineSize.height;
              from = to;
            }
        }

      return addInsets(size);
    }


//--------------------------------------------------------------------------

  final Dimension calculateMaximumSize()
    {
      // Same row walk, using maximum sizes, with unbounded heights kept from overflowing.
      Dimension size =  new Dimension(0, 0);
      Dimension lineSize;  // reuse inside the loop

      int from = 0;
      int n    = fields.size();


      for(int i=0; i<n; ++i)
        {
          if((i==n-1) || (endsLine.get(i)==TRUE))  // report on complete line
            {
              int rowHeight = 0;

              int to = i+1;
              lineSize = maxRowSize(from, to);
              size.width  = Math.max(size.width, lineSize.width);

              // Once either height passes Short.MAX_VALUE the total stays at Integer.MAX_VALUE;
              // addInsets then leaves it untouched.
              if(size.height>Short.MAX_VALUE || lineSize.height>Short.MAX_VALUE)
                size.height = Integer.MAX_VALUE;
              else
                size.height += lineSize.height;

              from = to;
            }
        }

      return addInsets(size);
    }


//--------------------------------------------------------------------------

  final void performLayout()
    {
      // With no rows there is nothing to place.
      if(nRows==0) return;

      Insets insets = pane.getInsets();

      int width = pane.getWidth() - (insets.left + insets.right),
          x     = insets.left,
          y     = insets.top;

      // Row heights are computed for the whole pane before any row is placed.
      int[] rowHeights = calculateRowHeights(pane.getHeight() - (insets.top + insets.bottom));
      int from=0,
          n = fields.size();


      // row advances at each break in the same order as in calculateRowHeights, so rowHeights[row]
      // matches its row.
      for(int row=0,i=0; i<n; ++i)
        {
          if((i==n-1) || (endsLine.get(i)==TRUE))  // complete 'line'?
            {
              int rowHeight = rowHeights[row];
              layoutRow(from, i+1, x, y, width, rowHeight);
              y += rowHeight;
              ++row;
              from = i+1;
            }
        }
    }


//--------------------------------------------------------------------------

  private int[] calculateRowHeights( int totalHeight )
    {
      // Fills LayoutHelper's shared static arrays; layoutRow reuses them through layoutWidths,
      // which is harmless because layoutSizes returns a new array.
      LayoutHelper.setCount(nRows);
      int[] min  = LayoutHelper._minSizes;
      int[] pref = LayoutHelper._prefSizes;
      int[] max  = LayoutHelper._maxSizes;

      int    from=0,
             n   =fields.size();


      for(int row=0,i=0; i<n; ++i)
        {
          if((i==n-1) || (endsLine.get(i)==TRUE))  // complete 'line'?
            {
              min[row]  = minRowSize(from, i+1).height;
              pref[row] = prefRowSize(from, i+1).height;
              max[row]  = maxRowSize(from, i+1).height;

              ++row;
              from = i+1;
            }
        }

      // Rows grow from minimum toward preferred, then toward maximum, to fill totalHeight.
      return LayoutHelper.layoutSizes(totalHeight, nRows, min, pref, max);
    }


//--------------------------------------------------------------------------

  private boolean isFirstInLine( int i )
    {
      return i==0 || (endsLine.get(i-1)==TRUE);
    }


//--------------------------------------------------------------------------

  private void layoutRow( int    from, int to,
                          int       x, int y,
                          int   width, int height )
    {
      // Non-separator rows lose a pixel top and bottom, matching the 2 pixels the row-size methods
      // add.
      if(fields.get(from)!=separator) { ++y; height-=2; }  // leave insets visible


      switch(to-from)
        {
        case 0 : return;  // nothing to do

        case 1 :
          Component component = (Component) (components.get(from));
          // The width is the component's maximum when space allows, the given width when it lies
          // between minimum and maximum, and the minimum otherwise.
          component.setBounds(x, y, LayoutHelper.layoutWidth(width, component), height);
          return;

        default:
          int n=to-from;
          Component cc[] = new Component[n];

          for(int i=0; i<n; ++i)
            {
              cc[i] = (Component) components.get(i+from);
            }

          // Gaps are taken out first, e.g. 3 components in 300 pixels with a span of 10 share 280.
          int w[]=LayoutHelper.layoutWidths(width-(n-1)*horizontalSpan, cc);
          int dx;

          for(int i=0;i<n;++i)
            {
              dx = w[i];
              cc[i].setBounds(x, y, dx, height);
              x += dx+horizontalSpan;
            }
        }
    }


//--------------------------------------------------------------------------

  private Dimension minRowSize( int from, int to )
    {
      // Example: components 50x20 and 70x24 give 50+70+10 = 130 wide and 24+2 = 26 high.
      Dimension size = new Dimension();
      Dimension sz;  // reuse inside the loop


      for(int i=from; i<to; ++i)
        {
          sz = ((Component)components.get(i)).getMinimumSize();
          size.width += sz.width;
          size.height = Math.max(size.height, sz.height);
        }

      if(to>from) size.width += horizontalSpan*(to-from-1);
      if(fields.get(from)!=separator) size.height+=2;      // leave insets visible

      return size;
    }


//--------------------------------------------------------------------------

  private Dimension prefRowSize( int from, int to )
    {
      Dimension size = new Dimension();
      Dimension sz;  // reuse inside the loop


      for(int i=from; i<to; ++i)
        {
          sz = ((Component)components.get(i)).getPreferredSize();
          size.width += sz.width;
          size.height = Math.max(size.height, sz.height);
        }

      if(to>from) size.width += horizontalSpan*(to-from-1);
      if(fields.get(from)!=separator) size.height+=2;      // leave insets visible

      return size;
    }


//--------------------------------------------------------------------------

  private Dimension maxRowSize( int from, int to )
    {
      Dimension size = new Dimension();
      Dimension sz;  // reuse inside the loop


      for(int i=from; i<to; ++i)
        {
          // Sums maximum widths but saturates to Integer.MAX_VALUE instead of overflowing.
          sz = ((Component)components.get(i)).getMaximumSize();

          // A wide maximum, or a row already saturated, keeps the row at Integer.MAX_VALUE.
          if(size.width>Short.MAX_VALUE || sz.width>Short.MAX_VALUE)
            size.width = Integer.MAX_VALUE;
          else
            size.width += sz.width;

          size.height = Math.max(size.height, sz.height);
        }

      // Gaps and the inset are skipped for unbounded sizes, so the Integer.MAX_VALUE marker stays
      // unchanged.
      if(to>from && size.width<Short.MAX_VALUE) size.width += horizontalSpan*(to-from-1);
      if(size.height<Short.MAX_VALUE && fields.get(from)!=separator) size.height+=2;// leave insets

      return size;
    }
}

//--------------------------------------------------------------------------

/*
 * [EOF]
 */
