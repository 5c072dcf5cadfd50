/*
 * Lays out a form field on one row: the label on the left at labelWidth pixels, the control
 * wrapper in the middle, and an optional component at the right edge at its preferred width, 2
 * pixels from the control. Pane caches its minimum, preferred and maximum sizes, and setLabelWidth
 * and invalidate drop those caches so the next size query recomputes them. An empty label takes no
 * width in sizing. When the pane is narrower than its minimum, doLayout shrinks the label first,
 * down to 10 pixels.
 */
package torn.gui.form;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 *  A form field whose label is laid out to the left of its control,
 *  with an optional component on the right.
 */
abstract class
BasicStandardFormField extends StandardFormField
{
    /**
     * Width reserved for the label in every size computation and in doLayout; 0 until
     * setLabelWidth runs.
     */
    protected int labelWidth = 0;


    public
    BasicStandardFormField( Object id,
                            StandardForm theForm,
                            int flags,
                            String label,
                            ActionListener expandListener,
                            StandardForm.Property widthProperty,
                            boolean isWide )
    {
        super( id, theForm, widthProperty, flags );

        this.fillHorizontally = isWide;
        labelComponent = createLabel( label, expandListener );

    }


    public
    JComponent createPane()
        { return new Pane(); }


    public
    void setLabelWidth( int width )
    {
        this.labelWidth = width;
        // Requires the pane to exist already. Only the cached sizes are cleared and no
        // revalidation is requested, so the new width takes effect at the next size query or
        // layout.
        Pane pane = ( Pane ) this.pane;
        pane.minimumSize = null;
        pane.preferredSize = null;
        pane.maximumSize = null;
    }


    public
    int getPreferredLabelWidth()
    {
        // The label's preferred width plus a 10-pixel gap, e.g. 64 for a label whose preferred
        // width is 54.
        return labelComponent.getPreferredSize().width + 10;
    }



    // -----------------------------------
    // Embedded Classes


    private
    class Pane extends JPanel
    {
        int preferredControlWidth = 0;

        private Dimension minimumSize = null;
        private Dimension preferredSize = null;
        private Dimension maximumSize = null;


        public
        Pane()
        {
            super( null );
            add( labelComponent );
            add( controlComponentWrapper );
            if ( optionalComponent != null )
                add( optionalComponent );
        }

        public
        Dimension getMinimumSize()
        {
            if ( minimumSize == null )
            {
                int width = 0;
                if ( labelComponent.getText().length() > 0 )
                    width = labelWidth;

                width += getMinimumControlWidth( controlComponentWrapper );
                if ( optionalComponent != null )
                    width += 2 + optionalComponent.getMinimumSize().width;

                // The minimum height is the preferred height, so the row never reports that it can
                // shrink vertically.
                minimumSize = new Dimension( width, getPreferredSize().height );
            }

            return minimumSize;
        }


        /**
         *  The computed size is cached until the pane is invalidated.
         */
        public
        Dimension getPreferredSize()
        {
            if ( preferredSize == null )
            {
                int height = Math.max(

                    labelComponent.getPreferredSize().height,
                    controlComponentWrapper.getPreferredSize().height );


                int width = 0;
                if ( labelComponent.getText().length() > 0 )
                    width = labelWidth;

                width += getPreferredControlWidth( controlComponentWrapper );
                if ( optionalComponent != null )
                {
                    Dimension size = optionalComponent.getPreferredSize();
                    width += 2 + size.width;
                    // The optional component can make the row taller than both label and control.
                    height = Math.max( height, size.height );
                }

                preferredSize = new Dimension( width, height );
            }

            return preferredSize;
        }


        public
        Dimension getMaximumSize()
        {
            if ( maximumSize == null )
            {
                int width = 0;
                if ( labelComponent.getText().length() > 0 )
                    width = labelWidth;

                int controlWidth = getMaximumControlWidth( controlComponentWrapper );

                // An unbounded control makes the whole row unbounded; this branch keeps label and
                // optional widths from being added to Integer.MAX_VALUE, which would overflow.
                if ( controlWidth == Integer.MAX_VALUE )
                    width = Integer.MAX_VALUE;
                else
                {
                    width += controlWidth;
                    if ( optionalComponent != null )
                        width += 2 + optionalComponent.getPreferredSize().width;
                }

                maximumSize = new Dimension( width, getPreferredSize().height );
            }

            return maximumSize;
        }


        public
        void doLayout()
        {
            int x = 0;
            int y = 0;
            int width = getWidth();
            int height = getHeight();

            Dimension minSize = getMinimumSize();
            getPreferredSize();
            Dimension maxSize = getMaximumSize();

            // Width beyond the maximum is left empty at the right edge.
            if ( width > maxSize.width )
                width = maxSize.width;

            if ( labelComponent.getText().length() > 0 )
            {
                int labelWidth = BasicStandardFormField.this.labelWidth;
                // The label absorbs the shortfall. For example, with labelWidth 100, a minimum of
                // 300 and a width of 250, the label gets max(10, 100 - 50) = 50, and 200 pixels
                // remain for the rest.
                if ( width < minSize.width )
                    labelWidth = Math.max( 10, labelWidth - ( minSize.width - width ));

                labelComponent.setBounds( x, y, labelWidth, height );
                x += labelWidth;
                width -= labelWidth;
            }
            else
                labelComponent.setBounds( 0, 0, 0, 0 );

            if ( optionalComponent != null )
            {
                // The optional component takes up to its preferred width from the right edge, and
                // its width plus the 2-pixel gap is removed before the control gets what is left.
                int optionalWidth = Math.min( width - 2, optionalComponent.getPreferredSize().width );

                optionalComponent.setBounds(

                    x + width - optionalWidth, y, optionalWidth, height );

                width -= optionalWidth + 2;
            }

            controlComponentWrapper.setBounds( x, y, width, height );
        }

        public
        void invalidate()
        {
            // Caches are cleared on every call, as sizes may have been cached while the pane was
            // already invalid; repeated invalidation does not walk up the parent chain again.
            minimumSize = null;
            preferredSize = null;
            maximumSize = null;
            if ( isValid() )
                super.invalidate();
        }
    }
}
