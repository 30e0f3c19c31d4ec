/*
 * A plain data holder with public fields; a new item starts visible and fully opaque.
 */
package d1;

/**
 * One image of a portal menu: its file name, height and the space above it (both against a 720
 * wide design) and its opacity; hidden items are not drawn.
 */
public class MenuItem {
    public boolean visible = true;
    public String image;
    public int spacing;
    public int height;
    public float alpha = 1f;
}
