package torn.gui.form;

import java.util.EventListener;

/**
 * Told when fields are added to a form or its data changes.
 */
public
interface FormListener extends EventListener
{
    /**
     * @see FormEvent#getID
     */
    public
    void formChanged( FormEvent event );
}
