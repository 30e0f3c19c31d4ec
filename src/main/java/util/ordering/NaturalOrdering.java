package util.ordering;

import java.util.Comparator;

import runtime.Args;

/**
 * Singleton comparator that orders Comparable values ascending and rejects nulls.
 */
final class NaturalOrdering implements Comparator
{
	public static final NaturalOrdering ASCENDING = new NaturalOrdering();

	private NaturalOrdering()
	{
	}

	public int compareNatural(Comparable a, Comparable b)
	{
		Args.checkNotNull(a, "a");
		Args.checkNotNull(b, "b");
		// Fails with ClassCastException if either argument is not Comparable.
		return a.compareTo(b);
	}

	@Override
	public int compare(Object a, Object b)
	{
		return this.compareNatural((Comparable) a, (Comparable) b);
	}

	@Override
	public final Comparator reversed()
	{
		// Reversing returns the shared descending singleton rather than wrapping this one.
		return ReverseOrdering.DESCENDING;
	}
}
