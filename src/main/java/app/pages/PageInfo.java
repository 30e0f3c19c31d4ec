/*
 * Holds an index range, start and end coordinates and an untyped entry list, all zero or empty by
 * default.
 */
package app.pages;

import java.util.ArrayList;

public class PageInfo {
    public int startIndex = 0;
    public int endIndex = 0;

    public PageCoordinate startKey = new PageCoordinate();
    public PageCoordinate endKey = new PageCoordinate();

    public ArrayList entries = new ArrayList();

    public PageInfo() {

    }
}
