package torn.gui.customize;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import torn.gui.ComponentStyle;

/**
 * The style of message dialogs. The global instance is created on first use by the package's
 * UIPreferences.
 */
public
class MessageDialogStyle extends ComponentStyle
{
    static final String GLOBAL_INSTANCE_KEY = "messageDialogStyle";

    static final UIPreferences preferences = new UIPreferences();

    static
        { preferences.setLazyComponentStyle( GLOBAL_INSTANCE_KEY, "torn.gui.customize.MessageDialogStyle" ); }

    public static synchronized
    MessageDialogStyle getGlobalInstance()
        { return (MessageDialogStyle) preferences.getComponentStyle( GLOBAL_INSTANCE_KEY ); }

    /** Shows a modal error message box over the parent, which may be null. */
    public
    void showErrorMessage( Component parent, String message )
    {
        JOptionPane.showMessageDialog( parent, message,
            ResourceBundle.getBundle( "torn/text/dialogs" ).getString( "errorMessage.title" ),
            JOptionPane.ERROR_MESSAGE );
    }
}
