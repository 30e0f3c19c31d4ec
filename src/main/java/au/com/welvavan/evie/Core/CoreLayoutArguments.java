/*
 * Holds the options a screen is opened with. The only behaviour is RenderQueryString, which
 * flattens the extra parameters into an encoded query string.
 */
package au.com.welvavan.evie.Core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.pages.PageInfo;

/**
 * Arguments handed to a screen when it is opened: extra query parameters for its web page, a
 * floor plan start/end, plugin data and overrides for the title and layout types. Read from JSON
 * with Gson (notifications, scans, page markup), so every field keeps a usable default.
 */
public class CoreLayoutArguments {
    public HashMap<String, String> additionalQueryString = new HashMap<>();
    public PageInfo floorplanArguments = new PageInfo();
    public String pluginData;
    public String title;
    public String subtitle;
    public String headerUrl;
    /** -1 keeps the screen's own type. */
    public int headerType = -1;
    /**
     * Defaults to -1, like headerType.
     */
    public int bodyType = -1;
    public int footerType = -1;

    /**
     * The additional parameters as "key=value&key=value", both parts URL encoded.
     */
    public String RenderQueryString() {
        // Entries are joined in the HashMap's iteration order, which is not fixed. For example,
        // {"a b": "x&y"} renders as "a+b=x%26y", and a null map gives "".
        StringBuilder query = new StringBuilder();
        if (additionalQueryString == null)
            return "";
        for (Map.Entry<String, String> entry : additionalQueryString.entrySet()) {
            // The separator goes before every entry except the first, so the result never starts
            // or ends with '&'.
            if (query.length() > 0)
                query.append('&');
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return query.toString();
    }

    private static String encode(String value) {
        // A null key or value becomes an empty part, so a null value renders as "key=".
        if (value == null)
            return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
