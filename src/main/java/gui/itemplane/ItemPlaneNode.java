/*
 * A graph node with a fixed number of input and output slots, each holding at most one
 * NodeConnection, and a rectangle giving its place on the plane. Values are pulled: fetchInput
 * asks upstream nodes through its input connections, recursively. It then passes a single input
 * through the SingleNodeProcessor, or all connected inputs as a list through the
 * MultiNodeProcessor. A forced result skips computation, and nodes with several outputs cache
 * their result; resetBackwards clears both on every upstream node. Hit areas and socket points
 * come from the node's view.
 */
package gui.itemplane;

import gui.itemplane.processor.MultiNodeProcessor;
import gui.itemplane.processor.SingleNodeProcessor;
import gui.itemplane.view.DefaultPlaneItemView;
import gui.itemplane.view.ItemPlaneNodeView;

import java.awt.Rectangle;
import java.util.LinkedList;
import java.util.List;

public class ItemPlaneNode {
    private SingleNodeProcessor singleProcessor;
    private MultiNodeProcessor multiProcessor;
    private final Rectangle rect;
    private final String name;

    private NodeConnection[] input;
    private NodeConnection[] output;

    /**
     * A separate flag lets null be forced as a real result.
     */
    private boolean forceResultSet;
    private Object forceResultValue;

    // result cache for nodes with more than one output

    private boolean cacheForMultiOutputSet;
    private Object cacheForMultiOutputResult;

    public ItemPlaneNode(
            SingleNodeProcessor sp, 
            Rectangle rect, 
            String name, 
            int inputs, 
            int outputs)
    {
        this(rect, name, inputs, outputs);
        this.singleProcessor = sp;
        this.multiProcessor = null;
    }

    public ItemPlaneNode(
            MultiNodeProcessor mp, 
            Rectangle rect, 
            String name, 
            int inputs, 
            int outputs)
    {
        this(rect, name, inputs, outputs);
        this.singleProcessor = null;
        this.multiProcessor = mp;
    }

    public ItemPlaneNode(
            Rectangle rect, 
            String name, 
            int inputs, 
            int outputs)
    {
        // The rectangle is copied, so move changes only this node and not the caller's object.
        this.rect = new Rectangle(rect);
        this.name = name;
        
        this.input = new NodeConnection[inputs];
        this.output = new NodeConnection[outputs];
    }

    public String getName()
    {
        return this.name;
    }

    /**
     * Carries over only the rectangle, name and slot counts. The copy has no processor, no
     * connections and no forced value.
     */
    public ItemPlaneNode copy()
    {
        return new ItemPlaneNode(rect, name, inputCount(), outputCount());
    }

    public int inputCount()
    {
        return input.length;
    }

    public int outputCount()
    {
        return output.length;
    }

    /**
     * Package-private: NodeConnection sets and clears both ends together, so the two nodes agree
     * on the link.
     */
    void setInputNodeConnection(int index, NodeConnection input)
    {
        this.input[index] = input;
    }

    void setOutputNodeConnection(int index, NodeConnection output)
    {
        this.output[index] = output;
    }

    public NodeConnection getInputNodeConnection(int index)
    {
        return input[index];
    }

    public NodeConnection getOutputNodeConnection(int index)
    {
        return output[index];
    }

    public NodeInputSocket getInputSocket(int index)
    {
        return new NodeInputSocket(this, index);
    }

    public NodeOutputSocket getOutputSocket(int index)
    {
        return new NodeOutputSocket(this, index);
    }

    /**
     * fetchInput returns this value until the next resetBackwards.
     */
    void forceResult(Object result)
    {
        forceResultSet = true;
        forceResultValue = result;
    }

    /**
     * Recurses through every input connection. A node upstream along two routes is reset once per
     * route.
     */
    void resetBackwards()
    {
        this.forceResultSet = false;
        this.forceResultValue = null;

        this.cacheForMultiOutputSet = false;
        this.cacheForMultiOutputResult = null;

        for (int i = 0; i < inputCount(); i++)
        {
            NodeConnection c = getInputNodeConnection(i);
            if (c == null) continue;
            c.src.node.resetBackwards();
        }
    }

    /**
     * Precedence is forced value, then cached result, then a fresh computation. A node without
     * inputs yields null and never calls a processor.
     */
    Object fetchInput()
    {
        if (forceResultSet)
            return forceResultValue;

        if (cacheForMultiOutputSet)
            return cacheForMultiOutputResult;

        Object result;

        if (inputCount() == 0)
            result = null;
        else
            result = inputCount() == 1 ? fetchSingleInput()
                    : fetchMultiInput();

        // With two or more outputs, each downstream branch fetches this node. The cache makes the
        // second fetch reuse the first result instead of evaluating the whole upstream graph
        // again.
        if (outputCount() > 1)
        {
            cacheForMultiOutputSet = true;
            cacheForMultiOutputResult = result;
        }

        return result;
    }

    private Object fetchSingleInput()
    {
        NodeConnection c = getInputNodeConnection(0);
        // An unconnected single input gives null without calling the processor.
        if (c == null) return null;

        return singleProcessor.process(c.src.node.fetchInput());
    }

    private Object fetchMultiInput()
    {
        // Unconnected slots are skipped, so positions shift. With only inputs 0 and 2 connected,
        // the processor gets a list of two values.
        List<Object> fetched = new LinkedList<>();

        for (int i = 0; i < inputCount(); i++)
        {
            NodeConnection c = getInputNodeConnection(i);
            if (c == null) continue;

            fetched.add(c.src.node.fetchInput());
        }

        return multiProcessor.process(fetched);
    }

    public Rectangle rect()
    {
        // A copy, so callers cannot move the node through it.
        return new Rectangle(rect);
    }

    public void move(int dx, int dy)
    {
        rect.translate(dx, dy);
    }

    public boolean contains(int x, int y)
    {
        return rect.contains(x, y);
    }

    /**
     * Each node gets its own default view instance.
     */
    private ItemPlaneNodeView view = new DefaultPlaneItemView();

    public ItemPlaneNodeView getView()
    {
        return view;
    }

    public boolean isInputSpot(int index, int x, int y)
    {
        return view.createInputArea(this, index).contains(x, y);
    }

    public boolean isOutputSpot(int index, int x, int y)
    {
        return view.createOutputArea(this, index).contains(x, y);
    }
}
