/*
 * Fetches an RSS document over HTTP on a new thread and turns each item element into a ListItem.
 * load starts the thread, and fetch opens the connection with 15-second connect and read timeouts.
 * fetch then hands the stream to parse, which walks the pull-parser events, and readField fills
 * one field per child tag. The callback field is read only when the thread finishes, and it is
 * invoked off the main thread.
 */
package app.feed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads an RSS feed on a background thread and reports its items to the callback.
 */
public class ItemLoader {

    private LoadCallback callback;

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /** Starts loading; the callback is called on the loader's thread. */
    public void load(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList items;
                try {
                    items = fetch(url);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onLoaded(items);
                }
            }
        }).start();
    }

    ArrayList fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // The nested finally blocks close the stream and then disconnect even when parsing throws;
        // the exception still reaches load's thread.
        try {
            InputStream in = connection.getInputStream();
            try {
                return parse(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Reads the item elements of an RSS document. */
    static ArrayList parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, tag names keep their prefixes, which is why readField
        // compares against strings such as "media:thumbnail" and "dc:creator".
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        ListItem item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equals(name)) {
                    item = new ListItem();
                } else if (item != null) {
                    readField(parser, name, item);
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName()) && item != null) {
                items.add(item);
                item = null;
            }
        }
        return items;
    }

    private static void readField(XmlPullParser parser, String name, ListItem item) throws Exception {
        if ("media:thumbnail".equals(name)) {
            // The first thumbnail wins; later media:thumbnail tags in the same item are ignored.
            if (item.thumbnail == null) {
                item.thumbnail = parser.getAttributeValue(null, "url");
            }
        } else if ("media:content".equals(name) || "enclosure".equals(name)) {
            String type = parser.getAttributeValue(null, "type");
            String medium = parser.getAttributeValue(null, "medium");
            // Counts as an image when the MIME type starts with "image" or medium is "image";
            // other enclosures, such as audio, are skipped.
            boolean isImage = (type != null && type.startsWith("image")) || "image".equals(medium);
            if (isImage && item.image == null) {
                item.image = parser.getAttributeValue(null, "url");
            }
        } else if ("title".equals(name)) {
            item.title = parser.nextText().trim();
        } else if ("author".equals(name) || "dc:creator".equals(name)) {
            item.author = parser.nextText().trim();
        } else if ("description".equals(name)) {
            item.description = parser.nextText().trim();
        } else if ("content:encoded".equals(name)) {
            item.body = parser.nextText().trim();
        } else if ("pubDate".equals(name)) {
            item.pubDate = parser.nextText().trim();
        }
    }
}
