/*
 * Names one input slot of a node. The constructor rejects any index outside 0..inputCount()-1 with
 * IllegalStateException.
 */
package gui.itemplane;

public class NodeInputSocket
{
    public final ItemPlaneNode node;
    public final int index;

    public NodeInputSocket(
            ItemPlaneNode node, 
            int index)
    {
        if(index < 0 || index >= node.inputCount())
            throw new IllegalStateException("index=" + index);

        this.node = node;
        this.index = index;
    }
}
