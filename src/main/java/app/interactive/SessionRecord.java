/*
 * Mutable record of an entry's name, date text, summary, url, label, extra text, count and visible
 * and enabled flags. Every setter except setDirty also marks the record dirty, and only setDirty
 * can clear the flag, so callers can tell whether anything changed since they last reset it.
 */
package app.interactive;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionRecord {
    private String name;
    private String dateText;
    private String summary;
    private String url;
    private String label;
    private String extra;
    private int count;
    private boolean enabled = false;
    private boolean visible = false;
    private boolean dirty = false;

    // On-demand parse of date text
    public Date getDate() {
        // A new formatter is made on each call and uses the default locale and time zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(dateText);
            return date;
        } catch (Exception ignored) {
            return new Date();
        }
    }
    public String getName() {
        return name;
    }
    public boolean isDirty() { return dirty; }
    public String getUrl() { return url; }
    public String getLabel() { return label; }
    public String getExtra() { return extra; }
    public int getCount() { return count; }
    public boolean isVisible() { return visible; }
    public boolean isEnabled() { return enabled; }

    public void setName(String name) { this.name = name; dirty = true; }
    public void setDateText(String dateText) {
        this.dateText = dateText; dirty = true;
    }
    /**
     * The only setter that does not itself mark the record dirty, and the only way to clear the
     * flag.
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
    public void setVisible(boolean visible) {
        this.visible = visible; dirty = true;
    }
    public void setSummary(String summary) {
        this.summary = summary; dirty = true;
    }
    public void setUrl(String url) {
        this.url = url; dirty = true;
    }
    public void setLabel(String label) {
        this.label = label; dirty = true;
    }
    public void setExtra(String extra) {
        this.extra = extra; dirty = true;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled; dirty = true;
    }
    public void setCount(int count) {
        this.count = count; dirty = true;
    }
}
