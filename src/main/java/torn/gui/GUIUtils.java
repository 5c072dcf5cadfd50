package torn.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;

/**
 * Static helpers for building Swing user interfaces.
 */
public final class GUIUtils {

	/**
	 * An empty combo box model that cannot be changed. It keeps no
	 * listeners, so a component that is given it is not held by it.
	 */
	public static final ComboBoxModel emptyComboBoxModel = new ComboBoxModel() {
		public int getSize() { return 0; }
		public Object getElementAt(int index) { throw new IndexOutOfBoundsException(); }
		public void setSelectedItem(Object item) {}
		public Object getSelectedItem() { return null; }
		public void addListDataListener(ListDataListener l) {}
		public void removeListDataListener(ListDataListener l) {}
	};

	/**
	 * An empty list model that cannot be changed and keeps no listeners.
	 */
	public static final ListModel emptyListModel = emptyComboBoxModel;

	/** The separator item of menus and tool bars. */
	private static final String SEPARATOR = "-";

	private GUIUtils() {
	}

	/**
	 * Returns a panel that lays out its components from top to bottom.
	 */
	public static JPanel createVerticalPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		return panel;
	}

	/**
	 * Returns a panel that lays out buttons in a row at their preferred sizes.
	 *
	 * @param alignment SwingConstants.LEFT, CENTER or RIGHT
	 * @param vgap      gap above and below the row
	 * @param hgap      gap between the buttons
	 */
	public static JPanel createButtonPanel(int alignment, int vgap, int hgap) {
		int align = (alignment == SwingConstants.LEFT)? FlowLayout.LEFT :
			(alignment == SwingConstants.RIGHT)? FlowLayout.RIGHT : FlowLayout.CENTER;
		return new JPanel(new FlowLayout(align, hgap, vgap));
	}

	public static JButton createButton(String text) {
		return new JButton(text);
	}

	public static JButton createButton(Action action) {
		return createButton(action, false);
	}

	/**
	 * Returns a button of the action.
	 *
	 * @param withIcon whether the button shows the action's icon beside its name
	 */
	public static JButton createButton(Action action, boolean withIcon) {
		JButton button = new JButton(action);
		if(!withIcon)
			button.setIcon(null);
		return button;
	}

	/**
	 * Binds the key to the action in the component's input map of the
	 * given condition.
	 */
	public static void addKeyBinding(JComponent c, Action action, KeyStroke key, int condition) {
		c.getInputMap(condition).put(key, action);
		c.getActionMap().put(action, action);
	}

	/**
	 * Makes the component ignore the key in the given condition, which
	 * leaves it to the bindings of other components.
	 */
	public static void blockKeyBinding(JComponent c, KeyStroke key, int condition) {
		c.getInputMap(condition).put(key, "none");
	}

	/**
	 * Returns a component that shows the given one centred both ways.
	 */
	public static Component center(JComponent c) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(c);
		return panel;
	}

	/**
	 * Returns a component that shows the given one centred horizontally.
	 */
	public static Component centerHorizontally(JComponent c) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.add(c);
		return panel;
	}

	/**
	 * Places the window at the centre of the component, or of the screen
	 * when the component is null.
	 */
	public static void centerOn(Window window, Component c) {
		window.setLocationRelativeTo(c);
	}

	/**
	 * Moves the window so that it lies on the screen as far as it fits.
	 */
	public static void adjustOnScreen(Window window) {
		GraphicsConfiguration gc = window.getGraphicsConfiguration();
		Rectangle screen = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		screen.x += insets.left;
		screen.y += insets.top;
		screen.width -= insets.left + insets.right;
		screen.height -= insets.top + insets.bottom;
		Rectangle r = window.getBounds();
		r.x = Math.max(screen.x, Math.min(r.x, screen.x + screen.width - r.width));
		r.y = Math.max(screen.y, Math.min(r.y, screen.y + screen.height - r.height));
		window.setLocation(r.x, r.y);
	}

	/**
	 * Returns a menu bar of the given menus: each an array of its title and
	 * then its actions, "-" for a separator.
	 */
	public static JMenuBar createMenuBar(Object[] menus) {
		JMenuBar bar = new JMenuBar();
		for(int i = 0;i < menus.length;i++) {
			Object[] items = (Object[])menus[i];
			JMenu menu = new JMenu((String)items[0]);
			for(int j = 1;j < items.length;j++) {
				if(SEPARATOR.equals(items[j]))
					menu.addSeparator();
				else
					menu.add((Action)items[j]);
			}
			bar.add(menu);
		}
		return bar;
	}

	/**
	 * Returns a tool bar of the given actions, "-" for a separator.
	 */
	public static JToolBar createToolBar(Object[] items) {
		JToolBar bar = new JToolBar();
		for(int i = 0;i < items.length;i++) {
			if(SEPARATOR.equals(items[i]))
				bar.addSeparator();
			else
				bar.add((Action)items[i]);
		}
		return bar;
	}

	/**
	 * Adds every element of the list model to the collection.
	 *
	 * @return the collection
	 */
	public static Collection collectAll(ListModel model, Collection c) {
		for(int i = 0;i < model.getSize();i++)
			c.add(model.getElementAt(i));
		return c;
	}

	/**
	 * Returns the index of the first element equal to the item, -1 when
	 * there is none.
	 */
	public static int indexOf(ListModel model, Object item) {
		for(int i = 0;i < model.getSize();i++) {
			Object e = model.getElementAt(i);
			if(item == null? e == null : item.equals(e))
				return i;
		}
		return -1;
	}
}
