/*
 * Computes shortest paths over a list of directed, weighted RouteEdges with Dijkstra's algorithm.
 * findShortestPaths must run before pathTo: it fills the distance and predecessor maps from one
 * source, and each later call resets them. Neighbours and weights are found by scanning the whole
 * edge list, and the closest node by scanning the frontier set, rather than by using a priority
 * queue.
 */
package app.fentelin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PathFinder {

    private final List edges;
    private Set settledNodes;
    private Set frontier;
    private Map distances;
    private Map previousNodes;

    /**
     * The copy keeps later changes to the caller's list out of this search.
     */
    public PathFinder (List edges) {
        // Make a copy.
        this.edges = new ArrayList(edges);
    }

    public void findShortestPaths (Node source) {
        settledNodes = new HashSet();
        frontier = new HashSet();
        distances = new HashMap();
        previousNodes = new HashMap();
        distances.put(source, 0);
        frontier.add(source);

        // Loops until every node reachable from source is settled; nodes that are never reached
        // get no distance entry.
        while(frontier.size() > 0) {
            Node node = pickClosestNode(frontier);

            settledNodes.add(node);
            frontier.remove(node);
            relaxEdgesFrom(node);
        }
    }

    private void relaxEdgesFrom (Node node) {
        for (Object neighbourObject : unsettledNeighbours(node)) {
            Node neighbour = (Node) neighbourObject;

            // An unknown distance counts as Integer.MAX_VALUE, so any reached neighbour improves
            // on it. The current node's own distance is always set, because it came from the
            // frontier.
            if (distanceTo(neighbour) > distanceTo(node) + edgeWeight(node, neighbour)) {
                distances.put(neighbour, distanceTo(node) + edgeWeight(node, neighbour));
                previousNodes.put(neighbour, node);
                frontier.add(neighbour);
            }
        }
    }

    /**
     * When duplicate edges join the same pair, the first one's weight is used.
     */
    private int edgeWeight (Node from, Node to) {
        for (Object edgeObject : edges) {
            RouteEdge edge = (RouteEdge) edgeObject;

            if (edge.from.equals(from) && edge.to.equals(to)) {
                return edge.weight;
            }
        }

        throw new RuntimeException("Should not happen");
    }

    /**
     * Ties go to whichever node the HashSet yields first, so which of several equal-length routes
     * is chosen can vary.
     */
    private Node pickClosestNode (Set queue) {
        Node closest = null;

        for (Object nodeObject : queue) {
            Node node = (Node) nodeObject;

            if (closest == null) {
                closest = node;
            }
            else if (distanceTo(node) < distanceTo(closest)) {
                closest = node;
            }
        }

        return closest;
    }

    private List unsettledNeighbours (Node node) {
        List neighbours = new ArrayList();

        for (Object edgeObject : edges) {
            RouteEdge edge = (RouteEdge) edgeObject;

            // Settled nodes are skipped because their distance is already final.
            if (edge.from.equals(node) && !isSettled(edge.to)) {
                neighbours.add(edge.to);
            }
        }

        return neighbours;
    }

    private boolean isSettled (Node node) {
        return settledNodes.contains(node);
    }

    private int distanceTo (Node node) {
        Integer distance = (Integer) distances.get(node);

        return (distance == null) ? Integer.MAX_VALUE : distance;
    }

    /**
     * Returns null when destination has no predecessor, which means it is the source itself or was
     * never reached. Otherwise it walks predecessors back to the source, which has none, then
     * reverses the list so it runs from source to destination.
     */
    public LinkedList pathTo (Node destination) {
        LinkedList path = new LinkedList();

        Object stepObject = previousNodes.get(destination);
        if (stepObject == null) {
            return null;
        }

        Node step = destination;
        path.add(step);

        while (previousNodes.get(step) != null) {
            step = (Node) previousNodes.get(step);
            path.add(step);
        }

        // Reverse it.
        Collections.reverse(path);

        return path;
    }

}
