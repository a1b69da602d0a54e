/*
 * Stacks a saturation slider above a colour palette and links the two in both directions. The
 * slider sets the palette's saturation to value over maximum, and attach lets the palette move the
 * slider to its own saturation.
 */
package gui.basics;

import gui.layout.RowLayoutManager;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class JColorPaletteSlider extends JPanel {
    final JColorPalette  palette;
    final JImageSlider slider;

    public JColorPaletteSlider(JColorPalette palette) {
        this.palette = palette;

        this.slider = new JImageSlider(0, 0, 256) {
            @Override
            public void onStatusChange() {
                // For example, a value of 192 with a maximum of 256 gives a saturation of 0.75.
                JColorPaletteSlider.this.palette.setSaturation((float) this.getValue() / this.getMaximum());
            }
        };

        this.slider.setBackground(Color.BLACK);
        this.slider.setTickInterval(16, 64, true);
        this.slider.setForeground(Color.WHITE);

        // Must run after the slider exists so the palette can push its saturation onto it.
        this.palette.attach(this.slider);

        // The slider is 16 pixels tall and as wide as the palette's preferred width.
        this.slider.setPreferredSize(new Dimension(this.palette.getPreferredSize().width, 16));

        this.setLayout(new RowLayoutManager(8, true));
        this.setBackground(Color.BLACK);

        this.add(this.slider, "North");
        this.add(this.palette, "Center");
    }

}
