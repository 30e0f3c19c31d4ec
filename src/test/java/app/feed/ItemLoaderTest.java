/*
 * Runs ItemLoader against a local HTTP server that serves a fixed RSS 2.0 feed, and checks how
 * each feed item maps onto a ListItem. The load runs asynchronously, so the callback stores the
 * list and releases a latch. The test waits on that latch, stops the server in finally, and only
 * then asserts the fields of both items.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ItemLoaderTest {

    /**
     * The first item fills every tag the loader reads: creator, content:encoded, pubDate,
     * enclosure and media thumbnail. The second item has only a title, a description and a pubDate
     * that cannot be parsed.
     */
    static final String FEED = "<?xml version=\"1.0\"?>"
            + "<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
            + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
            + "<channel><title>Event news</title>"
            + "<item><title>Doors open</title><dc:creator>Ann</dc:creator>"
            + "<description>Short</description><content:encoded><![CDATA[<p>Full text</p>]]></content:encoded>"
            + "<pubDate>Tue, 05 Mar 2024 09:30:00 +0000</pubDate>"
            + "<enclosure url=\"http://img/big.jpg\" type=\"image/jpeg\"/><media:thumbnail url=\"http://img/small.jpg\"/></item>"
            + "<item><title>Lunch</title><description>At one</description><pubDate>not a date</pubDate></item>"
            + "</channel></rss>";

    @Test
    public void feedItemsBecomeArticles() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // feed URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/feed", exchange -> {
            byte[] body = FEED.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length, so the client knows where the
            // feed ends.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callback hand the list back to the test method.
        final List[] loaded = new List[1];
        try {
            ItemLoader loader = new ItemLoader();
            loader.setCallback(new LoadCallback() {
                @Override
                public void onLoaded(List items) {
                    loaded[0] = items;
                    done.countDown();
                }

                @Override
                public void onError(Exception exception) {
                    // An error also releases the latch, so the wait ends at once; loaded[0] then
                    // stays null and the size assertion below fails.
                    done.countDown();
                }
            });
            loader.load("http://localhost:" + server.getAddress().getPort() + "/feed");
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopping the server in finally frees the port even when the wait times out or
            // throws.
            server.stop(0);
        }

        assertEquals(2, loaded[0].size());
        ListItem first = (ListItem) loaded[0].get(0);
        assertEquals("Doors open", first.getTitle());
        assertEquals("Ann", first.getAuthor());
        assertEquals("<p>Full text</p>", first.getBody());
        // The enclosure URL becomes the image and the media thumbnail becomes the image URL, so
        // the two getters read different tags.
        assertEquals("http://img/big.jpg", first.getImage());
        assertEquals("http://img/small.jpg", first.getImageUrl());
        // The pubDate, including its +0000 offset, is turned into epoch milliseconds.
        assertEquals(1709631000000L, first.getDate());

        ListItem second = (ListItem) loaded[0].get(1);
        // without content:encoded the body is the description; without images both are null
        assertEquals("At one", second.getBody());
        assertNull(second.getImageUrl());
        // The unreadable pubDate does not fail the load; getDate reports it later by throwing
        // IllegalStateException.
        try {
            second.getDate();
            throw new AssertionError("an unreadable date must throw");
        } catch (IllegalStateException expected) {
        }
    }
}
