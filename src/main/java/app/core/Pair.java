/*
 * Holds two final object references, with equality and hashing based on both components in order.
 */
package app.core;

public class Pair {

    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object pairObj) {
        if (!(pairObj instanceof Pair))
            return false;

        final Pair pair = (Pair)pairObj;
        // Both components on this side must be non-null, or equals throws.
        return this.first.equals(pair.getFirst()) && this.second.equals(pair.getSecond());
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash alike, and a pair of two equal components hashes to 0;
        // a null component throws here.
        return this.first.hashCode() ^ this.second.hashCode();
    }
}
