package torn.gui.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.tree.TreeModel;

import torn.gui.AssembleList;
import torn.gui.AssembleListPopup;
import torn.gui.Bevel;
import torn.gui.DataModels;
import torn.gui.DefaultItemSelectionModel;
import torn.gui.GUIUtils;
import torn.gui.ItemSelectionModel;
import torn.gui.JTreeComboBox;
import torn.gui.MultipleChoiceList;
import torn.util.Disposable;
import torn.util.NumberRange;

/**
 * A <code>StandardForm</code> object is an implemenation of the 
 * {@link Form} and related interfaces. It implements form fields for
 * holding primitive types (numbers and strings) and collections of objects. 
 * Different layouts can be used, implementing standard Swing layout policies.
 */

public class StandardForm extends AbstractForm implements Disposable 
{
    /*
     * Type : property class.
     */

    /**
     * Standard form property. Name : MinimumControlWidth. Value : 
     * an java.lang.Integer object corresponding to a non-negative
     * number. This specifies the minimum width that a form control
     * can have.
     * @see #NUMERIC_CONTROL_PREFERRED_WIDTH
     * @see #TEXT_FIELD_CONTROL_PREFERRED_WIDTH
     * @see #TEXT_AREA_CONTROL_PREFERRED_WIDTH
     * @see #DATE_CONTROL_PREFERRED_WIDTH
     * @see #TIME_CONTROL_PREFERRED_WIDTH
     * @see #TIMESTAMP_CONTROL_PREFERRED_WIDTH
     * @see #SIMPLE_DATE_CONTROL_PREFERRED_WIDTH
     * @see #COLOR_CONTROL_PREFERRED_WIDTH
     */
    public static final Property MINIMUM_CONTROL_WIDTH =
    new Property("minimumControlWidth", Integer.class);
    /**
     * Standard form property. Name : NumericControlPreferredWidth. 
     * Value : an java.lang.Integer object corresponding to a 
     * non-negative number. This specifies the preferred width that 
     * a numeric control can have. If the layout fits all controls 
     * in the specified width the actual width of the control will 
     * be this value.
     * @see #MINIMUM_CONTROL_WIDTH
     */
    public static final Property NUMERIC_CONTROL_PREFERRED_WIDTH =
    new Property("numericControlPreferredWidth", Integer.class);
    /**
     * Standard form property. Name : ColorControlPreferredWidth. 
     * Value : an java.lang.Integer object corresponding to a 
     * non-negative number. This specifies the preferred width that 
     * a color control can have. If the layout fits all controls 
     * in the specified width the actual width of the control will 
     * be this value.
     * @see #MINIMUM_CONTROL_WIDTH
     */
    public static final Property COLOR_CONTROL_PREFERRED_WIDTH =
    new Property("colorControlPreferredWidth", Integer.class);
    /**
     * Standard form property. Name : TextFieldControlPreferredWidth. 
     * Value : an java.lang.Integer object corresponding to a 
     * non-negative number. This specifies the preferred width that 
     * a text field control can have. If the layout fits all controls 
     * in the specified width the actual width of the control will 
     * be this value.
     */
    public static final Property TEXT_FIELD_CONTROL_PREFERRED_WIDTH =
    new Property("textFieldControlPreferredWidth", Integer.class);
    /**
     * Standard form property. Name : TextAreaControlPreferredWidth. 
     * Value : an java.lang.Integer object corresponding to a 
     * non-negative number. This specifies the preferred width that 
     * a text area control can have. If the layout fits all controls 
     * in the specified width the actual width of the control will 
     * be this value.
     */
    public static final Property TEXT_AREA_CONTROL_PREFERRED_WIDTH =
    new Property("textAreaControlPreferredWidth", Integer.class);
    /**
     * Standard form property. Name : DateControlPreferredWidth. 
     * Value : an java.lang.Integer object corresponding to a 
     * non-negative number. This specifies the preferred width that 
     * a date control can have. If the layout fits all controls 
     * in the specified width the actual width of the control will 
     * be this value.
     * @see #MINIMUM_CONTROL_WIDTH
     */
    public static final Property DATE_CONTROL_PREFERRED_WIDTH =
    new Property("dateControlPreferredWidth", Integer.class);
    /**
     * Standard form property. Name : SimpleDateControlPreferredWidth. 
     * Value : an java.lang.Integer object corresponding to a 
     * non-negative number. This specifies the preferred width that 
     * a date control can have. If the layout fits all controls 
     * in the specified width the actual width of the control will 
     * be this value.
     * @see #MINIMUM_CONTROL_WIDTH
     */
    public static final Property SIMPLE_DATE_CONTROL_PREFERRED_WIDTH =
    new Property("simpleDateControlPreferredWidth", Integer.class);
    /**
     * Standard form property. Name : TimeControlPreferredWidth. 
     * Value : an java.lang.Integer object corresponding to a 
     * non-negative number. This specifies the preferred width that 
     * a time control can have. If the layout fits all controls 
     * in the specified width the actual width of the control will 
     * be this value.
     * @see #MINIMUM_CONTROL_WIDTH
     */
    public static final Property TIME_CONTROL_PREFERRED_WIDTH =
    new Property("timeControlPreferredWidth", Integer.class);
    /**
     * Standard form property. Name : TimestampControlPreferredWidth. 
     * Value : an java.lang.Integer object corresponding to a 
     * non-negative number. This specifies the preferred width that 
     * a timestamp control can have. If the layout fits all controls 
     * in the specified width the actual width of the control will 
     * be this value.
     * @see #MINIMUM_CONTROL_WIDTH
     */
    public static final Property TIMESTAMP_CONTROL_PREFERRED_WIDTH =
    new Property("timestampControlPreferredWidth", Integer.class);
    /**
     * Standard form property. Name : StandardFont. 
     * Value : an java.awt.Font object.
     */
    public static final Property STANDARD_FONT =
    new Property("standardFont", Font.class);
    /**
     * Standard form property. Name : ImportantFont. 
     * Value : an java.awt.Font object.
     */
    public static final Property IMPORTANT_FONT =
    new Property("importantFont", Font.class);
    /**
     * Standard form property. Name : HeaderFont. 
     * Value : an java.awt.Font object.
     */
    public static final Property HEADER_FONT =
    new Property("headerFont", Font.class);
    /**
     * Standard form property. Name : StandardColor. 
     * Value : an java.awt.Color object.
     */
    public static final Property STANDARD_COLOR =
    new Property("standardColor", Color.class);
    /**
     * Standard form property. Name : ImportantColor. 
     * Value : an java.awt.Color object.
     */
    public static final Property IMPORTANT_COLOR =
    new Property("importantColor", Color.class);
    /**
     * Standard form property. Name : HeaderColor. 
     * Value : an java.awt.Color object.
     */
    public static final Property HEADER_COLOR =
    new Property("headerColor", Color.class);
    /**
     * Standard form property. Name : Border. 
     * Value : a javax.swing.border.Border object.
     */
    public static final Property BORDER =
    new Property("border", javax.swing.border.Border.class);
    /**
     * Standard form property. Name : SelectAllWhenFocused. 
     * Value : an java.lang.Boolean object.
     */
    public static final Property SELECT_ALL_WHEN_FOCUSED =
    new Property("selectAllWhenFocused", Boolean.class);
    /**
     * Standard form property. Name : DecimalPointCharacter. 
     * Value : an java.lang.Character object.
     */
    public static final Property DECIMAL_POINT_CHARACTER =
    new Property("decimalPointCharacter", Character.class);
    /**
     * Standard form property. Name : TextFieldStyle. 
     * Value : an torn.gui.form.ControlStyle object.
     */
    public static final Property TEXT_FIELD_CONTROL_STYLE =
    new Property("textFieldStyle", ControlStyle.class);
    /**
     * Standard form property. Name : TextFieldStyle. 
     * Value : an torn.gui.form.ControlStyle object.
     */
    public static final Property TEXT_AREA_CONTROL_STYLE =
    new Property("textFieldStyle", ControlStyle.class);
   /**
    * Standard form property. Name : FocusHandler.
    * Value : an torn.gui.form.FocusHandler object. 
    */
    public static final Property FOCUS_HANDLER = 
    new Property("focusHandler", FocusHandler.class);
    /**
    * Standard form property. Name : RightAlignedNumericControls.
    * Value : an java.lang.Boolean object.
    */ 
    public static final Property RIGHT_ALIGNED_NUMERIC_CONTROLS = 
    new Property("rightAlignedNumericControls", Boolean.class);
    
    
    
    /*
     * Type : standard form field properties flags.
     */

