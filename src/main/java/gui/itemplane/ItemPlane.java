/*
 * A Swing panel that holds a graph of ItemPlaneNodes and paints it over a tiled checkerboard, with
 * a pan offset and a zoom scale. It draws the connections between nodes and runs values through
 * the graph from one input node to one output node. Mouse events go to a MostSensibleListener
 * built from a connection listener and a dragging listener. Typed keys are caught on the root
 * window while the panel is in a hierarchy. Nodes must be added in order: setInputNode on an empty
 * plane, then addNode, then setOutputNode, after which no node can be added. Plane coordinates are
 * view coordinates times scale plus viewOffset.
 */
package gui.itemplane;

import quarovan.math.EasyMath;
import quarovan.misc.ImageUtil;
import quarovan.misc.gui.GraphicsUtil;
import quarovan.misc.gui.UserIO;
import quarovan.util.SetUtil;

import gui.itemplane.view.ItemPlaneNodeConnectionListener;
import gui.itemplane.view.ItemPlaneNodeDraggingListener;
import gui.itemplane.view.MostSensibleListener;
import gui.itemplane.view.SensibleListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ItemPlane extends JPanel
{
    /**
     * Registered in the constructor as both the mouse listener and the mouse-motion listener. It
     * wraps the connection and dragging listeners.
     */
    private final MostSensibleListener listener;

    ItemPlaneNode inputNode;
    ItemPlaneNode outputNode;
    /**
     * Order matters: nodeAtView returns the first node that contains the point, and painting runs
     * back to front. So earlier nodes both win hit tests and are drawn on top.
     */
    final List<ItemPlaneNode> nodes = new ArrayList<>();

    public ItemPlane()
    {
        SensibleListener[] listeners = new SensibleListener[2];
        listeners[0] = new ItemPlaneNodeConnectionListener(this);
        listeners[1] = new ItemPlaneNodeDraggingListener(this);
        listener = new MostSensibleListener(listeners);

        super.addMouseListener(listener);
        super.addMouseMotionListener(listener);

        setOpaque(true);
    }

    @Override
    public void addNotify()
    {
        super.addNotify();

        // The root only exists once the panel is in a hierarchy. Each call adds a key listener to
        // it, which removeNotify takes off again.
        SwingUtilities.getRoot(this).addKeyListener(keys = new KeyAdapter()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                // Space prints each node's rectangle as a Java statement, numbered from 0, for
                // example "Rectangle rect0 = new Rectangle(10,20,100,50);".
                if (e.getKeyChar() == ' ')
                {
                    int c = 0;
                    for (ItemPlaneNode node : nodes)
                    {
                        Rectangle r = node.rect();
                        System.out.println("Rectangle rect" + (c++) + " = new Rectangle(" + r.x + "," + r.y + "," + r.width + "," + r.height + ");");
                    }
                }

                if (e.getKeyChar() == 'q')
                {
                    Object input = UserIO.question(ItemPlane.this, "Input", "Enter your input value:");
                    Object output = null;

                    // 'q' times 1024 runs and shows the result of the last one. It needs both the
                    // input and output node set. The mean is integer microseconds, e.g. 5,000,000
                    // ns / 1000 / 1024 = 4 us.
                    int runs = 1024;

                    long t0 = System.nanoTime();
                    {
                        for (int i = 0; i < runs; i++)
                            output = processValue(input);
                    }
                    long t1 = System.nanoTime();

                    UserIO.say(ItemPlane.this, "Output", output + " (took: " + ((t1 - t0) / 1000 / runs) + "us)");
                }

                if (e.getKeyChar() == '-')
                {
                    // A larger scale shrinks the drawing, because paintComponent scales by
                    // 1/scale, so '-' zooms out and '=' zooms in. setScale clamps to 1..4, so
                    // presses past either end change nothing.
                    float scale = getScale();
                    scale += 0.1f;
                    setScale(scale);
                }

                if (e.getKeyChar() == '=')
                {
                    float scale = getScale();
                    scale -= 0.1f;
                    setScale(scale);
                }
            }
        });
    }

    /**
     * Holds the adapter from the latest addNotify so that removeNotify can take that same instance
     * off the root.
     */
    private KeyAdapter keys;

    @Override
    public void removeNotify()
    {
        SwingUtilities.getRoot(this).removeKeyListener(keys);
        super.removeNotify();
    }

    public void addNode(ItemPlaneNode node)
    {
        // Once the output node is set, the node list is closed.
        if (outputNode != null) throw new IllegalStateException();

        nodes.add(node);
        repaint();
    }

    public void setInputNode(ItemPlaneNode input)
    {
        // The input node has to be the first node, so it always sits at index 0 of nodes.
        if (!nodes.isEmpty()) throw new IllegalStateException();

        addNode(input);
        inputNode = input;
    }

    public void setOutputNode(ItemPlaneNode output)
    {
        // Needs at least one node already present, normally the input node.
        if (nodes.isEmpty()) throw new IllegalStateException();

        addNode(output);
        outputNode = output;
    }

    public ItemPlaneNode getInputNode()
    {
        return inputNode;
    }

    public ItemPlaneNode getOutputNode()
    {
        return outputNode;
    }

    /**
     * The first reset must come before forceResult. The input node is usually upstream of the
     * output node, so resetting afterwards would clear the forced value. The second reset drops
     * the forced value and the multi-output caches so they cannot leak into the next call.
     */
    public Object processValue(Object value)
    {
        outputNode.resetBackwards();
        inputNode.forceResult(value);
        Object result = outputNode.fetchInput();
        outputNode.resetBackwards();
        return result;
    }

    public ItemPlaneNode nodeAtView(Point p)
    {
        // convertToReal changes the passed Point itself, so the caller's point ends up in plane
        // coordinates.
        p = convertToReal(p);

        for (ItemPlaneNode node : nodes)
        {
            if (node.contains(p.x, p.y)) return node;
        }
        return null;
    }

    /**
     * In plane units, i.e. already multiplied by scale. It is the plane point shown at the panel's
     * top-left corner.
     */
    private Point viewOffset = new Point();

    /**
     * Centres the view on the average of all node centres. Example: centres (100,50) and (300,150)
     * average to (200,100). A 400x300 panel at scale 1 then gives offset (0,-50), which puts that
     * average in the middle of the panel.
     */
    public void setDefaultViewOffset()
    {
        float x = 0f;
        float y = 0f;
        for (ItemPlaneNode node : nodes)
        {
            x += node.rect().x + node.rect().width / 2;
            y += node.rect().y + node.rect().height / 2;
        }
        x /= nodes.size();
        y /= nodes.size();

        x -= getWidth() * scale / 2f;
        y -= getHeight() * scale / 2f;

        viewOffset.setLocation(x, y);
        repaint();
    }

    public void shiftViewOffset(int dx, int dy)
    {
        // View pixels are turned into plane units and truncated, e.g. dx=3 at scale 1.5 moves the
        // offset by 4.
        viewOffset.translate((int) (dx * scale), (int) (dy * scale));
        repaint();
    }

    public void setViewOffset(int x, int y)
    {
        viewOffset.setLocation(x, y);
        repaint();
    }

    public Point getViewOffset()
    {
        // Returns a copy, so changing it does not pan the view.
        return new Point(viewOffset);
    }

    private float scale = 1f;
    private BufferedImage bgImage;

    public void setScale(float scale)
    {
        scale = EasyMath.clamp(scale, 1f, 4f);
        this.scale = scale;

        // Dropping the cached tile makes the next paint rebuild it for the new scale. That rebuild
        // also calls setDefaultViewOffset, so every zoom re-centres the view.
        if (bgImage != null) bgImage.flush();
        bgImage = null;

        repaint();
    }

    public float getScale()
    {
        return scale;
    }

    /**
     * Builds a w*grid by h*grid checkerboard. colors[0] fills cells where the parities of x and y
     * differ, and colors[1] fills cells where they match. Any further colours paint nothing.
     */
    private BufferedImage createImage(int w, int h, int grid, Color[] colors)
    {
        BufferedImage img = new BufferedImage(w * grid, h * grid, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = img.createGraphics();
        for (int k = 0; k < colors.length; k++)
        {
            g2d.setColor(colors[k]);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                {
                    boolean alt = (Math.abs(x) % 2) != (Math.abs(y) % 2);
                    if ((alt && k == 0) || (!alt && k == 1))
                        g2d.fillRect(x * grid, y * grid, grid, grid);
                }
        }

        g2d.dispose();

        return img;
    }

    private final void paintBackground(Graphics2D g2d)
    {
        if (bgImage == null)
        {
            Color[] colors = new Color[2];
            colors[0] = new Color(230, 230, 230);
            colors[1] = new Color(240, 240, 240);

            // 8x8 cells of 24 px make a 192x192 tile. It is then shrunk by scale, e.g. to 96x96 at
            // scale 2, so the cells shrink just as the nodes drawn at 1/scale do.
            bgImage = createImage(8, 8, 24, colors);
            bgImage = ImageUtil.scale(bgImage, (int) (bgImage.getWidth() / scale), (int) (bgImage.getHeight() / scale));

            // The view is only re-centred here, when the tile is rebuilt.
            setDefaultViewOffset();
        }

        // The pattern moves by -viewOffset/scale view pixels. That value is wrapped by moduloAbs
        // into one tile width and then moved back one tile, so the first tile starts at or left of
        // the panel edge. Example: a 400 px panel with a 192 px tile needs 2 + 400/192 = 4 tiles
        // across.
        int xImage = -(int) (viewOffset.x / scale);
        int yImage = -(int) (viewOffset.y / scale);

        xImage = EasyMath.moduloAbs(xImage, bgImage.getWidth());
        yImage = EasyMath.moduloAbs(yImage, bgImage.getHeight());

        xImage -= bgImage.getWidth();
        yImage -= bgImage.getHeight();

        int xTimes = 2 + (getWidth() / bgImage.getWidth());
        int yTimes = 2 + (getHeight() / bgImage.getHeight());

        for (int y = 0; y < yTimes; y++)
            for (int x = 0; x < xTimes; x++)
                g2d.drawImage(bgImage, xImage + x * bgImage.getWidth(), yImage + y * bgImage.getHeight(), null);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;

        paintBackground(g2d);

        // Only the scale call is conditional; the braced block below runs at every scale.
        if (scale != 1f) g2d.scale(1f / scale, 1f / scale);
        {
            GraphicsUtil.enableAA(g2d);
            GraphicsUtil.enableHQ(g2d);

            // Scaling and then translating maps a plane point q to view point (q -
            // viewOffset)/scale. This is the inverse of convertToReal.
            g2d.translate(-viewOffset.x, -viewOffset.y);

            Rectangle viewport = new Rectangle(viewOffset.x, viewOffset.y, getWidth(), getHeight());
            viewport.x *= scale;
            viewport.y *= scale;
            viewport.width *= scale;
            viewport.height *= scale;

            // Back to front, so nodes.get(0) is painted last and appears on top.
            for (int k = nodes.size() - 1; k >= 0; k--)
            {
                ItemPlaneNode node = nodes.get(k);
                node.getView().renderNode(node, g2d);
            }

            {
                // Each connection is reachable from both of its end nodes, so a set collects it
                // once. Empty slots add null, which is removed below.
                Set<NodeConnection> connections = new HashSet<>();

                for (ItemPlaneNode node : nodes)
                {
                    for (int i = 0; i < node.inputCount(); i++)
                        connections.add(node.getInputNodeConnection(i));
                    for (int i = 0; i < node.outputCount(); i++)
                        connections.add(node.getOutputNodeConnection(i));
                }

                connections.remove(null);

                // nodes on a path from the input node to the output node are highlighted
                Set<ItemPlaneNode> backwards = new HashSet<>();
                // Both walks throw IllegalStateException if they come back to their start node. An
                // end that is not set yet leaves its set empty, so nothing is highlighted.
                if (outputNode != null) traceBackwards(outputNode, outputNode, backwards);

                Set<ItemPlaneNode> forward = new HashSet<>();
                if (inputNode != null) traceForward(inputNode, inputNode, forward);

                // Only nodes reached both backwards from the output node and forwards from the
                // input node count as lying on a path between them.
                Set<ItemPlaneNode> highlightNodes = SetUtil.and(backwards, forward);

                for (NodeConnection c : connections)
                {
                    // A connection is red only when both of its end nodes are in that set.
                    boolean highlight = true;
                    highlight &= c.src != null && highlightNodes.contains(c.src.node);
                    highlight &= c.dst != null && highlightNodes.contains(c.dst.node);
                    c.paint(g2d, highlight ? Color.RED : Color.LIGHT_GRAY);
                }
            }
        }
    }

    /**
     * Walks from every node. Any IllegalStateException from trace, whether it comes from a loop
     * back to the start node or from running out of depth, makes the trace invalid.
     */
    public boolean isTraceValid()
    {
        try
        {
            for (ItemPlaneNode node : nodes)
                trace(node, node, nodes.size());
        }
        catch (IllegalStateException exc)
        {
            return false;
        }

        return true;
    }

    /**
     * remaining starts at the node count, and a chain longer than that must revisit some node. So
     * this bound also stops loops that never pass through the start node.
     */
    private static void trace(ItemPlaneNode node, ItemPlaneNode mustNotFind, int remaining)
    {
        for (int i = 0; i < node.outputCount(); i++)
        {
            NodeConnection c = node.getOutputNodeConnection(i);
            if (c == null) continue;

            ItemPlaneNode target = c.dst.node;
            if (target == mustNotFind || remaining == 0)
                throw new IllegalStateException();
            trace(target, mustNotFind, remaining - 1);
        }
    }

    /**
     * Collects every node reached through input connections and throws if the walk comes back to
     * mustNotFind. Nodes are not marked as visited, so a node reachable by two routes is walked
     * once per route.
     */
    private static void traceBackwards(ItemPlaneNode node, ItemPlaneNode mustNotFind, Collection<ItemPlaneNode> path)
    {
        path.add(node);

        for (int i = 0; i < node.inputCount(); i++)
        {
            NodeConnection c = node.getInputNodeConnection(i);
            if (c == null) continue;

            ItemPlaneNode target = c.src.node;
            if (target == mustNotFind)
                throw new IllegalStateException();
            traceBackwards(target, mustNotFind, path);
        }
    }

    /**
     * Mirror of traceBackwards that follows output connections.
     */
    private static void traceForward(ItemPlaneNode node, ItemPlaneNode mustNotFind, Collection<ItemPlaneNode> path)
    {
        path.add(node);

        for (int i = 0; i < node.outputCount(); i++)
        {
            NodeConnection c = node.getOutputNodeConnection(i);
            if (c == null) continue;

            ItemPlaneNode target = c.dst.node;
            if (target == mustNotFind)
                throw new IllegalStateException();
            traceForward(target, mustNotFind, path);
        }
    }

    public Point convertToReal(Point p)
    {
        p.x *= scale;
        p.y *= scale;
        p.x += viewOffset.x;
        p.y += viewOffset.y;
        return p;
    }

    /**
     * Returns the first output slot whose area on the node contains p, or -1 if none does.
     */
    public final int getSrcIndex(Point p, ItemPlaneNode srcNode)
    {
        for (int i = 0; i < srcNode.outputCount(); i++)
        {
            if (srcNode.isOutputSpot(i, p.x, p.y))
                return i;
        }

        return -1;
    }

    /**
     * An exact hit on an input area wins. Otherwise the nearest input point within 32 units is
     * chosen, and the strict < keeps the lower index on ties. Example: distances 20 and 30 give 0,
     * while distances 40 and 50 give -1.
     */
    public final int getDstIndex(Point p, ItemPlaneNode dstNode)
    {
        for (int i = 0; i < dstNode.inputCount(); i++)
        {
            if (dstNode.isInputSpot(i, p.x, p.y))
                return i;
        }

        // otherwise take the nearest input point within 32 units
        int nearest = -1;
        // Larger than any accepted distance, so the first point within 32 always replaces it.
        double nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < dstNode.inputCount(); i++)
        {
            Point at = dstNode.getView().createInputPoint(dstNode, i);
            double dist = p.distance(at);
            if (dist < nearestDistance && dist <= 32)
            {
                nearest = i;
                nearestDistance = dist;
            }
        }

        return nearest;
    }
}
