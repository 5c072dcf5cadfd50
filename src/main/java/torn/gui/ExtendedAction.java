package torn.gui;

import javax.swing.AbstractAction;

import torn.util.Property;

/**
 * An action built from a name and properties; each property is put as
 * one of the action's values.
 */
public abstract class ExtendedAction extends AbstractAction {

	public ExtendedAction(String name) {
		super(name);
	}

	public ExtendedAction(String name, Property p1, Property p2) {
		this(name);
		putValue(p1.getName(), p1.getValue());
		putValue(p2.getName(), p2.getValue());
	}

	public ExtendedAction(String name, Property p1, Property p2, Property p3) {
		this(name, p1, p2);
		putValue(p3.getName(), p3.getValue());
	}
}