    /**
     * Bit pattern denoting no flags.
     */
    public static final int DEFAULT = 0;
    /**
     * Bit pattern denoting the password flag. Useful in 
     * <code>StringField</code>.
     */
    public static final int PASSWORD = 1;
    /**
     * Bit pattern denoting the important flag. If set, then the 
     * <code>STANDARD_FONT</code> and <code>STANDARD_COLOR</code> 
     * properties are ignored and the <code>IMPORTANT_FONT</code> 
     * and <code>IMPORTANT_COLOR</code> properties are used instead, 
     * in querying font and color respectively.
     * @see #STANDARD_FONT
     * @see #STANDARD_COLOR
     * @see #IMPORTANT_FONT
     * @see #IMPORTANT_COLOR
     */
    public static final int IMPORTANT = 2;
    /**
     * Bit pattern denoting the trim flag. Useful in 
     * <code>StringField</code> and <code>TextAreaField</code>. If set, the 
     * leading and trailing white-space is trimmed by the form control, before
     * passing its value to the form.
     */
    public static final int TRIM = 4;
    /**
     * Bit pattern denoting the allow null flag. If set, null values are 
     * allowed for the contents of this field.
     */
    public static final int ALLOW_NULL = 8;
    /**
     * Bit pattern denoting the line wrap flag. If set and the text of a 
     * Multi-Line text area will not fit horizontally, word-wraping will
     * take place.
     */
    public static final int LINE_WRAP = 16;
    /**
     * Bit pattern denoting the not editable flag. If set the associated form 
     * field is not editable.
     * @see #EDITABLE
     */
    public static final int NOT_EDITABLE = 32;
    /**
     * Bit pattern denoting the editable flag.
     * @see #NOT_EDITABLE
     */
    public static final int EDITABLE = 64;
    /**
     * Bit pattern denoting the don't grow down flag. If set the associated 
     * control does not grow downwards.
     */
    public static final int DONT_GROW_DOWN = 128;
    /**
     * Bit pattern denoting the keep original value flag. 
     * If set together with <code>NOT_EDITABLE</code>, the value last set 
     * is returned unchanged by {@link StandardFormField#getContents}, no 
     * matter what the control displays.
     */
    public static final int KEEP_ORIGINAL_VALUE = 256;
    /**
     * Bit pattern denoting the calculator flag. This is used only in numeric 
     * fields, to indicate that calculator expressions are permited.
     */
    public static final int CALCULATOR = 512;
    /**
     * Bit pattern denoting the place label at left side flag. This is used in
     * multi-row controls (i.e. text areas), to indicate that the field label 
     * must occupy the left instead of the top border of its containing pane.
     */
    public static final int PLACE_LABEL_AT_LEFT_SIDE = 1024;
 
    /**
     * Creates and returns the map of default property values for the standard 
     * form fields.
     */
    public static Map createDefaultPropertiesMap() 
    {
        // Builds a fresh map on every call. Widths are in pixels and IMPORTANT_FONT and
        // HEADER_FONT are bold and 1% larger than the "Label.font" look-and-feel font. A
        // look-and-feel without "Label.font" makes labelFont null and this method throws.
        // TEXT_FIELD_CONTROL_STYLE, TEXT_AREA_CONTROL_STYLE and FOCUS_HANDLER get no default, so
        // getProperty returns null for them until they are set.
        final HashMap properties = new HashMap(27);
        properties.put(MINIMUM_CONTROL_WIDTH, new Integer(40));
        properties.put(NUMERIC_CONTROL_PREFERRED_WIDTH, new Integer(140));
        properties.put(TEXT_FIELD_CONTROL_PREFERRED_WIDTH, new Integer(220));
        properties.put(TEXT_AREA_CONTROL_PREFERRED_WIDTH, new Integer(300));
        properties.put(DATE_CONTROL_PREFERRED_WIDTH, new Integer(120));
        properties.put(COLOR_CONTROL_PREFERRED_WIDTH, new Integer(80));
        properties.put(SIMPLE_DATE_CONTROL_PREFERRED_WIDTH, new Integer(120));
        properties.put(TIME_CONTROL_PREFERRED_WIDTH, new Integer(120));
        properties.put(TIMESTAMP_CONTROL_PREFERRED_WIDTH, new Integer(200));
        
        properties.put(RIGHT_ALIGNED_NUMERIC_CONTROLS, Boolean.FALSE);
        
        // Runs during static initialisation of this class, through defaultPropertiesMap, so the
        // look-and-feel in place when StandardForm is first loaded fixes the default fonts.
        final Font labelFont = UIManager.getFont("Label.font");
        properties.put(STANDARD_FONT, labelFont.deriveFont(Font.PLAIN));
        // For example a 12-point label font gives 1.010f * 12 = 12.12 points, bold.
        properties.put(IMPORTANT_FONT, labelFont.deriveFont(Font.BOLD, 
        1.010f*labelFont.getSize()));
        properties.put(HEADER_FONT, labelFont.deriveFont(Font.BOLD,
        1.010f*labelFont.getSize()));
        properties.put(STANDARD_COLOR, Color.black);
        properties.put(IMPORTANT_COLOR, Color.black);
        properties.put(HEADER_COLOR, Color.black);
        properties.put(BORDER, new EmptyBorder(4, 4, 4, 4));
        properties.put(SELECT_ALL_WHEN_FOCUSED, Boolean.FALSE);
        // Character.valueOf is required here because checkValue and the NumericField constructor
        // cast this value to Character.
        properties.put(DECIMAL_POINT_CHARACTER, Character.valueOf('.'));
        return properties;
    }

    /**
     * Returns the default value of a property, as used by forms that are
     * created after this call.
     * @param property The property under consideration.
     * @exception <code>IllegalArgumentException</code> Thrown if the property 
     * parameter is <code>null</code>.
     */
    public static Object getDefaultProperty(Property property) 
    {
        if (property == null)
            throw new IllegalArgumentException("Null property");
        // Returns null for a property that has no default, such as TEXT_FIELD_CONTROL_STYLE.
        return defaultPropertiesMap.get(property);
    }
    
    /**
     * Sets the default value of a property, used by forms that are created
     * after this call.
     * @param property The property under consideration.
     * @exception <code>IllegalArgumentException</code> Thrown if property is
     * <code>null</code> or value is <code>null</code> or is not of the class
     * expected for values of the particular property.
     */
    public static void setDefaultProperty(Property property, Object value) 
    {
        if (property == null)
            throw new IllegalArgumentException("Null property");
        // Runs before the map is copied, so a rejected value leaves the defaults untouched. A null
        // value always fails, because Class.isInstance(null) is false.
        property.checkValue(value);
        // Copy-on-write. Each form constructed so far holds a reference to the current default map
        // as its own propertiesMap. Cloning here gives the new defaults their own map, so existing
        // forms keep the values they were built with and only forms created afterwards see the
        // change.
        if (defaultPropertiesMapShared)   {
            // A shallow clone: property values such as Font or Border objects are shared, not
            // copied.
            defaultPropertiesMap = (HashMap) defaultPropertiesMap.clone();
            defaultPropertiesMapShared = false;
        }
        defaultPropertiesMap.put(property, value);
    }

    /**
     * Returns the value of the given property for this <code>StandardForm</code>.
     * @param property The property under consideration.
     * @exception <code>IllegalArgumentException</code> Thrown if the property 
     * parameter is <code>null</code>.
     */
    public Object getProperty(Property property)
    {
        if (property == null)
            throw new IllegalArgumentException("Null property");
        // Returns null for a property that was never set and has no default.
        return propertiesMap.get(property);
    }

    /**
     * Sets the property 'property' to value 'value'.
     * A reference to the value is held and the value is what will be returned
     * if calling <code>getProperty(property)</code>.
     * @param property The property under consideration.
     * @exception <code>IllegalArgumentException</code> Thrown if property is
     * <code>null</code> or value is <code>null</code> or is not of the class
     * expected for values of the particular property.
     */
    public void setProperty(Property property, Object value)
    {
        if (property == null)
            throw new IllegalArgumentException("Null property");
        // Runs before the copy-on-write step, so an invalid value neither copies nor changes the
        // map.
        property.checkValue(value);
        // Every form starts by sharing the static default map. The first setProperty on a form
        // copies it, so changing one form never changes the defaults or another form.
        if (propertiesMapShared)   {
            propertiesMap = (HashMap) propertiesMap.clone();
            propertiesMapShared = false;
        }
        propertiesMap.put(property, value);
        // Notified after the map is updated, so fields that read getProperty in their handlers see
        // the new value.
        formPropertyChanged(property);
    }

    /**
     * Informs this form that a property has been set to a certain value.
     */
    protected void formPropertyChanged(Property property) 
    {
        // Goes through fieldsMap values, which have no fixed order, so fields cannot rely on being
        // notified in the order they were added. External and invisible fields are skipped, since
        // they are not StandardFormField instances.
        for (Object o : getFormFields())
            if (o instanceof StandardFormField)
                ((StandardFormField) o).formPropertyChanged(property);
        
        // A BORDER change only sets the pane border, which Swing relayouts itself. Every other
        // property can change fonts, colours or widths, so the pane is revalidated and repainted.
        if (property == BORDER)
            layout.getPane().setBorder((Border) 
            getProperty(BORDER));
        else   {
            final JComponent pane = layout.getPane();
            pane.revalidate();
            pane.repaint();
        }
    }
    
    void dataChangedNotify(Object id)
    {
    	// Reports a data change for the given field id. The inner field classes call this from
    	// their listeners; changes made before the field is installed are not reported.
    	if (fieldsMap.containsKey(id))
    	    fireDataChanged(true, id);
    }

    /**
     * Wraps the document of the given text component, so that the listener is
     * notified after every insertion or removal.
     */
    private void addPostDocumentChangeListener(final JTextComponent field, final ChangeListener listener)
    {
        final Document doc = field.getDocument();
        // Replaces the text component's document with a delegating wrapper. The listener fires
        // after each edit, when getText already returns the new text. Document listeners added
        // through the wrapper are attached to the wrapped document, so they still get normal
        // events. Edits made directly on the wrapped document bypass the listener.
        field.setDocument(new Document() {
            // The event source is the wrapper, not the text component.
            final ChangeEvent event = new ChangeEvent(this);
            public int getLength( ){return doc.getLength( );}
            public void addDocumentListener(DocumentListener l){doc.addDocumentListener(l);}
            public void removeDocumentListener(DocumentListener l){doc.removeDocumentListener(l);}
            public void addUndoableEditListener(UndoableEditListener l){doc.addUndoableEditListener(l);}
            public void removeUndoableEditListener(UndoableEditListener l){doc.removeUndoableEditListener(l);}
            public Object getProperty(Object key){return doc.getProperty(key);}
            public void putProperty(Object key, Object value) {doc.putProperty(key, value);}
            public void remove( int offset, int length ) throws BadLocationException
            {
                // Runs after remove and insertString return normally. If either throws
                // BadLocationException, the listener is not called.
                doc.remove(offset, length );
                listener.stateChanged(event);
            }
            public void insertString( int offset, String str, AttributeSet a ) throws BadLocationException
            {
                doc.insertString(offset, str, a);
                listener.stateChanged(event);
            }
            public String getText(int offset, int length) throws BadLocationException{return doc.getText(offset, length);}
            public void getText(int offset, int length, Segment txt) throws BadLocationException{doc.getText(offset, length, txt);}
            public Position getStartPosition(){return doc.getStartPosition();} 
            public Position getEndPosition(){return doc.getEndPosition();}
            public Position createPosition(int offset) throws BadLocationException{return doc.createPosition(offset);}
            public Element[] getRootElements(){return doc.getRootElements();}
            public Element getDefaultRootElement(){return doc.getDefaultRootElement();}
            public void render(Runnable r){doc.render(r);}
        });
    }

