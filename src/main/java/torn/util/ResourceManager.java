package torn.util;

import java.awt.Cursor;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Gives the library's icons and cursors. Icons are read from the class path
 * folder <code>torn/images/</code>.
 */
public final class ResourceManager {

	private static final String IMAGE_FOLDER = "torn/images/";

	private ResourceManager() {
	}

	/**
	 * Returns the icon at the given path under the images folder; an empty
	 * icon when there is no such image.
	 */
	public static ImageIcon getIcon(String path) {
		URL url = ResourceManager.class.getClassLoader().getResource(IMAGE_FOLDER + path);
		if(url == null)
			return new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		return new ImageIcon(url);
	}

	/**
	 * Returns a cursor by name: "HAND" (over something that can be dragged)
	 * or "HAND-DRAG" (while dragging); the default cursor for other names.
	 */
	public static Cursor getCursor(String name) {
		if("HAND".equals(name))
			return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		if("HAND-DRAG".equals(name))
			return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		return Cursor.getDefaultCursor();
	}
}
