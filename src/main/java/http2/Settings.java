package http2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Up to COUNT integer settings indexed by id. Bit n of presentFlags records that id n holds a
 * value, so a stored 0 can be told apart from an unset one.
 */
public final class Settings {
    public static final Defaults DEFAULT = new Defaults(null);

    /** Total number of settings. */
    private static final int COUNT = 10;

    /** Bit field of the ids that have a value. */
    private int presentFlags;

    private final int[] values = new int[COUNT];

    /**
     * Reads the raw slot without checking presentFlags, so an unset id gives 0. An id outside 0..9
     * throws ArrayIndexOutOfBoundsException.
     */
    public final int get(int id) {
        return values[id];
    }

    /** Returns -1 if unset. */
    public final int maxConcurrentStreams() {
        // Each mask is 1 << id of the slot read: 0x02 for id 1, and likewise 0x80 for 7, 0x10 for
        // 4 and 0x20 for 5.
        return (presentFlags & 0x02) != 0 ? values[1] : -1;
    }

    /** Returns 65535 if unset. */
    public final int initialWindowSize() {
        return (presentFlags & 0x80) != 0 ? values[7] : 65535;
    }

    /** Returns 0x7fffffff if unset. */
    public final int maxFrameSize() {
        return (presentFlags & 0x10) != 0 ? values[4] : 0x7fffffff;
    }

    public final int headerTableSize(int fallback) {
        return (presentFlags & 0x20) != 0 ? values[5] : fallback;
    }

    public final boolean isSet(int id) {
        return ((1 << id) & presentFlags) != 0;
    }

    /**
     * Copies only the ids set in other; ids unset there keep their current value here.
     */
    public final void merge(Settings other) {
        Intrinsics.checkNotNullParameter(other, "other");
        for (int i = 0; i < COUNT; i++) {
            if (other.isSet(i)) {
                set(i, other.get(i));
            }
        }
    }

    public final Settings set(int id, int value) {
        // Ids outside 0..9 are ignored without error; returning this allows chained calls.
        if (id >= 0 && id < values.length) {
            presentFlags |= (1 << id);
            values[id] = value;
        }
        return this;
    }

    /** Returns the number of settings that are present. */
    public final int size() {
        return Integer.bitCount(presentFlags);
    }
}
