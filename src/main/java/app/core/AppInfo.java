package app.core;

/**
 * Plain holder of app URLs and flags.
 */
public class AppInfo
{
    public String licenseUrl;
    public String showManager;
    public String login;
    public String register;
    public String forgotPwd;
    public boolean enabled;
}
