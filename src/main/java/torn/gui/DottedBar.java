/*
 * Paints a textured dotted bar by tiling one 64 by 64 dot image over the component's area inside
 * its margin. The image is built once, from the device configuration of the first Graphics that
 * paints, and is then kept in a static field shared by every bar. The alignment picks the corner
 * that tiling starts from, so whole tiles line up with that corner and the last tile is cut off at
 * the opposite edge. The default minimum and preferred sizes are 4 pixels thick across the bar and
 * 0 along it.
 */
package torn.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Transparency;

import javax.swing.UIManager;

public class DottedBar extends Component  {

  /**
   * orientation constant.
   */
  public static final int HORIZONTAL = 1;

  /**
   * orientation constant.
   */
  public static final int VERTICAL   = 2;

  /**
   * guide dots direction.
   */
  public static final int NORTH = 1;

  /**
   * guide dots direction.
   */
  public static final int SOUTH = 2;

  /**
   * guide dots direction.
   */
  public static final int EAST  = 3;

  /**
   * guide dots direction.
   */
  public static final int WEST  = 4;

  private int  horizontalAlign  = WEST;
  private int  verticalAlign    = NORTH;

  /**
   * No insets.
   */
  private static final Insets defaultMargin = new Insets(0, 0, 0, 0);

  /**
   * Space between the edges of the component and the painted dots.
   */
  private Insets margin = defaultMargin;

  private int       orientation;

  /**
   * Read from the UIManager once, when the class loads, so later look-and-feel changes do not
   * alter the dots.
   */
  private static final Color highlight  = UIManager.getColor("controlHighlight");
  private static final Color shadow     = UIManager.getColor("controlDkShadow");
  private static final Color background = UIManager.getColor("control");

  private static final int   IMAGE_SIZE = 64;
  private static Image image;


  private Dimension minSize;
  private Dimension prefSize;
  private Dimension maxSize;

  public DottedBar(int orientation) {
    this(orientation, defaultMargin);
  }

  public DottedBar(int orientation, Insets margin) {
    assert (orientation == HORIZONTAL || orientation == VERTICAL);
    this.orientation = orientation;
    this.margin = margin;
    // A horizontal bar is 4 pixels high, and a vertical one 4 pixels wide; the preferred size
    // shares the same Dimension object.
    minSize  = orientation == HORIZONTAL? new Dimension(0, 4) : new Dimension(4, 0);
    prefSize = minSize;
    maxSize  = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }


  /**
   * The new margin is only used at the next paint; this method does not repaint.
   */
  public void setMargin(Insets insets) {
    margin = insets;
  }

  public void paint(Graphics g)  {
    Dimension size = getSize();

    int startx   = margin.left;
    int starty   = margin.top;
    int stopx    = size.width  - margin.right;
    int stopy    = size.height - margin.bottom;

    paintDots(g, startx, starty, stopx, stopy, horizontalAlign, verticalAlign);
  }

  public static void paintDots(Graphics g, 
			       int startx, int starty, int stopx, int stopy, 
			       int _horizontalAlign, int _verticalAlign) {
    Image image = getBuffer(g);
    int width   = image.getWidth(null);
    int height  = image.getHeight(null);
    
    // With SOUTH alignment, rows are laid from stopy upward and the last row is clipped at the
    // top; for example starty 0, stopy 100 and height 64 draw rows 36 to 100 and then 0 to 36, the
    // second taking source rows 28 to 64.
    if (_verticalAlign == SOUTH) {
      
      for (int y = stopy; y > starty; y -= height) {
	int dy     = Math.min(y - starty,     height);
	
	// Any horizontal value other than EAST tiles from the left, and any vertical value other than
	// SOUTH tiles from the top.
	if (_horizontalAlign == EAST) {
	  
	  for (int x = stopx; x > startx; x -= width) {
	    int dx = Math.min(x - startx, width);
	    // With EAST alignment the clipped source strip is taken from the right part of the tile,
	    // width-dx to width, so the dots stay aligned to the right edge.
	    g.drawImage(image, x - dx, y - dy, x, y, width - dx, height - dy, width, height, null);
	  }
	  
	} else {
	  
	  for (int x = startx; x < stopx; x += width) {
	    int dx = Math.min(stopx - x, width);
	    g.drawImage(image, x, y - dy, x + dx, y, 0, height - dy, dx, height, null);
	  }
	}
      }
      
    } else {
      
      for (int y = starty; y < stopy; y += height) {
	int dy     = Math.min(stopy - y,      height);
	
	if (_horizontalAlign == EAST) {
	  
	  for (int x = stopx; x > startx; x -= width) {
	    int dx = Math.min(x - startx, width);
	    g.drawImage(image, x - dx, y, x, y + dy, width - dx, 0, width, dy, null);
	  }
	  
	} else {
	  
	  for (int x = startx; x < stopx; x += width) {
	    int dx = Math.min(stopx - x, width);
	    g.drawImage(image, x, y, x + dx, y + dy, 0, 0, dx, dy, null);
	  }
	}
      }
    }
  }


  protected static Image getBuffer(Graphics g) {
    if (image == null) {
      // The cast needs a Graphics2D; the buffer stays tied to the configuration of whichever
      // Graphics created it first.
      image = createBuffer(((Graphics2D)g).getDeviceConfiguration());
    }
    
    return image;
  }

  private static Image createBuffer(GraphicsConfiguration config) {
    Image buffer = config.createCompatibleImage(IMAGE_SIZE, IMAGE_SIZE, Transparency.OPAQUE);
    
    Graphics g = buffer.getGraphics();
    
    g.setColor(background);
    g.fillRect(0, 0, IMAGE_SIZE, IMAGE_SIZE);

    g.setColor(highlight);

    // Each 4 by 4 cell gets highlight pixels at (0,0) and (2,2) and shadow pixels at (1,1) and
    // (3,3); since 64 is a multiple of 4, tiles join without a break in the pattern.
    for (int x = 0; x < IMAGE_SIZE; x += 4) {
      for (int y = 0; y < IMAGE_SIZE; y += 4) {
	g.drawLine(x, y, x, y);
	g.drawLine(x + 2, y + 2, x + 2, y + 2);
      }
    }
    
    g.setColor(shadow);

    for (int x = 0; x < IMAGE_SIZE; x += 4) {
      for (int y = 0; y < IMAGE_SIZE; y += 4) {
	g.drawLine(x + 1, y + 1, x + 1, y + 1);
	g.drawLine(x + 3, y + 3, x + 3, y + 3);
      }
    }

    g.dispose();

    return buffer;
  }

  public Dimension getMinimumSize() {
    return minSize;
  }

  public Dimension getPreferredSize() {
    return prefSize;
  }

  public Dimension getMaximumSize() {
    return maxSize;
  }

  public void setMinimumSize(Dimension minSize) {
    this.minSize = minSize;
  }

  public void setPreferredSize(Dimension prefSize) {
    this.prefSize = prefSize;
  }

  public void setMaximumSize(Dimension maxSize) {
    this.maxSize = maxSize;
  }

  /**
   * The assertions only check the values when assertions are enabled; otherwise any value is
   * stored and treated as WEST or NORTH.
   */
  public void setAlign(int horzAlign, int vertAlign) {
    assert (horzAlign == EAST || horzAlign == WEST);
    assert (vertAlign == NORTH || vertAlign == SOUTH);
    horizontalAlign = horzAlign;
    verticalAlign = vertAlign;
  }


}
