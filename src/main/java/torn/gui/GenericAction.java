/*
 * Wraps a MethodInvocation in a Swing action: the constructors set the name and zero, one or three
 * property values, and each actionPerformed call runs the invocation, ignoring the event.
 */
package torn.gui;

import java.awt.event.ActionEvent;

import torn.dynamic.MethodInvocation;
import torn.util.Property;

/**
 * An action that runs a method invocation when it is performed.
 */
public class GenericAction extends ExtendedAction {

	private final MethodInvocation invocation;

	public GenericAction(String name, MethodInvocation invocation) {
		super(name);
		this.invocation = invocation;
	}

	public GenericAction(String name, Property p1, MethodInvocation invocation) {
		super(name);
		// ExtendedAction offers no one-property constructor, so the single property is put here.
		putValue(p1.getName(), p1.getValue());
		this.invocation = invocation;
	}

	public GenericAction(String name, Property p1, Property p2, Property p3, MethodInvocation invocation) {
		super(name, p1, p2, p3);
		this.invocation = invocation;
	}

	public void actionPerformed(ActionEvent e) {
		invocation.invoke();
	}
}
