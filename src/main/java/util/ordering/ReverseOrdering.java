/*
 * Shared descending comparator that swaps the arguments to b.compareTo(a). So when a.compareTo(b)
 * is negative the result is positive, and nulls are rejected.
 */
package util.ordering;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

final class ReverseOrdering implements Comparator
{
	public static final ReverseOrdering DESCENDING = new ReverseOrdering();

	private ReverseOrdering()
	{
	}

	public int compareReverse(Comparable a, Comparable b)
	{
		Intrinsics.checkNotNull(a, "a");
		Intrinsics.checkNotNull(b, "b");
		return b.compareTo(a);
	}

	@Override
	public int compare(Object a, Object b)
	{
		return this.compareReverse((Comparable) a, (Comparable) b);
	}

	/**
	 * Returns the NaturalOrdering singleton, so reversing twice gives back ascending order.
	 */
	@Override
	public final Comparator reversed()
	{
		return NaturalOrdering.ASCENDING;
	}
}
