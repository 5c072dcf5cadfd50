/*
 * Paints a 100x70 horizontal DottedBar into an image filled with magenta, once for each pair of
 * horizontal and vertical alignment. No pixel may stay magenta afterwards, so the painting must
 * cover the whole bar.
 */
package torn.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DottedBarTest {

  /** L7: the dots fill the bar for every alignment, SOUTH included. */
  @Test
  public void dotsFillTheBarForEveryAlignment() {
    int[][] aligns = {{DottedBar.WEST, DottedBar.NORTH}, {DottedBar.EAST, DottedBar.NORTH},
                      {DottedBar.WEST, DottedBar.SOUTH}, {DottedBar.EAST, DottedBar.SOUTH}};
    DottedBar bar = new DottedBar(DottedBar.HORIZONTAL);
    bar.setSize(100, 70);
    for (int i = 0; i < aligns.length; i++) {
      BufferedImage image = new BufferedImage(100, 70, BufferedImage.TYPE_INT_RGB);
      Graphics g = image.getGraphics();
      // Magenta marks unpainted pixels; any pixel still that colour after paint is a gap.
      g.setColor(Color.MAGENTA);
      g.fillRect(0, 0, 100, 70);
      // Only the alignment changes between passes; each pass gets a fresh image, so paint left
      // from an earlier pass cannot hide a gap.
      bar.setAlign(aligns[i][0], aligns[i][1]);
      bar.paint(g);
      for (int x = 0; x < 100; x++)
        for (int y = 0; y < 70; y++)
          assertTrue("align " + i + " at " + x + "," + y, image.getRGB(x, y) != Color.MAGENTA.getRGB());
    }
  }
}
