/*
 * A directed edge weighted by the straight-line distance between two nodes, multiplied by the
 * start node's scale.
 */
package app.fentelin;

public class RouteEdge {

    public Node from;
    public Node to;

    public int weight;

    public RouteEdge(Node from, Node to) {
        this.from = from;
        this.to = to;

        double distance = distanceBetween(from, to);
        // The weight is truncated to int: dx 3 and dy 4 give a distance of 5, and scale 2 gives
        // weight 10.
        this.weight = (int)(distance * from.scale);
    }

    public static double distanceBetween (Node from, Node to) {
        int dx = to.x - from.x;
        int dy = to.y - from.y;

        return Math.sqrt(Math.abs(dx*dx + dy*dy));
    }

}
