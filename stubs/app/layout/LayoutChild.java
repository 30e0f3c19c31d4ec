package app.layout;

// Stand-in for the constraint layout solver's row (ArrayRow) that refers to a LayoutNode: the two
// calls LayoutNode makes on its children.

public interface LayoutChild {

    /** The node's value is final: the child takes it in, and drops the node when removeFromDefinition. */
    void updateFromNode(LayoutContext context, LayoutNode node, boolean removeFromDefinition);

    /** The child takes in the given child in place of the node that referred to both. */
    void updateFromChild(LayoutChild definition, boolean removeFromDefinition);
}
