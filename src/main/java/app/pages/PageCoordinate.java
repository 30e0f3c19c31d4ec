/*
 * Mutable row and column pair; the no-argument constructor starts both at zero.
 */
package app.pages;

public class PageCoordinate {
    int row, column;

    public PageCoordinate() {
        this.row = 0;
        this.column = 0;
    }

    public PageCoordinate(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
