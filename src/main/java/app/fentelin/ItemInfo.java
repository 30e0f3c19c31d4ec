/*
 * Plain holder for an item's id, name, description and a checked flag that starts false.
 */
package app.fentelin;

public class ItemInfo {

    public int id;
    public String name;
    public String description;
    public boolean checked = false;

}
