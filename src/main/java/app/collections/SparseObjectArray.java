/*
 * Maps int keys to objects using two parallel arrays kept sorted by key, so lookups binary-search
 * the first size slots. remove only overwrites the value with the DELETED marker and sets garbage;
 * the key stays in place, so later searches still land on it. compact squeezes the markers out. It
 * runs lazily in the index-based methods, and in put and insert when the arrays are full. get and
 * getOrDefault never compact and treat a marker as absent.
 */
package app.collections;

public class SparseObjectArray implements Cloneable {

    /**
     * Marker for a removed entry, compared by identity, so no caller's value can be mistaken for
     * it.
     */
    private static final Object DELETED = new Object();

    private int[] keys;
    private Object[] values;

    private int size;
    /**
     * True when some slot below size may hold DELETED; only compact and clear reset it.
     */
    private boolean garbage = false;


    /**
     * One forward pass moves each live entry down over marked slots, keeping key order, and nulls
     * each vacated value. Example: keys [1,3,5], values [a,DELETED,c] become keys [1,5,5], values
     * [a,c,null], size 2; the 5 left at index 2 lies past size and is never read.
     */
    private void compact() {

        int newSize = 0;
        int s = this.size;

        int[] keys = this.keys;
        Object[] values = this.values;
        for (int i = 0; i < s; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != newSize) {
                    keys[newSize] = keys[i];
                    values[newSize] = val;
                    values[i] = null;
                }

                newSize++;
            }
        }

        this.garbage = false;
        this.size = newSize;
    }


    public SparseObjectArray() {
        this(10);
    }

    /**
     * Creates a new SparseArray containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse array will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public SparseObjectArray(int initialCapacity) {
        // The shared empty arrays need no allocation; the first put sees size >= length and grows.
        if (initialCapacity == 0) {
            this.keys = ArrayHelpers.EMPTY_INTS;
            this.values = ArrayHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayHelpers.idealSize(initialCapacity);
            this.keys = new int[initialCapacity];
            this.values = new Object[initialCapacity];
        }
    }

    public void put(int key, Object value) {
        int s = this.size;
        // Appending is only valid when the key exceeds the last stored key: with keys [2,6],
        // put(8) appends, while put(4) goes to insert.
        if (s == 0 || key > keys[s - 1]) {
            // Compacting only when full avoids a pass on every append and may free room so no
            // allocation is needed.
            if (this.garbage && s >= keys.length) {
                compact();
            }

            if (this.size >= keys.length) {
                int n = ArrayHelpers.idealSize(this.size + 1);

                int[] nk = new int[n];
                Object[] nv = new Object[n];

                System.arraycopy(keys, 0, nk, 0, keys.length);
                System.arraycopy(values, 0, nv, 0, values.length);

                keys = nk;
                values = nv;
            }

            keys[this.size] = key;
            values[this.size] = value;
            this.size++;
        } else {
            insert(key, value);
        }
    }

    /**
     * Values are nulled so the objects are no longer referenced; old keys stay but lie past size.
     */
    public void clear() {
        int n = this.size;
        Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.garbage = false;
    }

    /**
     * The key and value arrays are copied so each instance can change independently; the stored
     * objects are shared, because array clone is shallow.
     */
    @Override
    public SparseObjectArray clone() {
        SparseObjectArray clone = null;
        try {
            clone = (SparseObjectArray)super.clone();
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
        } catch (CloneNotSupportedException impossible) {
            throw new AssertionError(impossible);
        }

        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public Object get(int key) {
        // A key mapped to null and a missing key both give null.
        return this.getOrDefault(key, null);
    }

    public Object getOrDefault(int key, Object valueIfKeyNotFound) {
        // Without compaction, a search can hit a DELETED slot, which is reported as not found.
        int i = ArrayHelpers.binarySearch(this.keys, this.size, key);

        if (i < 0 || this.values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return this.values[i];
        }
    }

    /**
     * Gives the index among live entries, or a negative result from ArrayHelpers.binarySearch when
     * absent.
     */
    public int indexOfKey(int key) {
        if (this.garbage) {
            compact();
        }

        return ArrayHelpers.binarySearch(this.keys, this.size, key);
    }

    public int indexOfValue(Object value) {
        if (this.garbage) {
            compact();
        }

        for (int i = 0; i < this.size; i++) {
            // Compares by identity, not equals.
            if (this.values[i] == value)
                return i;
        }
        return -1;
    }

    /**
     * Expects 0 to size()-1; compacting first makes indices count only live entries.
     */
    public int keyAt(int index) {
        if (this.garbage) {
            compact();
        }

        return keys[index];
    }

    /**
     * An existing key has its value overwritten, which also revives a removed entry. Otherwise the
     * complement of the search result is the insertion point: keys [2,6,9] with insert(5) give i =
     * 1, and the tail shifts to make [2,5,6,9].
     */
    public void insert(int key, Object value) {
        int i = ArrayHelpers.binarySearch(this.keys, this.size, key);

        if (i >= 0) {
            this.values[i] = value;
        } else {
            i = ~i;

            // Reusing a removed slot keeps order, since its old key is above the new key and the
            // key before it is below.
            if(i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (this.garbage && this.size >= this.keys.length) {
                compact();

                // Search again because indices may have changed.
                i = ~ArrayHelpers.binarySearch(this.keys, this.size, key);
            }

            if (this.size >= this.keys.length) {
                int n = ArrayHelpers.idealSize(this.size + 1);

                int[] nk = new int[n];
                Object[] nv = new Object[n];

                System.arraycopy(this.keys, 0, nk, 0, keys.length);
                System.arraycopy(this.values, 0, nv, 0, values.length);

                this.keys = nk;
                this.values = nv;
            }

            // Shifts the tail right by one to open slot i; arraycopy copes with the overlap.
            if (this.size - i != 0) {
                System.arraycopy(this.keys, i, this.keys, i + 1, this.size - i);
                System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
            }

            this.keys[i] = key;
            this.values[i] = value;
            this.size++;
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void remove(int key) {
        int i = ArrayHelpers.binarySearch(this.keys, this.size, key);

        if (i >= 0) {
            // A missing key is ignored, and removing an already removed key leaves garbage
            // unchanged.
            if (this.values[i] != DELETED) {
                this.values[i] = DELETED;
                this.garbage = true;
            }
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseArray
     * currently stores.
     */
    public int size() {
        if (this.garbage) {
            compact();
        }

        return this.size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseArray stores.
     */
    public Object valueAt(int index) {
        if (this.garbage) {
            compact();
        }

        return this.values[index];
    }

    @Override
    public String toString() {
        // size() compacts, so keyAt and valueAt below index only live entries.
        int length = this.size();
        if (length <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(length * 28);
        buffer.append('{');
        for (int i=0; i<length; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            Object key = this.keyAt(i);
            buffer.append(key);

            buffer.append('=');

            Object value = this.valueAt(i);
            // A map that holds itself prints a placeholder instead of recursing into its own
            // toString.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');
        return buffer.toString();
    }
}
