/*
 * Named list of QueryRecord items with a hash that SubtitleFormatter derives from the name once,
 * at construction. Items keep insertion order until sortItems(true) sorts them in place by label
 * and then detail; sortItems(false) does nothing. getItems returns the live list, so changes made
 * through it affect the group.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;

public class ResultGroup {
    private String name;
    private String hash;
    private ArrayList items;

    public ResultGroup(String name) {
        this.name = name;
        this.hash = new SubtitleFormatter(this.name).format();
        this.items = new ArrayList<>();
    }

    public void addItem(QueryRecord record) {
        this.items.add(record);
    }

    public String getName() {
        return this.name;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public String getHash() {
        return this.hash;
    }

    public void sortItems(boolean sort) {
        if (sort) {
            Collections.sort(this.items, new ItemComparator(this));
        }
    }
}
