/*
 * A plain holder that keeps the given raw list, meant to hold MenuItem objects, without copying
 * it.
 */
package d1;

import java.util.ArrayList;

/**
 * The image menu of a build's portal screen, in display order.
 */
public class MenuData {
    public ArrayList items;

    public MenuData(ArrayList items) {
        this.items = items;
    }
}
