package torn.gui.form;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * The combo box used by form fields.
 */
public
class FormComboBox extends JComboBox
{
    public
    FormComboBox( ComboBoxModel model )
        { super( model ); }
}
