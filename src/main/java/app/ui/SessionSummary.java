package app.ui;

/**
 * A session's display name and its id, both kept as strings.
 */
public class SessionSummary {
    public String name;
    public String sessionId;

    public SessionSummary(String n, String s) {
        this.name = n;
        this.sessionId = s;
    }
}