    /**
     * The underlying layout system of this form.
     */
    private final FormLayout layout;

    /**
     * A mapping between the id of each field and the proper <code>FormField</code>
     * object.
     */
    private final HashMap fieldsMap = new HashMap(51);

    /**
    * A list that contains the ids of all form fields, in the proper order.
    */
    private final ArrayList fields = new ArrayList();

    /**
     * An unmodifiable view of the fields of this form.
     */
    private Collection exportableFields = null;

    // The default properties, shared by forms until one of them is changed.
    private static HashMap defaultPropertiesMap = (HashMap) createDefaultPropertiesMap();
    // Set once a form refers to the default map, so that changing a default
    // property copies the map first.
    private static boolean defaultPropertiesMapShared = false;
    // The properties in use of this form.
    private HashMap propertiesMap = defaultPropertiesMap;
    /**
     * True while propertiesMap is the shared default map. The first setProperty on this form
     * clears it and gives the form a private copy.
     */
    private boolean propertiesMapShared = true;

    //---------------------------------------------------
    //  Validation methods in the field level
    //---------------------------------------------------

    private static FieldValidator __genericNumericFieldValidator = null;

    /**
     * Created lazily and shared by every numeric field of every form. The unsynchronised check
     * assumes calls come from one thread, such as the Swing event thread. The same applies to the
     * date and time validators below.
     */
    private static FieldValidator genericNumericFieldValidator() 
    {
        if (__genericNumericFieldValidator == null)
            __genericNumericFieldValidator = 
            new GenericValidator("invalidNumberFormat");
        return __genericNumericFieldValidator;
    }

    private static FieldValidator __genericDateFieldValidator = null;

    private static FieldValidator genericDateFieldValidator() 
    {
        if (__genericDateFieldValidator == null)
            __genericDateFieldValidator = 
            new GenericValidator("invalidDateFormat");
        return __genericDateFieldValidator;
    }

    
    private static FieldValidator __genericTimeFieldValidator = null;

    private static FieldValidator genericTimeFieldValidator() 
    {
        if (__genericTimeFieldValidator == null)
            __genericTimeFieldValidator = 
            			new GenericValidator("invalidTimeFormat");
        return __genericTimeFieldValidator;
    }
    
    /**
     * Returns the underlying layout component that this form uses.
     */
    public JComponent getPane()
    {
        return layout.getPane();
    }

    /**
     * Creates a new standard form.
     * No fields are bound by default.
     * The default form layout is used, as implemented by the 
     * <code>DefaultFormLayout</code> class. The properties used by the form 
     * are the default as implemented by the <code>createDefaultPropertiesMap</code>
     * method.
     */
    public StandardForm()
    {
        // Reads the default map in force at this call.
        this(new DefaultFormLayout());
    }

    /**
     * Creates a new standard form using the passed as argument formLayout object.
     * No fields are bound by default.
     * The properties used by the form are the default as implemented by the 
     * <code>createDefaultPropertiesMap</code> method.
     */
    public StandardForm(FormLayout layout)
    {
        this.layout = layout;
        // Marks the default map as shared, so a later setDefaultProperty copies it instead of
        // changing the map this form already uses.
        defaultPropertiesMapShared = true;
        // Forms built with the defaults start with a 4-pixel empty border on each side.
        layout.getPane().setBorder((Border) 
        getProperty(BORDER));
    }

    /**
     * A field with no control. It only holds the last value set, which lets values be carried
     * through the form without being shown. It is always enabled and editable.
     */
    private static class DummyField extends AbstractFormField
    {
        private Object content = null;

        public Object getContentsImpl() 
        {
            return content;
        }

        public void setContentsImpl(Object value) 
        {
            this.content = value;
        }

        public boolean isEnabled() 
        {
            return true;
        }

        public boolean isEditable() 
        {
            return true;
        }
    }

    public void addInvisibleField(Object id)
    {
        // Installed without calling layout.addField, so nothing is shown for it.
        installField(id, new DummyField());
    }

