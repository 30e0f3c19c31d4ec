/*
 * Holds a name and a sort order; the natural ordering compares names only, and sortOrder takes no
 * part.
 */
package app.module;

public class SortableName implements Comparable
{
	public String name = null;
	public int sortOrder;

	public int compareByName(SortableName m)
	{
		return this.name.compareTo(m.name);
	}

	public int compareTo(Object another) {
		int another2 = compareByName((SortableName) another);
		return another2;
	}

}
