package torn.gui;

import javax.swing.event.ChangeListener;

/**
 * A control seen only through its value and its change events.
 *
 * @see AbstractControlAdapters
 */
public interface AbstractControl {

    public Object getValue();

    public void setValue(Object value);

    public void addChangeListener(ChangeListener listener);

    public void removeChangeListener(ChangeListener listener);

}
