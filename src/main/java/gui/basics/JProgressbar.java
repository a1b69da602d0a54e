/*
 * A custom-painted progress bar panel. It draws a one-pixel border, a filled background, a bar
 * whose width follows value against total, and an optional centred text label. Each setter stores
 * its argument and calls repaint, so the change shows on the next paint. Whenever value or total
 * changes, value is pulled down so it never exceeds total.
 */
package gui.basics;

import quarovan.math.EasyMath;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.JPanel;

public class JProgressbar extends JPanel
{
	public JProgressbar()
	{
		this(0);
	}
	
	public JProgressbar(int total)
	{
		// The field starts at 0, so setTotal(0) returns at once through its equality check.
		this.setTotal(total);
		
		this.setFont(new Font("arial", Font.PLAIN, 10));
	}
	
	private int total;
	private int value;
	
	public void setTotal(int total)
	{
		// Skips the clamp and repaint when nothing changes.
		if (this.total == total)
			return;
			
		this.total = total;
		this.clamp();
		this.repaint();
	}
	
	public int getTotal()
	{
		return this.total;
	}
	
	public void setValue(int value)
	{
		if (this.value == value)
			return;
			
		this.value = value;
		this.clamp();
		this.repaint();
	}
	
	public int getValue()
	{
		return this.value;
	}
	
	private void clamp()
	{
		// Only the upper bound is enforced, and a negative value stays as it is. Lowering total
		// drags value down with it: value 80 with setTotal(50) becomes 50, and raising total again
		// later does not bring back 80.
		this.value = Math.min(this.value, this.total);
	}
	
	private Paint background = Color.BLACK;
	
	public void setBackgroundPaint(Paint background)
	{
		this.background = background;
		this.repaint();
	}
	
	public Paint getBackgroundPaint()
	{
		return this.background;
	}
	
	private Paint bar = Color.BLACK;
	
	public void setBarPaint(Paint bar)
	{
		this.bar = bar;
		this.repaint();
	}
	
	public Paint getBarPaint()
	{
		return this.bar;
	}
	
	private Paint label = Color.BLACK;
	private String text;
	
	public void setLabelPaint(Paint label)
	{
		this.label = label;
		this.repaint();
	}
	
	public Paint getLabelPaint()
	{
		return this.label;
	}
	
	public void setLabel(String label)
	{
		this.text = label;
		this.repaint();
	}
	
	public String getLabel()
	{
		return this.text;
	}
	
	private Paint border = Color.BLACK;
	
	public void setBorderPaint(Paint border)
	{
		this.border = border;
		this.repaint();
	}
	
	public Paint getBorderPaint()
	{
		return this.border;
	}
	
	@Override
	public void paintComponent(Graphics g_)
	{
		super.paintComponent(g_);
		
		int w = this.getWidth();
		int h = this.getHeight();
		
		// The bar width in pixels comes from EasyMath.interpolate, given value, total and the
		// inner width w - 2.
		int size = (int) EasyMath.interpolate(this.value, 0.0f, this.total, 1.0f, w - 2);
		
		Graphics2D g = (Graphics2D) g_;
		
		// The layers are drawn in order: border, then the background inside it, then the bar on
		// top. Any layer whose paint is null is skipped, which lets the panel's own background
		// from super.paintComponent show through.
		Paint pbo = this.getBorderPaint();
		if (pbo != null)
		{
			g.setPaint(pbo);
			g.drawRect(0, 0, w - 1, h - 1);
		}
		
		Paint pbg = this.getBackgroundPaint();
		if (pbg != null)
		{
			g.setPaint(pbg);
			g.fillRect(1, 1, w - 2, h - 2);
		}
		
		Paint pba = this.getBarPaint();
		if (pba != null)
		{
			g.setPaint(pba);
			g.fillRect(1, 1, size, h - 2);
		}
		
		Paint pla = this.getLabelPaint();
		if (pla != null && this.text != null)
		{
			g.setFont(this.getFont());
			FontMetrics fm = g.getFontMetrics();
			
			// x centres the text. The baseline y is the vertical middle plus a quarter of the
			// ascent: a height of 20 and an ascent of 8 give y = 10 + 2 = 12.
			int x = (this.getWidth() - fm.stringWidth(this.text)) / 2;
			int y = (this.getHeight() / 2) + fm.getAscent() / 4;
			
			g.setPaint(pla);
			g.drawString(this.text, x, y);
		}
	}
}
