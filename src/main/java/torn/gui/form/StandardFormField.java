package torn.gui.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import torn.gui.MultipleSelectionEvent;
import torn.gui.MultipleSelectionListener;
import torn.util.Disposable;

/**
 * A field of a {@link StandardForm}: a label and a control, shown in a pane the field builds.
 * Every event the field listens to is a change of its contents, reported to its change listeners
 * and to the form.
 */
public
abstract class StandardFormField extends AbstractFormField
    implements ChangeListener, ActionListener, MultipleSelectionListener, Disposable
{
    protected final Object id;
    protected final StandardForm form;
    protected final int flags;

    /**
     * The form property giving the preferred width of the control, or null.
     */
    private final StandardForm.Property widthProperty;

    protected JComponent pane = null;
    protected JLabel labelComponent = null;
    /**
     * Holds the control, so that the control can be swapped after the pane is built.
     */
    protected final JPanel controlComponentWrapper = new JPanel( new BorderLayout() );
    protected Component optionalComponent = null;

    protected boolean fillHorizontally = false;
    protected boolean growVertically = false;

    /**
     * Widths set by the caller; -1 means not set.
     */
    int minimumControlWidth = -1;
    int preferredControlWidth = -1;
    int maximumControlWidth = -1;

    private JComponent control = null;
    private JTextComponent textComponent = null;
    private boolean isScrolled = false;
    private boolean enabled = true;
    private boolean isHyperlink = false;


    public
    StandardFormField( Object id, StandardForm form, StandardForm.Property widthProperty, int flags )
    {
        this.id = id;
        this.form = form;
        this.widthProperty = widthProperty;
        this.flags = flags;
    }


    protected
    abstract JComponent createPane();

    public
    JComponent getPane()
    {
        if ( pane == null )
            pane = createPane();
        return pane;
    }

    public
    boolean isFlagSet( int flag )
        { return ( flags & flag ) != 0; }


    /**
     * Puts the control in the pane, in place of the previous one.
     */
    protected
    void setControl( JComponent control )
    {
        this.control = control;
        controlComponentWrapper.removeAll();
        controlComponentWrapper.add( isScrolled ? new JScrollPane( control ) : control );
        controlComponentWrapper.revalidate();
        controlComponentWrapper.repaint();
    }

    /**
     * If set, later controls are shown in a scroll pane.
     */
    protected
    void setIsScrolled( boolean isScrolled )
        { this.isScrolled = isScrolled; }

    /**
     * Sets the component shown right of the control; null for none. Must be called before the
     * pane is built.
     */
    protected
    void setOptional( Component optional )
        { this.optionalComponent = optional; }


    /**
     * Makes the text component, or the control when it is null, the one focused by focusField,
     * and installs the SELECT_ALL_WHEN_FOCUSED and FOCUS_HANDLER properties of the form on it.
     */
    protected
    void installFocusHandler( final JTextComponent text )
    {
        textComponent = text;
        if ( text != null && Boolean.TRUE.equals( form.getProperty( StandardForm.SELECT_ALL_WHEN_FOCUSED )))
            text.addFocusListener( new FocusAdapter() {
                public void focusGained( FocusEvent e ) { text.selectAll(); }
            });

        FocusHandler handler = ( FocusHandler ) form.getProperty( StandardForm.FOCUS_HANDLER );
        if ( handler != null )
            getFocusComponent().addFocusListener( handler );
    }

    private
    JComponent getFocusComponent()
        { return ( textComponent != null ) ? textComponent : control; }


    /**
     * Creates the label in the form's font and colour; with a hyperlink listener, a click on the
     * label notifies the listener.
     */
    protected
    JLabel createLabel( String text, final ActionListener hyperlink )
    {
        final JLabel label = new JLabel( text == null ? "" : text );
        isHyperlink = ( hyperlink != null );
        if ( isHyperlink )
        {
            label.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ));
            label.addMouseListener( new MouseAdapter() {
                public void mouseClicked( MouseEvent e )
                {
                    hyperlink.actionPerformed(
                        new ActionEvent( label, ActionEvent.ACTION_PERFORMED, label.getText() ));
                }
            });
        }
        setLabelStyle( label );
        return label;
    }

    private
    void setLabelStyle( JLabel label )
    {
        boolean important = isFlagSet( StandardForm.IMPORTANT );
        label.setFont(( Font ) form.getProperty(
            important ? StandardForm.IMPORTANT_FONT : StandardForm.STANDARD_FONT ));
        label.setForeground( isHyperlink ? Color.blue : ( Color ) form.getProperty(
            important ? StandardForm.IMPORTANT_COLOR : StandardForm.STANDARD_COLOR ));
    }


    // -- Control widths ------------------------------------------------


    /**
     * The width set for the field, else the form's minimum control width when the field has a
     * width property, else the minimum width of the control.
     */
    protected
    int getMinimumControlWidth( JComponent wrapper )
    {
        if ( minimumControlWidth >= 0 )
            return minimumControlWidth;
        if ( widthProperty != null )
            return (( Integer ) form.getProperty( StandardForm.MINIMUM_CONTROL_WIDTH )).intValue();
        return wrapper.getMinimumSize().width;
    }

    /**
     * The width set for the field, else the width property, else the preferred width of the
     * control.
     */
    protected
    int getPreferredControlWidth( JComponent wrapper )
    {
        if ( preferredControlWidth >= 0 )
            return preferredControlWidth;
        if ( widthProperty != null )
            return (( Integer ) form.getProperty( widthProperty )).intValue();
        return wrapper.getPreferredSize().width;
    }

    /**
     * The width set for the field, else Integer.MAX_VALUE when the field fills horizontally,
     * else the preferred width.
     */
    protected
    int getMaximumControlWidth( JComponent wrapper )
    {
        if ( maximumControlWidth >= 0 )
            return maximumControlWidth;
        if ( fillHorizontally )
            return Integer.MAX_VALUE;
        return getPreferredControlWidth( wrapper );
    }


    /**
     * Takes on a changed font or colour and drops cached sizes.
     */
    void formPropertyChanged( StandardForm.Property property )
    {
        if ( labelComponent != null )
            setLabelStyle( labelComponent );
        if ( pane != null )
            pane.invalidate();
    }


    // -- FormField -----------------------------------------------------


    public
    void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
        if ( labelComponent != null )
            labelComponent.setEnabled( enabled );
        if ( control != null )
            control.setEnabled( enabled );
        if ( optionalComponent != null )
            optionalComponent.setEnabled( enabled );
    }

    public
    boolean isEnabled()
        { return enabled; }

    public
    void focusField()
    {
        if ( getFocusComponent() != null )
            getFocusComponent().requestFocusInWindow();
    }

    public
    void setToolTipText( String text )
    {
        if ( labelComponent != null )
            labelComponent.setToolTipText( text );
        if ( getFocusComponent() != null )
            getFocusComponent().setToolTipText( text );
    }

    /**
     * The description set, else the label text.
     */
    public
    String getDescription()
    {
        String description = super.getDescription();
        if ( description == null && labelComponent != null )
            description = labelComponent.getText();
        return description;
    }

    public
    void dispose()
        {}


    /**
     * Reports a change of the contents to the change listeners and to the form.
     */
    protected
    void fireStateChanged()
    {
        super.fireStateChanged();
        form.dataChangedNotify( id );
    }

    public
    void stateChanged( ChangeEvent e )
        { fireStateChanged(); }

    public
    void actionPerformed( ActionEvent e )
        { fireStateChanged(); }

    public
    void itemSelected( MultipleSelectionEvent event )
        { fireStateChanged(); }

    public
    void itemDeselected( MultipleSelectionEvent event )
        { fireStateChanged(); }

    public
    void selectionChanged( MultipleSelectionEvent event )
        { fireStateChanged(); }
}
