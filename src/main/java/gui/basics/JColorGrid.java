/*
 * Paints an 18 by 14 grid of colour cells, with hue rising from left to right and lightness from
 * top to bottom, all at one shared saturation. Mouse presses, drags and plain moves set that
 * saturation from the pointer's height in the panel and repaint. The grid therefore changes as the
 * pointer moves up and down.
 */
package gui.basics;

import quarovan.math.EasyMath;
import quarovan.misc.ColorHSL;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class JColorGrid extends JPanel implements MouseListener, MouseMotionListener {

    public JColorGrid() {
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        float[] hsl = new float[3];
        int[] rgb = new int[3];

        // Gaps and padding are all zero, so the cells touch each other and the panel's edges.
        final int GAP_X = 0;
        final int GAP_Y = 0;
        final int PAD_X = 0;
        final int PAD_Y = 0;

        final int BOXES_X = 18; // hue
        final int BOXES_Y = 14; // lightness

        int wAvailable = this.getWidth() - PAD_X * 2;
        int hAvailable = this.getHeight() - PAD_Y * 2;

        // Integer division can leave a strip unpainted at the right and bottom. For example, a
        // width of 200 gives cells of 11 pixels, which covers 198 pixels and leaves 2.
        int wCell = wAvailable / BOXES_X;
        int hCell = hAvailable / BOXES_Y;

        for (int y = 0; y < BOXES_Y; y++) {
            for (int x = 0; x < BOXES_X; x++) {

                int xOff = PAD_X + (wCell + GAP_X) * x;
                int yOff = PAD_Y + (hCell + GAP_Y) * y;

                // Column 0 maps to hue 0.0 and column 17 to 1.0. Rows map to lightness in the same
                // way, from 0.0 at the top to 1.0 at the bottom.
                hsl[0] = EasyMath.interpolate(x, 0.0f, BOXES_X - 1, 0.0f, 1.0f);
                hsl[1] = this.saturation;
                hsl[2] = EasyMath.interpolate(y, 0.0f, BOXES_Y - 1, 0.0f, 1.0f);
                ColorHSL.hsl2rgb(hsl, rgb);
                int pixel = ColorHSL.arr2rgb(rgb);

                g.setColor(new Color(pixel));
                g.fillRect(xOff, yOff, wCell, hCell);
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        this.adjustSaturationEvent(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        this.adjustSaturationEvent(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {};

    @Override
    public void mouseExited(MouseEvent e) {};

    /**
     * This starting value is used until the first mouse event.
     */
    private float saturation = 0.75f;

    private void adjustSaturationEvent(MouseEvent e) {
        // The pointer's y divided by the panel height. For example, y 50 in a 200-pixel panel
        // gives 0.25.
        this.saturation = (float) e.getY() / this.getHeight();
        this.repaint();
    }

    @Override
    public void mousePressed(MouseEvent e) {
        this.adjustSaturationEvent(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

}
