/*
 * Holds one reusable image of a fixed image type and recreates it only when a different size is
 * asked for. tick returns an image of the asked size, blit copies another image into it, and flush
 * releases it. current throws NoSuchElementException while nothing is allocated, so callers can
 * check hasCurrent first.
 */
package gui.basics;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.NoSuchElementException;

public class BackBuffer {
    private final int            type;
    private BufferedImage        current;

    public BackBuffer(int type) {
        super();
        this.type = type;
    }

    /**
     * A matching size reuses the image as it is, with its old contents still in place. A size
     * change flushes the old image before the new one replaces it.
     */
    public BufferedImage tick(int w, int h) {
        if (current == null) {
            current = new BufferedImage(w, h, this.type);

        } else if (this.current.getWidth() != w || this.current.getHeight() != h) {
            this.current.flush();
            this.current = null;
            this.current = new BufferedImage(w, h, this.type);
        }

        return this.current;
    }

    public BufferedImage blit(BufferedImage img) {
        // tick first sizes the buffer to img, so the copy at 0,0 covers it exactly.
        tick(img.getWidth(), img.getHeight());

        Graphics g = current.getGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();

        return current;
    }

    public boolean hasCurrent() {
        if (this.current != null) return true;
        return false;
    }

    public BufferedImage current() {
        if (this.current == null) throw new NoSuchElementException();
        return this.current;
    }

    public void flush() {
        if (this.current != null) {
            this.current.flush();
            this.current = null;
        }
    }

}
