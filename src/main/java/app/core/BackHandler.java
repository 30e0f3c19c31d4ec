package app.core;

/**
 * A single check that tells whether back handling is currently enabled.
 */
public interface BackHandler {
    boolean isEnabled();
}
