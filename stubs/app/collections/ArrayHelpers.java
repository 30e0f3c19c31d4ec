/*
 * Keeps only the int and object helpers of ContainerHelpers; androidx.collection's class also has
 * an empty long array and long sizing and search.
 */
package app.collections;

// Stand-in for androidx.collection's ContainerHelpers (package-private in androidx.collection):
// shared empty arrays, array sizing and the binary search that SparseObjectArray uses.

final class ArrayHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private ArrayHelpers() {
    }

    /**
     * Capacity for at least need ints: the int count whose byte size is a power of two less 12
     * (room for the array header), or need itself when that is larger.
     */
    static int idealSize(int need) {
        int bytes = need * 4;
        for (int i = 4; i < 32; i++) {
            if (bytes <= (1 << i) - 12) {
                bytes = (1 << i) - 12;
                break;
            }
        }
        return bytes / 4;
    }

    /**
     * Searches the first size entries of the sorted array. Returns the index of value, or the
     * bitwise complement of its insertion point when absent.
     */
    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
