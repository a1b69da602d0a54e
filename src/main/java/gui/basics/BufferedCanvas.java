/*
 * Double-buffers an AWT canvas. update paints into an offscreen RGB image the size of the canvas,
 * fills it with the background colour, lets paint draw on it, then copies it to the screen in one
 * drawImage. The image is kept between updates, replaced when the canvas size changes and released
 * when the canvas loses its peer.
 */
package gui.basics;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

@SuppressWarnings("serial")
public class BufferedCanvas extends Canvas {
    private BufferedImage buffer;

    @Override
    public void addNotify() {
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        super.removeNotify();

        // Drops the buffer when the peer goes away, so a later update builds a fresh one.
        if (this.buffer != null) {
            this.buffer.flush();
            this.buffer = null;
        }
    }

    @Override
    public void update(Graphics g) {
        int w = this.getWidth();
        int h = this.getHeight();

        // A buffer of the wrong size is flushed here and rebuilt further down at the new size.
        if (this.buffer != null) {
            boolean discard = false;
            discard |= this.buffer.getWidth() != w;
            discard |= this.buffer.getHeight() != h;

            if (discard) {
                this.buffer.flush();
                this.buffer = null;
            }
        }

        // Nothing to draw when either side is 0.
        if (w == 0 || h == 0) return;
        if (this.buffer == null) {
            this.buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        }

        Graphics g2 = this.buffer.getGraphics();
        g2.setColor(this.getBackground());
        // The image is reused between updates, so it must be cleared to the background colour each
        // time, or the previous frame would show through.
        g2.fillRect(0, 0, w, h);

        paint(g2); // calls paint(Graphics)

        g2.dispose();

        // Only this single copy reaches the screen, so no partly drawn frame is shown.
        g.drawImage(this.buffer, 0, 0, null);
    }

}
