package app.core;

/**
 * One row of a profile list: its texts, image name and whether it is the user's own.
 */
public class AppInfo
{
    public String title;
    public String subtitle;
    public String body;
    public String url;
    public String label;
    public boolean enabled;
}
