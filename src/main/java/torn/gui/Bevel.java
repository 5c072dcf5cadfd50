package torn.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

/**
 * An etched horizontal line, drawn across the middle of the component. It takes any width, so
 * beside a title in a horizontal box it fills the room the title leaves.
 */
public class Bevel extends JComponent {

    private final int thickness;
    private final int etchType;

    /**
     * @param thickness height of the line; its upper half is drawn in one colour, the rest in the other.
     * @param etchType EtchedBorder.LOWERED or EtchedBorder.RAISED.
     */
    public Bevel(int thickness, int etchType) {
        this.thickness = thickness;
        this.etchType = etchType;
    }

    public Dimension getMinimumSize() {
        return new Dimension(0, thickness);
    }

    public Dimension getPreferredSize() {
        return new Dimension(0, thickness);
    }

    public Dimension getMaximumSize() {
        return new Dimension(Short.MAX_VALUE, thickness);
    }

    protected void paintComponent(Graphics g) {
        Color shadow = UIManager.getColor("controlShadow");
        Color highlight = UIManager.getColor("controlLtHighlight");
        int upper = thickness / 2;
        int y = (getHeight() - thickness) / 2;

        g.setColor(etchType == EtchedBorder.LOWERED ? shadow : highlight);
        g.fillRect(0, y, getWidth(), upper);
        g.setColor(etchType == EtchedBorder.LOWERED ? highlight : shadow);
        g.fillRect(0, y + upper, getWidth(), thickness - upper);
    }
}
