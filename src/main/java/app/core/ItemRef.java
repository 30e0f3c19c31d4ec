/*
 * Maps one flattened list position to one row of one section.
 */
package app.core;

public class ItemRef {
    final SectionedListAdapter adapter;
    public int rowIndex;
    public int sectionIndex;

    public ItemRef(SectionedListAdapter adapter) {
        this.adapter = adapter;
    }
}
