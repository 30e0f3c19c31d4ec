/*
 * Holds a filter's display label and value, plus a selection flag that starts false.
 */
package app.core;

public class FilterOption
{
    public String label;
    public String value;
    public boolean selected = false;
}
