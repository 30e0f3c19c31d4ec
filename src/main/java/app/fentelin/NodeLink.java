/*
 * Record of one edge read from the data; it keeps the raw direction code and leaves its meaning to
 * the code that uses it.
 */
package app.fentelin;

/**
 * A link between two nodes as read from the data. direction 1 runs from-&gt;to, 2 runs to-&gt;from,
 * anything else both ways.
 */
public class NodeLink {

    public Node from;
    public Node to;
    public int type;
    public int direction;

    public NodeLink (Node from, Node to, int type, int direction) {
        this.from = from;
        this.to = to;
        this.type = type;
        this.direction = direction;
    }

}
