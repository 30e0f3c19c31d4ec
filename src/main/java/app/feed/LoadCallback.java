/*
 * Outcome of one ItemLoader run: either the parsed items or the exception that stopped the load.
 */
package app.feed;

import java.util.List;

/**
 * Result of an ItemLoader run, called on the loader's background thread.
 */
public interface LoadCallback {
    /** @param items the feed's ListItems in feed order */
    void onLoaded(List items);

    void onError(Exception exception);
}
