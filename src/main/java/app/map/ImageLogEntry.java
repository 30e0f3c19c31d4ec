/*
 * Holds the file path and description of one logged image, both fixed at construction, along with
 * the fragment that created it.
 */
package app.map;

import java.io.Serializable;

class ImageLogEntry implements Serializable {

    private String address;
    private String description;
    final ImageLogFragment owner;

    public ImageLogEntry(ImageLogFragment o, final String a, final String d) {
        owner = o;
        address = a;
        description = d;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }
}
