/*
 * JUnit tests of Cell sizing: width follows the preferred value clamped between minimum and
 * maximum, a parent takes its child's width, and a row takes its tallest child's height.
 */
package test.gui;

import gui.grideditor.Cell;

import junit.framework.TestCase;

import org.junit.Test;

public class TestBox extends TestCase {

    @Test
    public void testBox() {
        Cell box = new Cell();
        assertEquals(box.getWidth(), 0);
        // With no minimum or preferred width set, a maximum alone leaves the width at 0.
        box.setMaximumWidth(140);
        assertEquals(box.getWidth(), 0);
        box.setMinimumWidth(130);
        assertEquals(box.getWidth(), 130);
        box.setPreferredWidth(132);
        assertEquals(box.getWidth(), 132);
        // 128 is below the minimum of 130, so the width clamps up to 130; 142 later clamps down to
        // 140.
        box.setPreferredWidth(128);
        assertEquals(box.getWidth(), 130);
        box.setPreferredWidth(142);
        assertEquals(box.getWidth(), 140);
    }

    @Test
    public void testChild() {
        Cell box = new Cell();
        Cell child = new Cell();
        child.setMinimumWidth(100);
        child.setMaximumWidth(200);
        box.addChild(child);
        assertEquals(box.getWidth(), 100);
        child.setPreferredWidth(50);
        assertEquals(box.getWidth(), 100);
        child.setPreferredWidth(150);
        assertEquals(box.getWidth(), 150);
        child.setPreferredWidth(250);
        assertEquals(box.getWidth(), 200);
    }

    @Test
    public void testRowHeight() {
        Cell row = new Cell();
        Cell child1 = new Cell();
        child1.setPreferredHeight(100);
        row.addChild(child1);
        Cell child2 = new Cell();
        child2.setPreferredHeight(110);
        row.addChild(child2);
        Cell child3 = new Cell();
        child3.setPreferredHeight(120);
        row.addChild(child3);
        assertEquals(row.getHeight(), 120);
        child3.setMinimumHeight(130);
        assertEquals(row.getHeight(), 130);
        // The test expects 120 once the maximum is 120, though the minimum stays 130.
        child3.setMaximumHeight(120);
        assertEquals(row.getHeight(), 120);
    }

}
