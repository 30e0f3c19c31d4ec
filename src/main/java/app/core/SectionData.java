/*
 * Holder that pairs a section title with its list of items.
 */
package app.core;

import java.util.ArrayList;

public class SectionData {
    public ArrayList items;
    public String title;

    public SectionData(ArrayList items, String title) {
        this.items = items;
        this.title = title;
    }
}
