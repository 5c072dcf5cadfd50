/*
 * Adapts a caller-supplied text field as a combo box editor, so the combo edits through that exact
 * field.
 */
package torn.gui.form;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

/**
 * A combo box editor that edits in the text field it is given.
 */
public
class FormComboEditor implements ComboBoxEditor
{
    private final JTextField textField;


    public
    FormComboEditor( JTextField textField )
        { this.textField = textField; }

    public
    String getText()
        { return textField.getText(); }

    public
    Component getEditorComponent()
        { return textField; }

    /**
     * A null item shows as empty text.
     */
    public
    void setItem( Object item )
        { textField.setText( item == null ? "" : item.toString() ); }

    /**
     * Returns the typed text as a String, not the object given to setItem.
     */
    public
    Object getItem()
        { return textField.getText(); }

    public
    void selectAll()
        { textField.selectAll(); }

    /**
     * Listeners go straight to the text field, so they fire on its own action events.
     */
    public
    void addActionListener( ActionListener l )
        { textField.addActionListener( l ); }

    public
    void removeActionListener( ActionListener l )
        { textField.removeActionListener( l ); }
}
