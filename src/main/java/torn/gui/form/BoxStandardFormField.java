/*
 * Lays out a form field as a column, with the label on top, indented 20 pixels, and the control
 * wrapper below it. Pane's widths come from the control widths alone. Its heights add the label's
 * preferred height, when the label is not empty, to the control's height. The maximum height is
 * unbounded only when the field grows vertically. Size caches are rebuilt after every invalidate.
 */
package torn.gui.form;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

abstract class
BoxStandardFormField extends StandardFormField
{
    // -----------------------------------
    // Embedded Classes


    final
    class Pane extends JPanel
    {
        /**
         * Cached sizes, computed on first query and cleared by invalidate.
         */
        private Dimension minSize;
        private Dimension prefSize;
        private Dimension maxSize;

        int preferredControlWidth = 0;

        public
        Dimension getMinimumSize()
        {
            if ( minSize == null )
            {
                int width = getMinimumControlWidth( controlComponentWrapper );
                int height = 0;

                // An empty label adds no height to the reported sizes.
                if ( labelComponent.getText().length() > 0 )
                    height += labelComponent.getPreferredSize().height;

                height += controlComponentWrapper.getMinimumSize().height;

                minSize = new Dimension( width, height );
            }
            return minSize;
        }

        public
        Dimension getPreferredSize()
        {
            if ( prefSize == null )
            {
                int width = getPreferredControlWidth( controlComponentWrapper );
                int height = 0;

                if ( labelComponent.getText().length() > 0 )
                    height += labelComponent.getPreferredSize().height;

                height += controlComponentWrapper.getPreferredSize().height;

                prefSize = new Dimension( width, height );
            }
            return prefSize;
        }

        public
        Dimension getMaximumSize()
        {
            if ( maxSize == null )
            {
                int width = getMaximumControlWidth( controlComponentWrapper );

                // A field that grows vertically reports an unbounded maximum height; otherwise the
                // maximum height is the preferred height, so the field never stretches down.
                int height =
                    (growVertically)
                        ? Integer.MAX_VALUE
                        : getPreferredSize().height;

                maxSize = new Dimension( width, height );
            }
            return maxSize;
        }


        public
        Pane()
        {
            super( null );
            add( labelComponent );
            add( controlComponentWrapper );
        }


        public
        void doLayout()
        {
            Dimension mySize = getSize();
            getPreferredSize();
            getMaximumSize();
            Dimension labelSize = labelComponent.getPreferredSize();

            // The label keeps its preferred height and is clipped to the space right of the
            // indent. For example, a 150-pixel-wide pane with a label preferring 200 gives the
            // label 130.
            labelComponent.setBounds(

                LABEL_INDENT,
                0,
                Math.min( mySize.width - LABEL_INDENT, labelSize.width ),
                labelSize.height
            );

            // The control starts under the label; unless it fills horizontally it gets at most
            // its preferred control width.
            if ( fillHorizontally )
                controlComponentWrapper.setBounds(

                    0,
                    labelSize.height,
                    mySize.width,
                    mySize.height - labelSize.height
                );
            else
                controlComponentWrapper.setBounds(

                    0,
                    labelSize.height,
                    Math.min( getPreferredControlWidth( controlComponentWrapper ), mySize.width ),
                    mySize.height - labelSize.height
                );
        }


        public
        void invalidate()
        {
            minSize = null;
            prefSize = null;
            maxSize = null;
            // Unlike the row layout, this always calls super.invalidate after clearing the caches.
            super.invalidate();
        }

    }

    // -----------------------------------
    // Constructor

    public
    BoxStandardFormField( Object id,
                          StandardForm theForm,
                          int flags,
                          String label,
                          ActionListener expandListener,
                          StandardForm.Property widthProperty,
                          boolean doFillHorizontally,
                          boolean doGrowVertically )
    {
        super( id, theForm, widthProperty, flags );

        this.fillHorizontally = doFillHorizontally;
        // DONT_GROW_DOWN turns vertical growth off even when it was requested.
        this.growVertically = doGrowVertically && !isFlagSet( StandardForm.DONT_GROW_DOWN );
        labelComponent = createLabel( label, expandListener );
    }


    public
    JComponent createPane()
        { return new Pane(); }


    /**
     * Used only in doLayout; the size computations do not include this indent.
     */
    private static final int LABEL_INDENT = 20;
}
