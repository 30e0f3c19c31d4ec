/*
 * Holder filled field by field by ItemLoader's parser. The text fields start empty, so missing
 * tags give empty strings; the date and image URLs stay null when the feed lacks them.
 */
package app.feed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One article of an RSS feed.
 */
public class ListItem {
    String title = "";
    String author = "";
    String description = "";
    String body = "";
    String pubDate;
    String image;
    String thumbnail;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    /** The summary (RSS description), as HTML. */
    public String getDescription() {
        return description;
    }

    /** The full text (content:encoded), or the description when the feed has none; HTML. */
    public String getBody() {
        // Empty means content:encoded was absent or blank, since readField trims it.
        return body.length() > 0 ? body : description;
    }

    /**
     * The publication time in milliseconds.
     *
     * @throws IllegalStateException when the article has no date or it cannot be read
     */
    public long getDate() {
        if (pubDate == null) {
            throw new IllegalStateException("no date");
        }
        try {
            // Expects the RSS date style, e.g. "Tue, 5 Mar 2024 10:00:00 +0000"; the English
            // locale lets day and month names parse whatever the device language.
            return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(pubDate.trim()).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("unreadable date: " + pubDate, e);
        }
    }

    /** The article's image (media:content or an image enclosure), or null. */
    public String getImage() {
        return image;
    }

    /** The thumbnail for lists (media:thumbnail), else the article's image; null without either. */
    public String getImageUrl() {
        return thumbnail != null ? thumbnail : image;
    }
}
