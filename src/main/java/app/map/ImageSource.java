/*
 * Image source choices that are passed when opening the image picker.
 */
package app.map;

enum ImageSource  {
    NONE,
    CAMERA,
    GALLEY
}
