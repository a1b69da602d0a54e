/*
 * Opens a demo window with three buttons, placed by a CellGridLayoutManager over a CellGrid whose
 * column 1 and row 0 are set liquid. The window is then packed, centred on screen and shown.
 */
package gui.infobar;

import quarovan.misc.gui.UserIO;

import gui.grideditor.CellGrid;
import gui.grideditor.CellGridLayoutManager;
import gui.grideditor.ComponentLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Main {

  public static void main(String[] args) {
    UserIO.setSystemLookAndFeel();

    JButton open = new JButton("I don't know what to do");
    JButton close = new JButton("Close this app");
    JButton dunno = new JButton("Dunno");
    dunno.setPreferredSize(new Dimension(96, 48));
    close.setMaximumSize(new Dimension(300, 100));

    CellGrid grid = new CellGrid();
    grid.setLiquidColumn(1);
    grid.setLiquidRow(0);

    JFrame frame = new JFrame();
    {
      frame.setTitle("InfoBar");

      JPanel panel = (JPanel) frame.getContentPane();
      JPanel holder = new JPanel();
      {
        CellGridLayoutManager cc = new CellGridLayoutManager(grid, holder);
        cc.add(open, 0, 0);
        cc.add(close, 1, 0).verticalAlign(ComponentLayout.BOTTOM);
        cc.add(dunno, 0, 1, 2, 1).horizontalAlign(ComponentLayout.LEFT);
        holder.setBackground(SystemColor.control);
      }

      panel.setLayout(new BorderLayout());
      panel.add(holder, BorderLayout.CENTER);

      frame.pack();
      frame.setLocationRelativeTo(null);
      frame.setVisible(true);
      // Closing the window ends the JVM. The Swing default only hides the frame, which would leave
      // the process running.
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

  }

}
