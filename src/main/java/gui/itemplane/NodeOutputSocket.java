/*
 * Names one output slot of a node. The constructor rejects any index outside 0..outputCount()-1
 * with IllegalStateException.
 */
package gui.itemplane;

public class NodeOutputSocket
{
    public final ItemPlaneNode node;
    public final int index;

    public NodeOutputSocket(
            ItemPlaneNode node,
            int index)
    {
        if(index < 0 || index >= node.outputCount())
            throw new IllegalStateException("index=" + index);

        this.node = node;
        this.index = index;
    }
}
