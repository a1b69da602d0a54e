/*
 * A vertical, non-cycling gradient from c1 at y = 0 to c2 at y = h. The Component form uses the
 * larger of the component's current and preferred heights.
 */
package gui.basics;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;

public class StraightGradientPaint extends GradientPaint
{
	public StraightGradientPaint(Color c1, Color c2, int h)
	{
		super(0, 0, c1, 0, h, c2, false);
	}
	
	public StraightGradientPaint(Color c1, Color c2, Component c)
	{
		super(0, 0, c1, 0, Math.max(c.getHeight(), c.getPreferredSize().height), c2, false);
	}
}
