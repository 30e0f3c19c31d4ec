package app.ui;

/**
 * Settings shared by the screens of this package.
 */
class AppConfig2 {

    /** Template id of feedback forms. */
    static final int FEEDBACK_FORM_ID = 201;

    /** Most rows a list screen asks the server for. */
    static int pageLimit;

    /** Whether lists animate their rows in; a read-only feedback form turns it off. */
    static boolean layoutAnimationEnabled = true;
}
