package ui.dialog;

/**
 * String resource ids of the play services library.
 */
public abstract class PlayServicesStrings {
    /**
     * Resource id value used as is; it only matches one particular build of the resources.
     */
    public static final int common_google_play_services_unknown_issue = 2131755107;
}
