/*
 * Three ordered size levels, each carrying a fixed number: SMALL 0, MEDIUM 1, LARGE 2.
 */
package app.map;

enum ImageSize {
    SMALL(0),

    MEDIUM(1),

    LARGE(2);

    private final int value;

    private ImageSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
