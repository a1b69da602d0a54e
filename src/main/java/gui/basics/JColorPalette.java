/*
 * A round colour picker. The angle of a point around the centre gives the hue, and its distance
 * from the centre gives the lightness, from 1 at the centre to 0 at half the width. Saturation is
 * held separately and kept in step with an attached slider. Presses and drags pick the colour
 * under the pointer, and a release over the hex label drawn bottom-left opens a prompt that takes
 * a hex code or a colour name. calculateHSL and calculateXY convert between points and HSL, so
 * setPickedColor can place the marker on a given colour. The wheel image is drawn snapped into
 * bands, cached, and rebuilt only when the size or saturation changes.
 */
package gui.basics;

import quarovan.math.FastMath;
import quarovan.math.Vec3;
import quarovan.math.VecMath;
import quarovan.misc.ColorHSL;
import quarovan.misc.ImageUtil;
import quarovan.misc.gui.UserIO;
import quarovan.text.Text;
import quarovan.text.TextValues;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class JColorPalette extends JPanel {
    /**
     * Used by the first paint when no colour has been picked yet.
     */
    private final Color initialColor;
    /**
     * Each mouse handler refreshes this flag from hexBox, which paintComponent sets.
     */
    boolean             isInsideHexBox;

    public JColorPalette(Color color) {
        this.initialColor = color;

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // A press on the hex label does not pick a colour; the release handles it instead.
                isInsideHexBox = hexBox.contains(e.getPoint());

                if (!isInsideHexBox) pickColorAt(e.getX(), e.getY());
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                isInsideHexBox = hexBox.contains(e.getPoint());

                if (isInsideHexBox) {
                    try {
                        // The prompt is pre-filled with the current colour's hex.
                        String input = getPickedHex();

                        String q = "Enter the hex-value of the color you want:";
                        String hex = UserIO.question(JColorPalette.this, "Enter your color", q, input);
                        // Cancelling or entering a blank value leaves the colour unchanged.
                        if (hex == null || (hex = hex.trim()).isEmpty()) return;
                        hex = hex.toLowerCase();

                        // Names are looked up after lowercasing, and their shorthand values then
                        // go through the same parsing as typed hex.
                        if (colorNameToHex.containsKey(hex)) {
                            hex = colorNameToHex.get(hex);
                        }

                        // Both the name values and typed input may start with '#', which
                        // Integer.parseInt rejects, so Text.afterIfAny is applied before parsing.
                        hex = Text.afterIfAny(hex, '#');

                        // Each digit is doubled, so "f80" becomes "ff8800".
                        if (hex.length() == 3) { // 3 color hex value
                            hex = new StringBuilder().append(hex.charAt(0)).append(hex.charAt(0)).append(hex.charAt(1)).append(hex.charAt(1)).append(hex.charAt(2)).append(hex.charAt(2)).toString();
                        }

                        int rgb = Integer.parseInt(hex, 16);
                        setPickedColor(new Color(rgb));

                    } catch (NumberFormatException exc) {
                        // Unparseable input is reported on stderr and the colour stays as it was.
                        System.err.println(exc.getMessage());
                    }

                } else {
                    // A release outside the label picks once more at the release point.
                    pickColorAt(e.getX(), e.getY());
                }

            }
        });

        this.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                isInsideHexBox = hexBox.contains(e.getPoint());

                if (!isInsideHexBox) pickColorAt(e.getX(), e.getY());
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                isInsideHexBox = hexBox.contains(e.getPoint());

                if (isInsideHexBox) {
                    // The hand cursor marks the hex label as clickable.
                    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                } else {
                    setCursor(Cursor.getDefaultCursor());
                }
            }

        });
    }

    /**
     * An empty hook that runs at the end of every setPickedColor, whether the colour came from
     * code, the prompt or the mouse.
     */
    public void onStatusChange() {
    }

    private JImageSlider saturationSlider;

    /**
     * Stores the slider, moves it to the current saturation, and recomputes the picked colour if
     * there is one.
     */
    void attach(JImageSlider slider) {
        this.saturationSlider = slider;

        this.applyMouseAndSaturation();
    }

    // saturation

    private float        currentSaturation  = 0.75f;
    /**
     * The saturation the cached wheel image was drawn with. A mismatch with currentSaturation
     * makes paintComponent redraw it.
     */
    private float        previousSaturation = this.currentSaturation;
    Color                picked;
    private BufferedImage colorImage;
    Rectangle            hexBox;

    public void setSaturation(float saturation) {
        this.currentSaturation = saturation;
        this.applyMouseAndSaturation();
    }

    public float getSaturation() {
        return this.currentSaturation;
    }

    // color

    public void setPickedColor(Color color) {
        this.setPickedColor(color, true);
    }

    /**
     * With setXY true, a colour given from outside also sets the saturation, the slider and the
     * marker position. With false, the marker already sits at the pointer and only picked changes.
     */
    private void setPickedColor(Color color, boolean setXY) {
        int[] rgb = ColorHSL.rgb2arr(color.getRGB());
        float[] hsl = new float[3];
        ColorHSL.rgb2hsl(rgb, hsl);

        if (setXY) {
            this.currentSaturation = hsl[1];

            // When this check holds, the saturation is forced to 1.0 and the converted value is
            // ignored.
            if (FastMath.areLowBitsEqual(color.getRGB(), 24)) {
                this.currentSaturation = 1.0f;
            }

            if (this.saturationSlider != null) {
                // For example, a saturation of 0.5 with a maximum of 256 sets the slider to 128.
                this.saturationSlider.setValue((int) (this.currentSaturation * this.saturationSlider.getMaximum()));
            }
        }

        int[] xy = new int[2];
        // The position is computed from the panel's current size.
        this.calculateXY(hsl, this.getWidth(), this.getHeight(), xy);

        if (setXY) {
            this.xMouse = xy[0];
            this.yMouse = xy[1];
        }

        this.picked = color;

        this.onStatusChange();

        this.repaint();
    }

    public Color getPickedColor() {
        return this.picked;
    }

    // paint

    public String getPickedHex() {
        // Skips the first two characters of the hexValueOf text and keeps the next six after a
        // '#'.
        return new StringBuilder("#").append(TextValues.hexValueOf(this.picked.getRGB()).substring(2, 8)).toString();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The first paint selects the initial colour. setPickedColor then asks for another
        // repaint.
        if (this.picked == null) this.setPickedColor(this.initialColor);

        int w = this.getWidth();
        int h = this.getHeight();

        // The wheel is re-rendered only when the size or the saturation has changed since the last
        // build, and the old image is flushed first.
        if (this.colorImage == null || this.colorImage.getWidth() != w || this.colorImage.getHeight() != h || this.currentSaturation != this.previousSaturation) {
            if (this.colorImage != null) this.colorImage.flush();
            // Scale 2 renders the wheel at twice the width and height, and it is then halved back
            // to panel size.
            this.colorImage = this.createColorImage(w, h, 2);
            this.previousSaturation = this.currentSaturation;
        }

        g.drawImage(this.colorImage, 0, 0, null);

        // XOR mode keeps the 9x9 cross visible over any colour. XOR mode is still set when the hex
        // text is drawn.
        g.setXORMode(Color.WHITE);
        g.drawLine(this.xMouse - 4, this.yMouse - 4, this.xMouse + 4, this.yMouse + 4);
        g.drawLine(this.xMouse - 4, this.yMouse + 4, this.xMouse + 4, this.yMouse - 4);

        String hex = this.getPickedHex();

        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));

        FontMetrics fm = g.getFontMetrics();
        int sw = fm.stringWidth(hex);
        int sh = fm.getAscent();
        g.drawString(hex, 3, h - 3);

        // The hit box spans the text's width and its ascent above the baseline at h - 3. The mouse
        // handlers test against it.
        this.hexBox = new Rectangle(3, h - 3 - sh, sw, sh);

    }

    // mouse

    public int xMouse = -1;
    public int yMouse = -1;

    void pickColorAt(int x, int y) {
        // Clamps the point into the panel. For example, x -10 becomes 0, and x 500 on a 400-wide
        // panel becomes 399.
        x = Math.max(0, x);
        y = Math.max(0, y);

        x = Math.min(x, this.getWidth() - 1);
        y = Math.min(y, this.getHeight() - 1);

        this.xMouse = x;
        this.yMouse = y;

        this.applyMouseAndSaturation();
    }

    void applyMouseAndSaturation() {
        if (this.saturationSlider != null) {
            this.saturationSlider.setValue((int) (this.currentSaturation * this.saturationSlider.getMaximum()));
        }

        // Until a colour exists, only the slider is updated.
        if (this.picked == null) return;

        float[] hsl = new float[3];
        int[] rgb = new int[3];

        // Snapping is off here, so the colour follows the exact point rather than the band drawn
        // under it.
        this.calculateHSL(this.xMouse, this.yMouse, this.getWidth(), this.getHeight(), hsl, false);
        ColorHSL.hsl2rgb(hsl, rgb);

        int pixel = ColorHSL.arr2rgb(rgb);

        this.setPickedColor(new Color(pixel), false);
    }

    // image oriented stuff

    final private BufferedImage createColorImage(int w, int h, int scale) {
        w *= scale;
        h *= scale;

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

        float[] hsl = new float[3];
        int[] rgb = new int[3];

        // Pixels are written straight into the image's int array in row-major order, at index y *
        // w + x.
        int[] pixels = ImageUtil.accessRasterIntArray(img);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                this.calculateHSL(x, y, w, h, hsl, true);
                ColorHSL.hsl2rgb(hsl, rgb);

                pixels[y * w + x] = ColorHSL.arr2rgb(rgb);
            }
        }

        // Each pass halves the image, so scale 2 gives one pass and scale 4 gives two.
        while ((scale /= 2) > 0) {
            img = ImageUtil.scaleHalfIntRGB(img);
        }

        return img;
    }

    private void calculateHSL(int x, int y, int w, int h, final float[] hsl, boolean snap) {
        // The half sizes use integer division. When atan2Deg returns degrees, a point straight
        // right of the centre gets 0 + 150 = 150, which is a hue of about 0.42.
        float angle = FastMath.atan2Deg(y - h / 2, x - w / 2) + 150;
        // The distance is divided by half the width, so a point on that radius gets 1.0 and the
        // centre 0.0.
        float distance = VecMath.distanceFlat(new Vec3(w / 2, 0.0f, h / 2), new Vec3(x, 0.0f, y)) / (w / 2);

        if (snap) {
            int angleSegments = 30;
            int distanceSnap = 14;

            int angleSnap = 360 / angleSegments;
            // With 12-degree segments, 157 becomes (int)(151) / 12 * 12 + 6 = 150, and 150 also
            // stays 150, so each band is 12 degrees wide.
            angle = (int) (angle - angleSnap * 0.5f) / angleSnap * angleSnap + angleSnap / 2;

            // Distance is cut down to fourteenths. For example, 0.53 becomes 7 / 14 = 0.5.
            distance = (int) (distance * distanceSnap) / (float) distanceSnap;
        }

        hsl[0] = angle / 360.0f;
        hsl[1] = this.currentSaturation;
        // Lightness falls from 1 at the centre to 0 at the radius.
        hsl[2] = 1.0f - distance;
    }

    private void calculateXY(final float[] hsl, int w, int h, final int[] xy) {
        // Lightness 0 always places the marker at the top-left corner.
        if (hsl[2] == 0.0f) {
            xy[0] = 0;
            xy[1] = 0;
            return;
        }

        // Reverses calculateHSL without snapping. For example, hue 150/360 with lightness 0.5 on a
        // 200x200 panel gives angle 0 and distance 50, so the marker lands at (150, 100).
        float angle = hsl[0] * 360 - 150;
        float distance = (1.0f - hsl[2]) * (w / 2);

        xy[0] = w / 2 + (int) (Math.cos(Math.toRadians(angle)) * distance);
        xy[1] = h / 2 + (int) (Math.sin(Math.toRadians(angle)) * distance);
    }

    /**
     * Keys are lowercase because input is lowercased before lookup. Each value is a three-digit
     * shorthand, so it is expanded like typed input.
     */
    static Map<String, String> colorNameToHex = new HashMap<String, String>();

    static {
        colorNameToHex.put("black", "#000");
        colorNameToHex.put("darkgrey", "#888");
        colorNameToHex.put("darkgray", "#888");
        colorNameToHex.put("grey", "#aaa");
        colorNameToHex.put("gray", "#aaa");
        colorNameToHex.put("lightgrey", "#ccc");
        colorNameToHex.put("lightgray", "#ccc");
        colorNameToHex.put("white", "#fff");

        colorNameToHex.put("red", "#f00");
        colorNameToHex.put("orange", "#f80");
        colorNameToHex.put("yellow", "#ff0");
        colorNameToHex.put("green", "#0f0");
        colorNameToHex.put("cyan", "#0ff");
        colorNameToHex.put("blue", "#00f");
        colorNameToHex.put("purple", "#f0f");
    }

}
