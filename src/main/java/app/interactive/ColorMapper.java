/*
 * Maps a session status code to an opaque ARGB colour for its status light.
 */
package app.interactive;

/**
 * Colour of an interactive session's status light (InteractiveSession statuses 0-4).
 */
public class ColorMapper {

    /**
     * 0 not started: grey; 1 open: green; 2 in progress: amber; 3 results: blue; 4 disabled and
     * anything else: light grey.
     */
    public static int colorFor(int status) {
        // Every value has alpha 0xFF, so it draws fully opaque; negative or unknown codes fall to
        // the default.
        switch (status) {
            case 0:
                return 0xFF9E9E9E;
            case 1:
                return 0xFF43A047;
            case 2:
                return 0xFFFFA000;
            case 3:
                return 0xFF1E88E5;
            default:
                return 0xFFDDDDDD;
        }
    }
}
