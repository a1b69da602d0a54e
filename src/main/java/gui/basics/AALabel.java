/*
 * A label that turns on antialiasing before Swing paints it, and whose preferred size is measured
 * from its text alone: the pixel width of the text in its font, and the font's line height.
 */
package gui.basics;

import quarovan.misc.gui.GraphicsUtil;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

@SuppressWarnings("serial")
public class AALabel extends JLabel {
    public AALabel() {
        this(null);
    }

    public AALabel(String text) {
        setText(text);
    }

    @Override
    public Dimension getPreferredSize() {
        // Font metrics come from a throwaway 1x1 image, so the size can be measured without the
        // label's own graphics.
        BufferedImage px = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics g = px.getGraphics();

        FontMetrics fm = g.getFontMetrics(this.getFont());
        g.dispose();

        // A null text gives width 0, but the height is still one line of the font.
        return new Dimension(this.getText() == null ? 0 : fm.stringWidth(this.getText()), fm.getHeight());
    }

    @Override
    public void paintComponent(Graphics g) {
        // GraphicsUtil.enableAA runs on g before super paints, so its settings apply to the
        // label's text.
        GraphicsUtil.enableAA(g);
        super.paintComponent(g);
    }

}
