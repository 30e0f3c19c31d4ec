/*
 * Keeps an ordered list of LayoutChild references with no duplicates, together with a few layout
 * fields, and lets the node be reset for reuse. addChild and removeChild edit the list directly.
 * applyLayout and detachChildren walk the current children, call back into each one, and then
 * empty the list, so each child is told once about each event. reset clears every field that names
 * a child and puts the node back to its starting values.
 */
package app.layout;

import java.util.Arrays;
import java.util.HashSet;

public class LayoutNode {

    public int anchor = -1;
    int end = -1;

    public boolean dirty;
    private String name;

    ViewType type;

    private static int count = 1;
    public int mode = 0;
    public float weight;
    public boolean laidOut = false;

    /**
     * Only the first childCount slots are live. The array starts with 16 slots and doubles
     * whenever it fills.
     */
    LayoutChild[] children = new LayoutChild[16];
    int childCount = 0;
    public int generation = 0;
    float[] margins = new float[9];
    float[] matrix = new float[9];
    HashSet dependents = null;

    public LayoutNode(ViewType type, String name) {
        this.type = type;
    }

    static void incrementCount() {
        count++;
    }

    /**
     * Duplicates are found by reference (==), not equals, and are ignored. With 16 live entries,
     * adding a 17th copies the array to 32 slots first.
     */
    public final void addChild(LayoutChild node) {

        for (int i = 0; i < childCount; i++) {
            if (children[i] == node) {
                return;
            }
        }

        if (childCount >= children.length) {
            children = Arrays.copyOf(children,children.length * 2);
        }

        children[childCount++] = node;
    }

    /**
     * Later entries move left by one, so the order of children is kept. If the child is not in the
     * list, nothing changes.
     */
    public final void removeChild(LayoutChild childToRemove) {

        int index = -1;

        for (int i = 0; i < childCount; i++) {
            if (children[i] == childToRemove) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            for (int i = index; i < childCount - 1; i++) {
                children[i] = children[i + 1];
            }

            childCount--;
        }

    }

    /**
     * The live child slots are nulled so the node no longer holds those objects, and then the
     * count is zeroed.
     */
    public void reset() {

        name = null;
        type = ViewType.UNKNOWN;
        mode = 0;
        anchor = -1;
        end = -1;
        weight = 0.0f;
        laidOut = false;
        for (int i = 0; i < childCount; i++) {
            children[i] = null;
        }

        childCount = 0;
        generation = 0;
        dirty = false;
        Arrays.fill(matrix,0f);
    }

    public void applyLayout(LayoutContext context, float weight) {

        this.weight = weight;

        laidOut = true;

        // The loop bound is the count on entry. The list is emptied only after every one of those
        // children has received updateFromNode.
        int childCount = this.childCount;

        // Every child is notified of the final value, then the child list is cleared
        for (int i = 0; i < childCount; i++) {
            children[i].updateFromNode(context, this, false);
        }

        this.childCount = 0;
    }

    public void setType(ViewType type, String name) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Returns the name if one is set, otherwise the anchor as text. A fresh node with no name
        // gives "-1".
        String s = "";
        if (name != null) {
            s += name;
        }
        else
           s += anchor;
        return s;
    }

    /**
     * Every current child gets the same argument through updateFromChild, and then the list is
     * emptied.
     */
    public final void detachChildren(LayoutChild child) {

        int childCount = this.childCount;

        for (int i = 0; i < childCount; i++) {
            children[i].updateFromChild(child,false);
        }

        this.childCount = 0;
    }
}
