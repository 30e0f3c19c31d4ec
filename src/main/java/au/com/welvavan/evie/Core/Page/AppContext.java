/*
 * Mode the screen sets just before opening the search panel; it is read back when a place is
 * picked.
 */
package au.com.welvavan.evie.Core.Page;

/**
 * What a place picked on the floorplan becomes: the current position or the destination.
 */
enum AppContext {
    CURRENT,
    DESTINATION
}
