/*
 * Shared ascending comparator. compare casts both arguments to Comparable, rejects nulls with an
 * exception, and returns a.compareTo(b).
 */
package util.ordering;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class NaturalOrdering implements Comparator
{
	public static final NaturalOrdering ASCENDING = new NaturalOrdering();

	private NaturalOrdering()
	{
	}

	public int compareNatural(Comparable a, Comparable b)
	{
		Intrinsics.checkNotNull(a, "a");
		Intrinsics.checkNotNull(b, "b");
		return a.compareTo(b);
	}

	@Override
	public int compare(Object a, Object b)
	{
		return this.compareNatural((Comparable) a, (Comparable) b);
	}

	/**
	 * Returns the ReverseOrdering singleton instead of wrapping this comparator.
	 */
	@Override
	public final Comparator reversed()
	{
		return ReverseOrdering.DESCENDING;
	}
}