    /**
     * The external field is placed in the layout before it is installed. Any change it reports
     * becomes a form data-change event for this id.
     */
    public void addExternalField(final Object id, ExternalFormField field)
    {
        layout.addField(field);
        field.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent event) {
                fireDataChanged(true, id);
            }});
        installField(id, field);
    }

    /**
     * Returns an unmodifiable view of the ids of the fields of this form,
     * in the order they were added.
     */
    public Collection getFields()
    {
        // Created once and then reused. It is a live view of fields, so ids added later appear in
        // it.
        if (exportableFields == null)
            exportableFields = Collections.unmodifiableCollection(fields);
        return exportableFields;
    }

    protected Collection getFormFields()
    {
        // A new unmodifiable view on each call, with no fixed order.
        return Collections.unmodifiableCollection(fieldsMap.values());
    }

    /**
     * Each add method places its field in the layout before calling this. Adding a second field
     * with an existing id replaces the first in fieldsMap, but the id is listed twice in fields
     * and the first field stays in the layout. Validators are added per id, so a reused id gains
     * another validator.
     */
    protected void installField(Object id, FormField field) 
    {
        fieldsMap.put(id, field);
        fields.add(id);
        FieldValidator validator = field.createGenericValidator();
        if (validator != null) {
            addFieldValidator(id, validator);
        }
        // The hyperlink set by createLabelAsHyperlink applies to one field only. It is cleared
        // here after the field constructor has read it.
        labelAsHyperlink = null;
        fireFieldAdded(id);
    }

    public FormField getFormField(Object id)
    {
        return (FormField) fieldsMap.get(id);
    }

    public void addSeparator()
    {
        // Adds 12 pixels of fixed vertical space.
        layout.addSeparator(Box.createRigidArea(dim0x12));
    }

    public void addBevelSeparator()
    {
        // Adds a bevel line with 5 pixels of fixed vertical space above and below it.
        layout.addSeparator(Box.createRigidArea(dim0x5));
        layout.addSeparator(new Bevel(2, EtchedBorder.LOWERED));
        layout.addSeparator(Box.createRigidArea(dim0x5));
    }
    
    public void addStringField(Object id, String label)
    {
        addStringField(id, label, null, DEFAULT);
    }

    public void addStringField(Object id, String label, int flags)
    {
        addStringField(id, label, null, flags);
    }

    /**
     * The optional component is passed to the field, which decides where it is shown.
     */
    public void addStringField(Object id, String label, Component optional, int flags)
    {
        final StringField field =
        new StringField(id, label, optional, flags);
        layout.addField(field);
        installField(id, field);
    }

    /**
     * The list model supplies suggestions in an editable combo box, while the field value is
     * always the typed text. The model must not be null.
     */
    public void addStringField(Object id, String label, ListModel model, Component optional, int flags)
    {
        final PromptedStringField field =
        new PromptedStringField(id, label, model, optional, flags);
        layout.addField(field);
        installField(id, field);
    }

    public void addColorField(Object id, String label)
    {
        addColorField(id, label, DEFAULT);
    }

    public void addColorField(Object id, String label, int flags)
    {
        final ColorField field =
        new ColorField(id, label, flags);
        layout.addField(field);
        installField(id, field);
    }

    /**
     * A <code>NumberRange</code> object where both the minimum and the maximum
     * are null.
     */
    private static NumberRange unlimitedRange =
    new NumberRange(null, null);

    public void addNumericField(Object id, String label, Class valueClass)
    {
        addNumericField(id, label, valueClass, unlimitedRange, DEFAULT);
    }

    public void addNumericField(Object id, String label, Class valueClass, int flags)
    {
        // This overload and the next one pass no optional component.
        addNumericField(id, label, valueClass, unlimitedRange, null, flags);
    }

    public void addNumericField(Object id, String label, Class valueClass, NumberRange range, int flags)
    {
        addNumericField(id, label, valueClass, range, null, flags);
    }

    public void addNumericField(Object id, String label,
    Class valueClass, NumberRange range,
    Component optional, int flags)
    {
        final NumericField field =
        new NumericField(id, label, valueClass, range, optional, flags);
        layout.addField(field);
        installField(id, field);
    }

    /**
     * The width comes from SIMPLE_DATE_CONTROL_PREFERRED_WIDTH. Unlike the other date fields, this
     * field parses the typed text with the given format itself.
     */
    public void addSimpleDateField(Object id, String label, DateFormat dateFormat, int flags)
    {
        final SimpleDateField field =
        new SimpleDateField(id, label, dateFormat,
        SIMPLE_DATE_CONTROL_PREFERRED_WIDTH, flags);
        layout.addField(field);
        installField(id, field);
    }
    
    public void addDateField(Object id, String label, DateFormat dateFormat)
    {
        addDateField(id, label, dateFormat, DEFAULT);
    }

    public void addDateField(Object id, String label, DateFormat dateFormat, int flags)
    {
        final DateField field =
        new DateField(id, label, dateFormat, null, flags);
        layout.addField(field);
        installField(id, field);
    }

    public void addTimestampField(Object id, String label, DateFormat dateFormat)
    {
        addTimestampField(id, label, dateFormat, DEFAULT);
    }

    public void addTimestampField(Object id, String label, DateFormat dateFormat, int flags)
    {
        final TimestampField field =
        new TimestampField(id, label, dateFormat, null, flags);
        layout.addField(field);
        installField(id, field);
    }
    
    /**
     * Spelt addTImeField. It forwards to addTimeField with DEFAULT flags.
     */
    public void addTImeField(Object id, String label)
    {
        addTimeField(id, label, DEFAULT);
    }

    public void addTimeField(Object id, String label, int flags)
    {
        final TimeField field =
        new TimeField(id, label, null, flags);
        layout.addField(field);
        installField(id, field);
    }
    
    public void addTextAreaField(Object id, String label, int numOfRows)
    {
        addTextAreaField(id, label, numOfRows, DEFAULT);
    }

    public void addTextAreaField(Object id, String label, int numOfRows, int flags)
    {
        final StandardFormField field;
        // With PLACE_LABEL_AT_LEFT_SIDE the label uses the standard left-hand label column.
        // Otherwise the box field places the label above the text area.
        if ((flags & StandardForm.PLACE_LABEL_AT_LEFT_SIDE) != 0)
            field = new TextAreaFieldLabelAtLeft(id, label, numOfRows, flags);
        else
            field = new TextAreaField(id, label, numOfRows, flags);
  
        
        layout.addField(field);
        installField(id, field);
    }

    public void addYesNoField(Object id, String label)
    {
        addYesNoField(id, label, DEFAULT);
    }

    public void addYesNoField(Object id, String label, int flags)
    {
        final YesNoField field = new YesNoField(id, label, flags);
        layout.addField(field);
        installField(id, field);
    }

    public void addChoiceField(Object id, String label, Collection choices)
    {
        addChoiceField(id, label, choices, null, DEFAULT);
    }

    public void addChoiceField(Object id, String label, Collection choices, int flags)
    {
        addChoiceField(id, label, choices, null, flags);
    }

    /**
     * The choices are copied into a new combo box model in the collection's iteration order. Later
     * changes to the collection are not reflected.
     */
    public void addChoiceField(Object id, String label, Collection choices, Component optional, int flags)
    {
        final ChoiceField field =
        new ChoiceField(id, label, DataModels.createComboBoxModel(choices.toArray()), optional, flags);
        layout.addField(field);
        installField(id, field);
    }

    public void addChoiceField(Object id, String label, ComboBoxModel model)
    {
        addChoiceField(id, label, model, null, DEFAULT);
    }

    public void addChoiceField(Object id, String label, ComboBoxModel model, int flags)
    {
        addChoiceField(id, label, model, null, flags);
    }

    public void addChoiceField(Object id, String label, ComboBoxModel model, Component optional, int flags)
    {
        final ChoiceField field =
        new ChoiceField(id, label, model, optional, flags);
        layout.addField(field);
        installField(id, field);
    }

    public void addChoiceField(Object id, String label, ItemSelectionModel model, Component optional, int flags)
    {
        final StubChoiceField field =
        new StubChoiceField(id, label, model, optional, flags);
        layout.addField(field);
        installField(id, field);
    }

    public void addChoiceField(Object id, String label, 
    TreeModel tree, int flags)
    {
        // Uses a new, unshared selection model. The caller cannot watch the selection other than
        // through the form.
        addChoiceField(id, label, new DefaultItemSelectionModel(),
        tree, null, flags);
    }

    public void addChoiceField(Object id, String label, ItemSelectionModel model,
    TreeModel tree, int flags)
    {
        addChoiceField(id, label, model, tree, null, flags);
    }

    public void addChoiceField(Object id, String label, ItemSelectionModel model, 
    TreeModel tree, Component optional,
    int flags)
    {
        final TreeChoiceField field = 
        new TreeChoiceField(id, label, model, tree, optional, flags);
        layout.addField(field);
        installField(id, field);
    }

    public void addMultipleChoiceField(Object id, String label, ListModel model)
    {
        // With no row count given, every item is visible. For example a model of 30 items gives 30
        // rows. The count is read once here.
        addMultipleChoiceField(id, label, model, model.getSize(), DEFAULT);
    }

    public void addMultipleChoiceField(Object id, String label, ListModel model, int flags)
    {
        addMultipleChoiceField(id, label, model, model.getSize(), flags);
    }

    public void addMultipleChoiceField(Object id, String label, ListModel model,
    int visibleRows, int flags)
    {
        final StandardFormField field;
        if ((flags & StandardForm.PLACE_LABEL_AT_LEFT_SIDE) != 0)
            field = new MultipleChoiceFieldLabelAtLeft(id, label, model, visibleRows, flags);
        else
        	field = new MultipleChoiceField(id, label, model, visibleRows, flags);
        layout.addField(field);
        installField(id, field);
    }

    public void addAssembleField(Object id, String label, AssembleListPopup popup)
    {
        addAssembleField(id, label, popup, DEFAULT);
    }

    public void addAssembleField(Object id, String label, AssembleListPopup popup, int flags)
    {
    	final StandardFormField field;
        if ((flags & StandardForm.PLACE_LABEL_AT_LEFT_SIDE) != 0)
            field = new AssembleFieldLabelAtLeft(id, label, popup, flags);
        else
        	field = new AssembleField(id, label, popup, flags);
        layout.addField(field);
        installField(id, field);
    }

    /**
     * Only combo-based choice fields and multiple-choice lists accept a renderer. Any other field
     * type, or an unknown id, is ignored without error.
     */
    public void setRendererForField(Object id, ListCellRenderer renderer)
    {
        Object field = getFormField(id);
        if (field instanceof ChoiceField) {
        	ChoiceField choiceField = (ChoiceField)field;
            if (choiceField.comboControl != null)
                choiceField.comboControl.setRenderer(renderer);
        } else if (field instanceof MultipleChoiceField) {
            final MultipleChoiceField multiField =
            (MultipleChoiceField) field;
            if (multiField.control != null)
                multiField.control.setRenderer(renderer);
        } else if (field instanceof MultipleChoiceFieldLabelAtLeft) {
            final MultipleChoiceFieldLabelAtLeft multiField =
            (MultipleChoiceFieldLabelAtLeft) field;
            if (multiField.control != null)
                multiField.control.setRenderer(renderer);
        }
    }

    public void addBevelHeader(String headerText)
    {
        addBevelHeader(null, headerText, DEFAULT);
    }

    public void addBevelHeader(String headerText, int flags)
    {
        addBevelHeader(null, headerText, flags);
    }

    public void addBevelHeader(Object id, String headerText)
    {
        addBevelHeader(id, headerText, DEFAULT);
    }

    /**
     * A null id makes the header a plain layout item that cannot be reached through getFormField.
     * Any other id registers it as a field whose contents are the header text.
     */
    public void addBevelHeader(Object id, String headerText, int flags)
    {
        final HeaderField field =
        new HeaderField(id, headerText, true, flags);
        // Headers are added as separators, not as fields, so they span the form.
        layout.addSeparator(field.getPane());
        if (id != null)
            installField(id, field);
    }

    public void addHeader(Object id, String headerText)
    {
        addHeader(id, headerText, DEFAULT);
    }

    public void addHeader(Object id, String headerText, int flags)
    {
        final HeaderField field =
        new HeaderField(id, headerText, false, flags);
        layout.addSeparator(field.getPane());
        if (id != null)
            installField(id, field);
    }

    public void addHeader(String headerText)
    {
        addHeader(null, headerText, DEFAULT);
    }

    public void addHeader(String headerText, int flags)
    {
        addHeader(null, headerText, flags);
    }

    /**
     * Releases resources of fields that implement Disposable, such as detaching list models. The
     * fields stay registered and the form is not meant for use afterwards.
     */
    public void dispose()
    {
        for (Object o : getFormFields())
            if (o instanceof Disposable)
                ((Disposable) o).dispose();
    }

    public void nextLine()
    {
        layout.nextLine();
    }

    /**
     * Read by the next field constructor and cleared by installField, so it applies to exactly one
     * field.
     */
    private ActionListener labelAsHyperlink;
    
    /**
     * Makes the label of the next field added to this form a hyperlink, on
     * which the user is allowed to act.
     * @param linkHandler Object notified when the label is activated.
     */
    public void createLabelAsHyperlink(ActionListener linkHandler) 
    {
        // Stays pending until a field is added. Adding a header with a null id does not consume
        // it.
        labelAsHyperlink = linkHandler;
    }
    
    /**
     * Sets the maximum allowed number of decimal digits for the numeric field
     * identified by <code>id</code>.
     * If <code>padWithZeros</code> is set, the value is padded with zeroes up to 
     * the maximum allowed decimal digits, if there are less initially.
     */
    public void setMaxDecimalDigits(Object id, int maxDecimalDigits, boolean padWithZeros)
    {
	// Applies only to fields added by addNumericField. Every other id fails with
	// IllegalArgumentException.
	FormField formField = (FormField) fieldsMap.get(id);
	if (formField == null)
	    throw new IllegalArgumentException("No field exists in this form with id "+id);
	if (!(formField instanceof NumericField))
	    throw new IllegalArgumentException("Can only set maximum decimal digits "+
	    				   "for a numeric field");
	((NumericField) formField).numericControl.setMaxDecimalDigits(maxDecimalDigits);
	((NumericField) formField).numericControl.setPadWithZeros(padWithZeros);
    }

    /**
     * Sets the width preferences for the form field identified by id.
     */
    public void setControlWidthPreferences(Object id, int minWidth, int prefWidth, int maxWidth)
    {
        // The widths are stored on the field and used at the next layout. revalidate makes the
        // change visible at once.
        FormField formField = (FormField) fieldsMap.get(id);
        if (formField == null) throw new IllegalArgumentException("No field exists in this form with id "+id);
        if (!(formField instanceof StandardFormField)) 
        	throw new IllegalArgumentException("Cannot set control width preferences in external field : "+id);
            StandardFormField field = (StandardFormField) formField;
            field.minimumControlWidth = minWidth;
            field.preferredControlWidth = prefWidth;
            field.maximumControlWidth = maxWidth;
            field.getPane().invalidate();
            layout.getPane().revalidate();
    }
    
    /**
     * A one-line text field. With PASSWORD its control is a JPasswordField.
     */
    private final class StringField extends BasicStandardFormField 
    {
        final JTextField textControl;
        Object origValue;

        public StringField(Object id, String label, Component optional, int flags) 
        {
            // The field constructor reads labelAsHyperlink here, before installField clears it.
            super(id, StandardForm.this, flags, label,
            labelAsHyperlink, TEXT_FIELD_CONTROL_PREFERRED_WIDTH, true);
            this.textControl = createTextFieldControl(true, flags);
            // Each keystroke notifies the field, which then reports a data change.
            addPostDocumentChangeListener(textControl, this);
            setControl(textControl);
            setOptional(optional);
            installFocusHandler(textControl);
        }

        public void setContentsImpl(Object value) 
        {
            // Null is shown as empty text.
            this.textControl.setText(value == null ? "" : value.toString());
            // With NOT_EDITABLE and KEEP_ORIGINAL_VALUE, the exact object passed in, even a
            // non-String, is kept and later returned in place of the shown text.
            if (isFlagSet(NOT_EDITABLE) && 
            isFlagSet(KEEP_ORIGINAL_VALUE))
                origValue = value;
        }

        public Object getContentsImpl() 
        {
            if (isFlagSet(NOT_EDITABLE) && 
            isFlagSet(KEEP_ORIGINAL_VALUE))
                return origValue;
            // TRIM is applied before the empty test, so text of only spaces counts as empty when
            // TRIM is set. Empty text gives null with ALLOW_NULL, otherwise "".
            String s = textControl.getText();
            if (isFlagSet(TRIM))
                s = s.trim();
            if (s.length() == 0)
                return isFlagSet(ALLOW_NULL) ? null : "";
            return s;
        }

        protected void setEditableImpl(boolean isEditable) 
        {
            textControl.setEditable(isEditable);
        }

        public boolean isEditable() 
        {
            return textControl.isEditable();
        }
    }

    /**
     * Shows the items of a plain ListModel in a combo box. The selection is held here and stored
     * as its toString text, so selecting an item puts the item's text in the editor.
     */
    private static class PromptComboBoxModel extends AbstractListModel implements ComboBoxModel, ListDataListener
    {
        final ListModel listModel;
        Object selectedItem;

        PromptComboBoxModel(ListModel listModel)
        {
            this.listModel = listModel;
        }

        public int getSize()
        {
            return listModel.getSize();
        }

        public Object getElementAt(int index)
        {
            return listModel.getElementAt(index);
        }

        public Object getSelectedItem()
        {
            return selectedItem;
        }

        public void setSelectedItem(Object item)
        {
            selectedItem = item == null ? null : item.toString();
            // Index -1 on both ends signals a change of selection rather than of items, as
            // JComboBox expects.
            fireContentsChanged(this, -1, -1);
        }

        public void intervalAdded(ListDataEvent e)
        {
            fireIntervalAdded(this, e.getIndex0(), e.getIndex1());
        }

        public void intervalRemoved(ListDataEvent e)
        {
            fireIntervalRemoved(this, e.getIndex0(), e.getIndex1());
        }

        public void contentsChanged(ListDataEvent e)
        {
            fireContentsChanged(this, e.getIndex0(), e.getIndex1());
        }

        // Listens to the underlying model only while this model has listeners.
        public void addListDataListener(ListDataListener l)
        {
            // Registers on the wrapped model before adding the first listener and unregisters
            // after the last one is removed. This way a combo box that is no longer used does not
            // keep this model reachable from the shared list model.
            if (listenerList.getListenerCount() == 0)
                listModel.addListDataListener(this);
            super.addListDataListener(l);
        }

        public void removeListDataListener(ListDataListener l)
        {
            super.removeListDataListener(l);
            if (listenerList.getListenerCount() == 0)
                listModel.removeListDataListener(this);
        }
    }

    /**
     * An editable combo box whose typed text is the value. The prompt list only offers
     * suggestions.
     */
    private final class PromptedStringField extends BasicStandardFormField 
    {
	    final JComboBox comboControl;
        final FormComboEditor editor;
    	final ComboBoxModel prompt;
        Object origValue;

        public PromptedStringField(Object id, String label, ListModel promptModel, Component optional, int flags) 
        {
            super(id, StandardForm.this, flags, label,
            labelAsHyperlink, TEXT_FIELD_CONTROL_PREFERRED_WIDTH, true);
            assert (promptModel!=null);
            final JTextField textControl = new JTextField();
            // The wrapper is installed before the editor takes the text field, so typing and list
            // selection both notify the field.
            addPostDocumentChangeListener(textControl, this);
            this.editor = new FormComboEditor(textControl);
	   	    this.prompt = new PromptComboBoxModel(promptModel);
		    this.comboControl = createPromptComboBox(prompt);
            comboControl.setEditor(editor);
            setControl(comboControl);
            setOptional(optional);
            // Takes the editor component from the combo box, which is the text field given to the
            // editor above.
            installFocusHandler((JTextField)comboControl.getEditor().getEditorComponent());
        }

        public void setContentsImpl(Object value) 
        {
            // Null is shown as empty text.
            if (value == null)
            	value = "";
            // Setting the model selection replaces the editor text, which fires the document
            // listener. When the text is already equal, nothing changes, so a state change is
            // fired here to keep one notification per call. A non-String value is never equal to
            // the editor text and is stored in the model as its toString.
            if (!eq(editor.getText(), value))
                comboControl.getModel().setSelectedItem(value);
            else
            	fireStateChanged();
            if (isFlagSet(NOT_EDITABLE) && 
            isFlagSet(KEEP_ORIGINAL_VALUE))
                origValue = value;
        }

        public Object getContentsImpl() 
        {
            if (isFlagSet(NOT_EDITABLE) && 
            isFlagSet(KEEP_ORIGINAL_VALUE))
                return origValue;
            String s = editor.getText();
            if (isFlagSet(TRIM))
                s = s.trim();
            if (s.length() == 0)
                return isFlagSet(ALLOW_NULL) ? null : "";
            return s;
        }

        protected void setEditableImpl(boolean isEditable) 
        {
            comboControl.setEditable(isEditable);
        }

        public boolean isEditable() 
        {
            return comboControl.isEditable();
        }
        
        public void dispose() 
        {
            // Detaches the shared prompt list from this combo box so it stops holding this field.
            comboControl.setModel(GUIUtils.emptyComboBoxModel);
        }
    }
    
    private static boolean eq(Object a, Object b)
    {
    	return a == null ? b == null : a.equals(b);
    }

    /**
     * With editable false or NOT_EDITABLE, the field is read-only. TEXT_FIELD_CONTROL_STYLE has no
     * default, so it is applied only when set on this form.
     */
    private JTextField createTextFieldControl(boolean editable, int flags) 
    {
        JTextField textField = (flags & PASSWORD) != 0 ? 
        new JPasswordField() : new JTextField();
        ControlStyle style = 
        (ControlStyle) getProperty(TEXT_FIELD_CONTROL_STYLE);
        if (!editable || (flags & NOT_EDITABLE) != 0)
            textField.setEditable(false);
        if (style != null)
            style.setupComponent(textField, flags);
        return textField;
    }

    /**
     * TEXT_AREA_CONTROL_STYLE has the same name as TEXT_FIELD_CONTROL_STYLE. Because Property is
     * an Enum, whether they are the same key depends on how torn.util.Enum compares instances.
     */
    private JTextArea createTextAreaControl(boolean editable, int flags) 
    {
        JTextArea textArea = new JTextArea();
        if (!editable || (flags & NOT_EDITABLE) != 0)
            textArea.setEditable(false);
        ControlStyle style = 
        (ControlStyle) getProperty(TEXT_AREA_CONTROL_STYLE);
        if (style != null) 
            style.setupComponent(textArea, flags);
        return textArea;
    }
    
    private static JComboBox createComboBox(ComboBoxModel model) 
    {
        JComboBox comboBox = new FormComboBox(model);
        comboBox.setFont(UIManager.getFont("TextField.font"));
        // Shows up to 20 items in the open list before scrolling.
        comboBox.setMaximumRowCount(20);
        return comboBox;
    }
    
    private static JComboBox createPromptComboBox(ComboBoxModel model) 
    {
        JComboBox comboBox = new FormComboBox(model);
        comboBox.setFont(UIManager.getFont("TextField.font"));
        comboBox.setMaximumRowCount(20);
        comboBox.setEditable(true);
        return comboBox;
    }
    
    /**
     * A multi-row text field with its label above. It is shown inside a scroll pane.
     */
    private final class TextAreaField extends BoxStandardFormField
    {
        final JTextArea control;

        public TextAreaField(Object id, String label, int numOfRows, int flags) 
        {
            super(id, StandardForm.this, flags, label,
            labelAsHyperlink, TEXT_AREA_CONTROL_PREFERRED_WIDTH, true, true);
            setIsScrolled(true);
            this.control = createTextAreaControl(true, flags);
            control.setRows(numOfRows);
            if (isFlagSet(LINE_WRAP)) {
                control.setLineWrap(true);
                control.setWrapStyleWord(true);
            }
            addPostDocumentChangeListener(control, this);
            setControl(control);
            installFocusHandler(null);
        }

        /**
         * Unlike StringField, empty text without ALLOW_NULL returns "" only if TRIM gave an empty
         * string; otherwise it returns the text as typed. KEEP_ORIGINAL_VALUE is not supported.
         */
        public Object getContentsImpl()
        {
            String s = control.getText();
            if (isFlagSet(TRIM))
                s = s.trim();
            return isFlagSet(ALLOW_NULL) && s.length() == 0 ? 
            null : s;
        }

        public void setContentsImpl(Object value) 
        {
            control.setText(value == null ? "" : value.toString());
        }

        protected void setEditableImpl(boolean isEditable)
        {
            control.setEditable(isEditable);
        }

        public boolean isEditable() 
        {
            return control.isEditable();
        }
    }
    
    /**
     * The same text area as TextAreaField, placed with its label in the left column.
     */
    private final class TextAreaFieldLabelAtLeft extends BasicStandardFormField
    {
        final JTextArea control;

        public TextAreaFieldLabelAtLeft(Object id, String label, int numOfRows, int flags) 
        {
            super(id, StandardForm.this, flags, label,
            labelAsHyperlink, TEXT_AREA_CONTROL_PREFERRED_WIDTH, true);
            setIsScrolled(true);
            this.control = createTextAreaControl(true, flags);
            control.setRows(numOfRows);
            if (isFlagSet(LINE_WRAP)) {
                control.setLineWrap(true);
                control.setWrapStyleWord(true);
            }
            addPostDocumentChangeListener(control, this);
            setControl(control);
            installFocusHandler(null);
        }

        public Object getContentsImpl()
        {
            String s = control.getText();
            if (isFlagSet(TRIM))
                s = s.trim();
            return isFlagSet(ALLOW_NULL) && s.length() == 0 ? 
            null : s;
        }

        public void setContentsImpl(Object value) 
        {
            control.setText(value == null ? "" : value.toString());
        }

        protected void setEditableImpl(boolean isEditable)
        {
            control.setEditable(isEditable);
        }

        public boolean isEditable() 
        {
            return control.isEditable();
        }
    }

    /**
     * A combo box for choosing one item. With NOT_EDITABLE a read-only text field shows the
     * choice in place of the combo box.
     */
    private final class ChoiceField extends BasicStandardFormField 
    {
	    final JPanel pane = new JPanel(new BorderLayout());
        JComboBox comboControl;
        JTextField textControl;
        boolean enabled = true;
        boolean editable = true;

        public ChoiceField(Object id, String label, ComboBoxModel model, Component optional, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            TEXT_FIELD_CONTROL_PREFERRED_WIDTH, true);
            comboControl = createComboBox(model);
            // Selecting an item is reported through the field's action handler.
            comboControl.addActionListener(this);
            setControl(comboControl);
            if (isFlagSet(NOT_EDITABLE))
                setEditableImpl(false);
            setOptional(optional);
            installFocusHandler(null);
        }

        public Object getContentsImpl() 
        {
            // Returns the model selection, which may be null.
            return comboControl.getModel().getSelectedItem();
        }

        public void setContentsImpl(Object value) 
        {
            comboControl.getModel().setSelectedItem(value);
            // When the field is not editable, the read-only text field mirrors the new selection.
            if (!editable)
                textControl.setText( value == null ? "" : value.toString());
            fireStateChanged();
        }
        
        public void setEnabled(boolean enabled)
        {
        	super.setEnabled(enabled);
        	if (comboControl != null)
        		comboControl.setEnabled(enabled);
        	if (textControl != null)
        		textControl.setEnabled(enabled);
        	this.enabled = enabled;
        }

        protected void setEditableImpl(boolean editable)
        {
            // Swaps the shown control: a read-only text field showing the current choice, or the
            // combo box. The text field is built the first time it is needed.
            this.editable = editable;
            if (!this.editable) {
            	if (textControl == null) {
                    textControl = createTextFieldControl(true, flags);
                    textControl.setEditable(false);
            	}
                Object selected = comboControl.getSelectedItem();
                textControl.setText(selected == null ? "" : selected.toString());
                setControl(textControl);
            }
            else
                setControl(comboControl);
        }

        public boolean isEditable()
        {
            return editable;
        }

        public void dispose() 
        {
            comboControl.setModel(GUIUtils.emptyComboBoxModel);
        }
    }

    /**
     * A combo box whose drop-down is a tree. A read-only text field, built up front, replaces it
     * when the field is not editable.
     */
    private final class TreeChoiceField extends BasicStandardFormField 
    {
	    final JTree tree;
        JTreeComboBox comboControl;
        JTextField textControl;
        boolean enabled = true;
        boolean editable = true;

        public TreeChoiceField(Object id, String label, ItemSelectionModel model, 
        TreeModel treeModel, Component optional, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            null, true);
            tree = new JTree(treeModel);
            // The tree is shared with the combo box, so setting the tree model in dispose also
            // clears the combo's drop-down.
            comboControl = new JTreeComboBox(model, tree);
            comboControl.setFont(UIManager.getFont("TextField.font"));
            // The drop-down tree shows 12 rows before scrolling.
            tree.setVisibleRowCount(12);
            comboControl.addActionListener(this);
            setControl(comboControl);
            textControl = new JTextField();
            textControl.setEditable(false);
            setOptional(optional);
        }

        public Object getContentsImpl() 
        {
            return comboControl.getSelectedItem();
        }

        public void setContentsImpl(Object value) 
        {
            // The value is read back after being set, because the combo box may not accept it. The
            // read-only text then shows what is actually selected.
            comboControl.setSelectedItem(value);
            Object selected = comboControl.getSelectedItem();
            if (!editable)
                textControl.setText(selected == null ? "" : selected.toString());
        }
        
        
        public void setEditableImpl(boolean editable)
        {
            this.editable = editable;
            if (!this.editable) {
                Object selected = comboControl.getSelectedItem();
                textControl.setText(selected == null ? "" : selected.toString());
                setControl(textControl);
            }
            else
                setControl(comboControl);
        }

        public boolean isEditable()
        {
            return editable;
        }

        public void dispose() 
        {
            // Replaces the caller's tree model with an empty one whose root is "ROOT", so the tree
            // no longer holds the caller's model.
            tree.setModel(DataModels.emptyTreeModel("ROOT"));
        }
    }

    /**
     * Shows the selection of an external ItemSelectionModel in a read-only text field. The value
     * lives in the model, and any model change, made here or elsewhere, is reported to the field's
     * change listeners and as a form data change.
     */
    private final class StubChoiceField extends BasicStandardFormField implements ChangeListener
    {
	    final ItemSelectionModel selectionModel;
        final JTextField control;
        boolean enabled = true;
        boolean editable = true;

        public StubChoiceField(Object id, String label, ItemSelectionModel selectionModel, Component optional, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            TEXT_FIELD_CONTROL_PREFERRED_WIDTH, true);
            this.selectionModel = selectionModel;
            selectionModel.addChangeListener(this);
            control = createTextFieldControl(false, flags);
            setControl(control);
            setOptional(optional);
            // Called once with a null event so that the text field shows the selection already in
            // the model.
            stateChanged(null);
            installFocusHandler(null);
        }

        public Object getContentsImpl() 
        {
            return selectionModel.getSelectedItem();
        }

        public void setContentsImpl(Object value) 
        {
            selectionModel.setSelectedItem(value);
        }
        
        public void setEditableImpl(boolean editable)
        {
            if (optionalComponent != null)
                optionalComponent.setEnabled(editable);
            this.editable = editable;
        }

        public boolean isEditable()
        {
            return editable;
        }

    	public void dispose()
    	{
            // Unregisters from the selection model, which may live longer than this form.
            selectionModel.removeChangeListener(this);
    	}
    
    	/**
    	 * Also called for changes made through setContentsImpl, so each set reports a data change
    	 * through the model listener.
    	 */
    	public void stateChanged(ChangeEvent e)
    	{
            Object item = selectionModel.getSelectedItem();
            control.setText(item == null ? "" : item.toString());
            fireStateChanged();
    	}
    }
    
    /**
     * A list with several items selected at once, with its label above.
     */
    private final class MultipleChoiceField extends BoxStandardFormField 
    {
        final MultipleChoiceList control;

        public MultipleChoiceField(Object id, String label, ListModel model, 
        						   int visibleRows, int flags) 
        {
            // The final false argument differs from TextAreaField, which passes true, so the box
            // layout treats the two differently.
            super(id, StandardForm.this, flags, label, labelAsHyperlink, null, true, false);
            control = new MultipleChoiceList(model, visibleRows, true);
            if (isFlagSet(NOT_EDITABLE))
            	control.setEditable(false);
  			control.addMultipleSelectionListener(this);
            setControl(control);
            installFocusHandler(null);
        }

        public Object getContentsImpl()
        {
            // The contents are a collection of the selected items. With ALLOW_NULL, an empty
            // selection gives null.
            final Collection selection = control.getSelectedItems();
            return isFlagSet(ALLOW_NULL) && selection.isEmpty() ? 
            null : selection;
        }

        public void setContentsImpl(Object value) 
        {
            // Accepts null, which clears the selection, an array or a collection. Any other type
            // is rejected.
            if (value == null)
                control.deselectAll();
            else if (value instanceof Object[])
                control.setSelectedItems((Object[]) value);
            else if (value instanceof Collection)
                control.setSelectedItems((Collection) value);
            else
            	illegalContentType(value);
        }

        protected void setEditableImpl(boolean editable)
        {
            control.setEditable(editable);
        }

        public boolean isEditable()
        {
            return control.isEditable();
        }

        public void dispose() 
        {
           // Detaches the caller's list model so the list no longer holds it.
           control.setListModel(GUIUtils.emptyListModel);
        }
    }

    /**
     * The same list as MultipleChoiceField, placed with its label in the left column.
     */
    private final class MultipleChoiceFieldLabelAtLeft extends BasicStandardFormField 
    {
        final MultipleChoiceList control;

        public MultipleChoiceFieldLabelAtLeft(Object id, String label, ListModel model, 
        						   int visibleRows, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, null, true);
            control = new MultipleChoiceList(model, visibleRows, true);
            if (isFlagSet(NOT_EDITABLE))
            	control.setEditable(false);
  			control.addMultipleSelectionListener(this);
            setControl(control);
            installFocusHandler(null);
        }

        public Object getContentsImpl()
        {
            final Collection selection = control.getSelectedItems();
            return isFlagSet(ALLOW_NULL) && selection.isEmpty() ? 
            null : selection;
        }

        public void setContentsImpl(Object value) 
        {
            if (value == null)
                control.deselectAll();
            else if (value instanceof Object[])
                control.setSelectedItems((Object[]) value);
            else if (value instanceof Collection)
                control.setSelectedItems((Collection) value);
            else
            	illegalContentType(value);
        }

        protected void setEditableImpl(boolean editable)
        {
            control.setEditable(editable);
        }

        public boolean isEditable()
        {
            return control.isEditable();
        }

        public void dispose() 
        {
           control.setListModel(GUIUtils.emptyListModel);
        }
    }

    /**
     * A list of items assembled through a popup, with its label above. The value is the collection
     * of listed items.
     */
    private final class AssembleField extends BoxStandardFormField 
    {
        /**
         * The list shows 4 rows.
         */
        final AssembleList jalControl = new AssembleList(4);

        public AssembleField(Object id, String label, AssembleListPopup assemblePopup, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, null, true, false);
            jalControl.setPopup(assemblePopup);
            jalControl.addChangeListener(this);
            setControl(jalControl);
            installFocusHandler(null);
        }

        public Object getContentsImpl() 
        {
            final Collection values = jalControl.getItems();
            return isFlagSet(ALLOW_NULL) && values.isEmpty() ? 
            null : values;
        }

        public void setContentsImpl(Object value) 
        {
            if (value == null) {
                jalControl.removeAll();
            }
            else if (value instanceof Object[])
                jalControl.setItems((Object[]) value);
            else if (value instanceof Collection)
                jalControl.setItems((Collection) value);
            else
            	illegalContentType(value);
        }

        protected void setEditableImpl(boolean editable)
        {
            jalControl.setEditable(editable);
        }

        public boolean isEditable()
        {
            return jalControl.isEditable();
        }
    }

    /**
     * The same assembled list as AssembleField, placed with its label in the left column.
     */
    private final class AssembleFieldLabelAtLeft extends BasicStandardFormField 
    {
        final AssembleList jalControl = new AssembleList(4);

        public AssembleFieldLabelAtLeft(Object id, String label, AssembleListPopup assemblePopup, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, null, true);
            jalControl.setPopup(assemblePopup);
            jalControl.addChangeListener(this);
            setControl(jalControl);
            installFocusHandler(null);
        }

        public Object getContentsImpl() 
        {
            final Collection values = jalControl.getItems();
            return isFlagSet(ALLOW_NULL) && values.isEmpty() ? 
            null : values;
        }

        public void setContentsImpl(Object value) 
        {
            if (value == null) {
                jalControl.removeAll();
            }
            else if (value instanceof Object[])
                jalControl.setItems((Object[]) value);
            else if (value instanceof Collection)
                jalControl.setItems((Collection) value);
            else
            	illegalContentType(value);
        }

        protected void setEditableImpl(boolean editable)
        {
            jalControl.setEditable(editable);
        }

        public boolean isEditable()
        {
            return jalControl.isEditable();
        }
    }

    /**
     * A check box. Its value is Boolean.TRUE or Boolean.FALSE and never null.
     */
    private final class YesNoField extends BasicStandardFormField 
    {
	    final JCheckBox control = new JCheckBox();

        public YesNoField(Object id, String label, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            null, true);
            // A not-editable check box is disabled, since a check box has no read-only state.
            // isEditable therefore reports the enabled state.
            if (isFlagSet(NOT_EDITABLE))
                control.setEnabled(false);
            // Font and colour are read once here. A later property change reaches the check box
            // only through the field's formPropertyChanged.
            control.setForeground((Color) StandardForm.this.getProperty(
            isFlagSet(IMPORTANT) ? 
            IMPORTANT_COLOR :
            STANDARD_COLOR));
            control.setFont((Font) StandardForm.this.getProperty(
            isFlagSet(IMPORTANT) ? 
            IMPORTANT_FONT :
            STANDARD_FONT));
            control.addActionListener(this);
            setControl(control);
            installFocusHandler(null);
        }

        public Object getContentsImpl() 
        {
            return control.getModel().isSelected() ? Boolean.TRUE :
            Boolean.FALSE;
        }

        public void setContentsImpl(Object value) 
        {
            // Null clears the check box. Any value that is not a Boolean is rejected.
            if (value == null || value.equals(Boolean.FALSE))
                control.setSelected(false);
            else if (value.equals(Boolean.TRUE))
                control.setSelected(true);
            else
            	illegalContentType(value);
        }

        protected void setEditableImpl(boolean editable)
        {
            control.setEnabled(editable);
        }

        public boolean isEditable()
        {
            return control.isEnabled();
        }
    }

    /**
     * A text label placed as a separator. Its contents are the shown text, and it is always
     * enabled and editable.
     */
    private final class HeaderField extends StandardFormField
    {
	    final JLabel header;
        final boolean bevel;

        public HeaderField(Object id, String label, boolean bevel, int flags) 
        {
            // The null argument means no label of its own: the header text is shown by the JLabel
            // below.
            super(id, StandardForm.this, null, flags);
            this.bevel = bevel;
            this.header = new JLabel(label, SwingConstants.LEFT);
            header.setFont
            ((Font) StandardForm.this.getProperty(HEADER_FONT));
            header.setForeground(
            (Color) form.getProperty(HEADER_COLOR));
        }

        protected JComponent createPane() 
        {
            // With bevel set, the header is shown between two bevel lines.
            if (bevel) {
                final JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.add(new Bevel(2, EtchedBorder.LOWERED));
            // These rigid areas are created but never added to the panel, so they add no spacing.
            Box.createRigidArea(dim0x4);
            panel.add(header);
            Box.createRigidArea(dim0x4);
            panel.add(new Bevel(2, EtchedBorder.LOWERED));
            return panel;
            }
            else return header;
        }

        public Object getContentsImpl() 
        {
            return header.getText();
        }

        public void setContentsImpl(Object value) 
        {
            header.setText(value == null ? "" : value.toString());
        }

        protected void setEditableImpl(boolean editable) 
        {
        }

        public boolean isEnabled() 
        {
            return true;
        }

        public boolean isEditable() 
        {
            return true;
        }
    }

    /**
     * Wraps a numeric control for the given value class. The value is a Number, or null.
     */
    private final class NumericField extends BasicStandardFormField
    {
        final torn.gui.NumericField numericControl;
        
        public NumericField(Object id, String label, Class valueClass, 
        NumberRange numberRange, Component optional, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            NUMERIC_CONTROL_PREFERRED_WIDTH, false);
            // The integer option values are passed as they are to the control. A read-only control
            // gets 0 and an editable one gets 1, plus 16 with CALCULATOR or 2 without it.
            if (isFlagSet(NOT_EDITABLE))  {
                numericControl = new torn.gui.NumericField(
                valueClass, 0);
                numericControl.setEditable(false);
            }
            else   {
                numericControl = new torn.gui.NumericField(
                valueClass, torn.gui.NumericField.ALLOW_EDIT | (isFlagSet(CALCULATOR) ?
                torn.gui.NumericField.CALCULATOR : torn.gui.NumericField.UP_DOWN_BUTTONS));
            }
            // Read only when the field is created. Setting the property later does not realign
            // existing controls.
            if (Boolean.TRUE.equals(StandardForm.this.getProperty(
            RIGHT_ALIGNED_NUMERIC_CONTROLS)))
            numericControl.setHorizontalAlignment(JTextField.RIGHT);
            if (numberRange != null)
                numericControl.setRange(numberRange);
            numericControl.addChangeListener(this);
            // Starts empty, after the change listener is added, so the empty start is reported to
            // the field.
            numericControl.setValue(null);
            // The decimal point is read here when the field is created. It is not updated if the
            // property is later changed.
            char decimalPoint = ((Character) 
            StandardForm.this.getProperty(DECIMAL_POINT_CHARACTER)).charValue();
            numericControl.setDecimalPointCharacter(decimalPoint);
            setControl(numericControl);
            setOptional(optional);
            installFocusHandler(numericControl.getTextComponent());
        }

        public void setContentsImpl(Object value) 
        {
            // Anything other than a Number or null fails with ClassCastException.
            numericControl.setValue((Number) value);
        }

        public Object getContentsImpl() 
        {
            return numericControl.getValue();
        }

        protected void setEditableImpl(boolean editable)
        {
            numericControl.setEditable(editable);
        }

        public boolean isEditable() 
        {
            return numericControl.isEditable();
        }

        /**
         * Invalid typed text fails first. When ALLOW_NULL is not set, an empty value fails too.
         */
        public boolean areContentsValid() 
        {
            if (!numericControl.isContentValid()) 
                return false;
            if (!isFlagSet(ALLOW_NULL) &&
            numericControl.getValue(true) == null) 
                return false;
            return true;
        }

        public FieldValidator createGenericValidator() 
        {
            return genericNumericFieldValidator();
        }
    }
    
    /**
     * Wraps a colour chooser control whose value is a Color, or null when ALLOW_NULL is set.
     */
    private final class ColorField extends BasicStandardFormField
    {
        final torn.gui.ColorField colorControl;

        public ColorField(Object id, String label, int flags)
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            COLOR_CONTROL_PREFERRED_WIDTH, false);
            if (isFlagSet(NOT_EDITABLE))  {
                colorControl = 
                new torn.gui.ColorField(isFlagSet(ALLOW_NULL));
                colorControl.setEditable(false);
            }
            else   {
                colorControl = 
                new torn.gui.ColorField(isFlagSet(ALLOW_NULL));
            }
            colorControl.addChangeListener(this);
            colorControl.setValue(null);
            // The decimal point is read but not used.
            char decimalPoint = ((Character) 
            StandardForm.this.getProperty(DECIMAL_POINT_CHARACTER)).charValue();
            setControl(colorControl);
        }

        public void setContentsImpl(Object value) 
        {
            // Anything other than a Color or null fails with ClassCastException.
            colorControl.setValue((Color) value);
        }

        public Object getContentsImpl() 
        {
            return colorControl.getValue();
        }

        protected void setEditableImpl(boolean editable)
        {
            colorControl.setEditable(editable);
        }

        public boolean isEditable() 
        {
            return colorControl.isEditable();
        }

        public boolean areContentsValid() 
        {
            if (!isFlagSet(ALLOW_NULL) &&
            colorControl.getValue() == null) 
                return false;
            return true;
        }
    }

    /**
     * Wraps a date control using the given format. Null or a Date are the only accepted values.
     */
    private final class DateField extends BasicStandardFormField
    {
        final torn.gui.DateField dateControl;

        public DateField(Object id, String label, DateFormat dateFormat, 
        Component optional, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            DATE_CONTROL_PREFERRED_WIDTH, false);
            this.dateControl = new torn.gui.DateField(dateFormat);
            dateControl.addChangeListener(this);
            setControl(dateControl);
            setOptional(optional);
            installFocusHandler(dateControl.getTextComponent());
        }

        public Object getContentsImpl() 
        {
            return dateControl.getValue();
        }

        public void setContentsImpl(Object value) 
        {
            if (value == null)
                dateControl.setValue(null);
            else if (value instanceof Date)
                dateControl.setValue((Date) value);
            else
            	illegalContentType(value);
        }

        
        protected void setEditableImpl(boolean editable)
        {
            dateControl.setEditable(editable);
        }

        public boolean isEditable() 
        {
            return dateControl.isEditable();
        }

        public boolean areContentsValid() 
        {
            if (!dateControl.isInputValid()) 
                return false;
            if (!isFlagSet(ALLOW_NULL) &&
            dateControl.getValue() == null) 
                return false;
            return true;
        }
        
        public FieldValidator createGenericValidator() 
        {
            return genericDateFieldValidator();
        }
    }

    /**
     * A plain text field parsed with the given DateFormat.
     */
    private final class SimpleDateField extends BasicStandardFormField
    {
        final JTextField control;
        final DateFormat dateFormat;
        
        public SimpleDateField(Object id, String label, DateFormat dateFormat, 
        					   Property preferredControlWidth, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            preferredControlWidth, false);
            this.control = createTextFieldControl(true, flags);
            this.dateFormat = dateFormat;
            // Each edit notifies the field. The text is parsed only when the contents are read or
            // checked.
            addPostDocumentChangeListener(control, this);
            setControl(control);
            installFocusHandler(control);
        }

        /**
         * Text only counts as a date if the format uses all of it after trimming. For example, if
         * the format reads a date from the first part of "1/2/2000x", the parse index stops before
         * the x and the result is null. Unreadable or empty text also gives null.
         */
        public Object getContentsImpl() 
        {
        	String s = control.getText().trim();
            ParsePosition pos = new ParsePosition(0);
            Date d = dateFormat.parse(s, pos);
            return d != null && pos.getIndex() == s.length() ? d : null;
        }

        public void setContentsImpl(Object value) 
        {
            if (value == null)
                control.setText("");
            else if (value instanceof Date)
                control.setText(dateFormat.format((Date)value));
            else
            	illegalContentType(value);
        }

        protected void setEditableImpl(boolean editable)
        {
            control.setEditable(editable);
        }

        public boolean isEditable() 
        {
            return control.isEditable();
        }

        /**
         * Empty text is valid only with ALLOW_NULL. Any other text is valid only if the whole of
         * it parses.
         */
        public boolean areContentsValid() 
        {
            String s = control.getText().trim();
            if (s.length() == 0)
            	return isFlagSet(ALLOW_NULL);
            ParsePosition pos = new ParsePosition(0);
            return dateFormat.parse(s, pos) == null || 
            pos.getIndex() != s.length() ? false : true;
        }
        
        public FieldValidator createGenericValidator() 
        {
            return genericDateFieldValidator();
        }
    }

    /**
     * Wraps a timestamp control using the given format and the default calendar.
     */
    private final class TimestampField extends BasicStandardFormField
    {
        final torn.gui.TimestampField control;

        public TimestampField(Object id, String label, 
        DateFormat dateFormat, Component optional, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            TIMESTAMP_CONTROL_PREFERRED_WIDTH, false);
            control = new torn.gui.TimestampField(dateFormat, 
            Calendar.getInstance(), 
            torn.gui.TimestampField.UP_DOWN_BUTTONS);
            control.addChangeListener(this);
            setControl(control);
            setOptional(optional);
            installFocusHandler(null);
        }

        public Object getContentsImpl() 
        {
            return control.getValue();
        }

        public void setContentsImpl(Object value) 
        {
            if (value == null)
                control.setValue(null);
            else if (value instanceof Date)
                control.setValue((Date) value);
            else
            	illegalContentType(value);
        }

        protected void setEditableImpl(boolean editable)
        {
            control.setEditable(editable);
        }

        public boolean isEditable() 
        {
            return control.isEditable();
        }

        public boolean areContentsValid() 
        {
            if (!control.isInputValid()) 
                return false;
            if (!isFlagSet(ALLOW_NULL) &&
            control.getValue() == null) 
                return false;
            return true;
        }
        
        public FieldValidator createGenericValidator() 
        {
            return genericDateFieldValidator();
        }
    }
    
    /**
     * Wraps a time control. Its contents are always reported valid, so the generic time validator
     * never rejects the field.
     */
    private final class TimeField extends BasicStandardFormField
    {
        final torn.gui.TimeField timeControl;

        public TimeField(Object id, String label, Component optional, int flags) 
        {
            super(id, StandardForm.this, flags, label, labelAsHyperlink, 
            TIME_CONTROL_PREFERRED_WIDTH, false);
            this.timeControl = new torn.gui.TimeField();
            timeControl.addChangeListener(this);
            setControl(timeControl);
            setOptional(optional);
            installFocusHandler(timeControl.getTextComponent());
        }

        public Object getContentsImpl() 
        {
            return timeControl.getValue();
        }

        public void setContentsImpl(Object value) 
        {
            if (value == null)
                timeControl.setValue(null);
            else if (value instanceof Date)
                timeControl.setValue((Date) value);
            else
            	illegalContentType(value);
        }

        protected void setEditableImpl(boolean editable)
        {
            timeControl.setEditable(editable);
        }

        public boolean isEditable() 
        {
            return timeControl.isEditable();
        }

        public boolean areContentsValid() 
        {
        	return true;
        }
        
        public FieldValidator createGenericValidator() 
        {
            return genericTimeFieldValidator();
        }
    }

    
    // THE GENERIC VALIDATOR
    // A simple validator that checks if the field contents are valid and
    // returns an error based on an error id from a resource bundle.
    
    private static final ResourceBundle bundle = 
    ResourceBundle.getBundle("torn/text/validators");
    
    /**
     * Turns areContentsValid failures into a FieldValidationException. The message is the bundle
     * text for errorId, with the field description as {0}. An errorId missing from the bundle
     * makes getString throw MissingResourceException.
     */
    private static class GenericValidator implements FieldValidator 
    {
        final String errorId;
    
        public GenericValidator(String errorId) 
        {
            this.errorId = errorId;
        }
    
        public void validate(FormField field) throws FieldValidationException 
        {
            if (!field.areContentsValid()) 
                throw new FieldValidationException(MessageFormat.format(
                bundle.getString(errorId), new Object[] {field.getDescription()}));
        }
    }
    
    /**
     * A typed key for form properties. Instances exist only as the constants above, because the
     * constructor is private.
     */
    public static final class Property extends torn.util.Enum
    {
        final Class propertyClass;

        private Property(String name, Class propertyClass) 
        {
            super(name);
            this.propertyClass = propertyClass;
        }

        void checkValue(Object value) 
        {
            // Rejects null, because isInstance(null) is false, as well as values of the wrong
            // class.
            if (!propertyClass.isInstance(value))
                throw new IllegalArgumentException(
                "Value of property " + this + 
                " must be instance of " + propertyClass.getName() + " class");
        }
    }
    
    /**
     * Fixed spacer sizes: 4, 5 and 12 pixels high with no width.
     */
    static final Dimension dim0x4 = new Dimension(0, 4);
    static final Dimension dim0x5 = new Dimension(0, 5);
    static final Dimension dim0x12 = new Dimension(0, 12);
}
