/*
 * Adds a named title getter to Pair; the id stays in the second slot.
 */
package app.core;

/**
 * A filter entry: its title first, its id second.
 */
public class EntryItem extends Pair {

    public EntryItem(String title, Integer id) {
        super(title, id);
    }

    public String getTitle() {
        return (String) getFirst();
    }
}
