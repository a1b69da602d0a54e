/*
 * Shows one label per suggestion in a white bordered column and keeps one highlighted index,
 * currIndex, where -1 means none. Hovering a label highlights it and releasing the mouse on it
 * applies it. JAutoComplete drives next, prev and getSelectedItem from the keyboard, and apply
 * hands the chosen item back to that field, which closes the popup.
 */
package gui.autocomplete;

import gui.layout.RowLayoutManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class JAutoCompleteResults<T> extends JPanel {

	private final JAutoComplete<T> auto;
	private final List<JAutoCompleteItem<T>> items;

	public JAutoCompleteResults(JAutoComplete<T> auto, List<JAutoCompleteItem<T>> items) {
		this.auto = auto;

		// Copied because JAutoComplete clears and refills the list it passes in on the next
		// keystroke.
		List<JAutoCompleteItem<T>> copy = new ArrayList<JAutoCompleteItem<T>>();
		copy.addAll(items);
		this.items = copy;

		this.setLayout(new RowLayoutManager());
		this.setBackground(Color.WHITE);
		this.setBorder(new LineBorder(SystemColor.windowBorder));

		int i = 0;
		int w = 64;
		for (JAutoCompleteItem<T> item : this.items) {
			final int k = i++;
			String text;
			// len 0 means there is nothing to underline. Otherwise the name is split at off and
			// off+len and the middle part is underlined through HTML, so "abcdef" with off 2 and
			// len 2 becomes <html>ab<u>cd</u>ef</html>.
			if (item.len == 0) {
				text = item.getName();
			}
			else {
				String a = item.getName().substring(0, item.off);
				String b = item.getName().substring(item.off, item.off + item.len);
				String c = item.getName().substring(item.off + item.len);
				text = new StringBuilder("<html>").append(a).append("<u>").append(b).append("</u>").append(c).append("</html>").toString();
			}

			JLabel lab = new JLabel(text);
			lab.setForeground(SystemColor.textText);
			lab.setBackground(SystemColor.text);
			lab.setOpaque(true);
			lab.setBorder(new EmptyBorder(2, 2, 2, 2));
			this.add(lab, "fill");
			lab.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent e) {
					JAutoCompleteResults.this.select(k);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					JAutoCompleteResults.this.select(k);
					JAutoCompleteResults.this.apply();
				}
			});

			if (lab.getPreferredSize().width > w) {
				w = lab.getPreferredSize().width;
			}
		}

		Dimension dim = this.getPreferredSize();
		// Widens the list by 20 percent with a floor of 128 pixels: 200 becomes 240, and 90
		// becomes 108 and then 128.
		dim.width = (int) Math.floor(dim.width * 1.2f);
		if (dim.width < 128) {
			dim.width = 128;
		}
		this.setPreferredSize(dim);
	}

	private int currIndex = -1;

	/**
	 * Wraps around: from the last item next goes to 0, and prev from 0 goes to the last item.
	 */
	public void next() {
		int index = this.currIndex + 1;
		index = (index + this.items.size()) % this.items.size();
		this.select(index);
	}

	public void prev() {
		int index = this.currIndex - 1;
		index = (index + this.items.size()) % this.items.size();
		this.select(index);
	}

	public void select(int index) {
		// Label index equals item index because labels are the only children and were added in
		// item order; the old label gets its normal colours back before the new one is
		// highlighted.
		if (this.currIndex != -1) {
			this.getComponent(this.currIndex).setForeground(SystemColor.textText);
			this.getComponent(this.currIndex).setBackground(SystemColor.text);
		}
		// -1 only clears the highlight.
		if (index != -1) {
			this.getComponent(index).setForeground(SystemColor.textHighlightText);
			this.getComponent(index).setBackground(SystemColor.textHighlight);
		}

		this.currIndex = index;
	}

	public void apply() {
		if (this.currIndex == -1) {
			return;
		}
		auto.apply(this.items.get(this.currIndex));
	}

	public JAutoCompleteItem<T> getSelectedItem() {
		if (this.currIndex == -1) {
			return null;
		}
		return this.items.get(this.currIndex);
	}
}
