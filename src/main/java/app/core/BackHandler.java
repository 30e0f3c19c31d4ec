package app.core;

/**
 * Lets a visible fragment take the Back press; returns true when it did.
 */
public interface BackHandler {
    boolean handleBack();
}
