/*
 * Holds two unrelated things. The first is a table of int keys for ResourceCache.getLabel, plus a
 * few small lookup tables. The second is a set of static logging helpers that all write to
 * android.util.Log under one tag. The helpers come in exact duplicates: log, debug, logDebug,
 * print, logUrl and the three formatting methods log at debug level; info and logMessage log at
 * info level; e, error, both logError overloads and logException log at error level. The private
 * constructor stops instances.
 */
package app.core;

import android.util.Log;

/**
 * Logging helpers and the ids of the app's shared labels.
 */
public final class Logger
{
    /**
     * Every helper below logs under this single tag, so filtering the log by it shows every
     * message written through this class.
     */
    private static final String TAG = "App";

    // Label ids: string ids of the res_string rows with module_template_id 7 and module_id 1,
    // read through ResourceCache.getLabel(int). The server's project data supplies the texts.
    // Names that stand for the same text share one id.
    public static final int ACTION_FAILED_LABEL = 1001;
    /**
     * Upper-case names run from 1001 to 1221 in alphabetical order. Lower-case names continue from
     * 1222, and the last six names take 1244 to 1249. An alias takes the number of the name it
     * copies and uses up no number of its own.
     */
    public static final int ADD_CONTACT = 1002;
    public static final int BACK_LABEL = 1003;
    public static final int BUTTON_CLOSE_LABEL = 1004;
    public static final int BUTTON_NEW_MESSAGE = 1005;
    public static final int BUTTON_VIEW_TICKET_LABEL = 1006;
    public static final int CAMERA_PERMISSION_TEXT = 1007;
    public static final int CANCEL = 1008;
    /**
     * CANCEL_LABEL is an alias, not a separate label: both names read id 1008, so renumbering
     * CANCEL moves both.
     */
    public static final int CANCEL_LABEL = CANCEL;
    public static final int CATEGORY_TITLE = 1009;
    public static final int CLEAR = 1010;
    public static final int CLEAR_FILTERS = 1011;
    public static final int COMPOSE_TWEET_LABEL = 1012;
    public static final int CONFIRM = 1013;
    public static final int CONFIRM_MESSAGE = 1014;
    public static final int CONFIRM_TITLE = 1015;
    public static final int CONTACTS_EMPTY = 1016;
    public static final int CONTACTS_IMPORT_TITLE = 1017;
    public static final int CONTACTS_PERMISSION_ERROR = 1018;
    public static final int CONTACTS_PERMISSION_RATIONALE = 1019;
    public static final int CRISIS_CONTACTS_ACTION = 1020;
    public static final int CRISIS_CONTACTS_TITLE = 1021;
    public static final int CRISIS_MODE_TITLE = 1022;
    public static final int CRISIS_REPORT_TITLE = 1023;
    public static final int CRISIS_RESET_ACTION = 1024;
    public static final int CRISIS_STATE_MESSAGE = 1025;
    public static final int CRISIS_STATE_TITLE = 1026;
    public static final int DEBUG_INFO_BUTTON = 1027;
    public static final int DEBUG_INFO_BUTTON_DESCRIPTION = 1028;
    public static final int DEBUG_INFO_HEADING = 1029;
    public static final int DESCRIPTION_PROMPT = 1030;
    public static final int DESCRIPTION_TITLE = 1031;
    public static final int DESTINATION_HEADER = 1032;
    public static final int DESTINATION_HINT = 1033;
    public static final int DIALOG_CONFIRM = 1034;
    public static final int DONE_LABEL = 1035;
    public static final int EMAIL_SENT = 1036;
    public static final int ERRORI = 1037;
    public static final int EVENT_DESTINATION = 1038;
    public static final int FEEDBACK_FAILED = 1039;
    public static final int FEEDBACK_NAME_HINT = 1040;
    public static final int FEEDBACK_QUESTION_HINT = 1041;
    public static final int FEEDBACK_QUESTION_REQUIRED = 1042;
    public static final int FEEDBACK_SENT = 1043;
    public static final int FILTER = 1044;
    public static final int FILTER_BANNER_TITLE = 1045;
    public static final int FIRST_OPTION_LABEL = 1046;
    public static final int FORM_LBL_EMAIL_HINT = 1047;
    public static final int FORM_LBL_HEADER_BUTTON = 1048;
    public static final int FORM_LBL_MEMBER_TITLE = 1049;
    public static final int FORM_LBL_NAME_HINT = 1050;
    public static final int FORM_LBL_PHONE = 1051;
    public static final int FORM_LBL_PHONE_HINT = 1052;
    public static final int FORWARD_LABEL = 1053;
    public static final int GENERAL_SERVER_DOWN = 1054;
    public static final int GENERIC_LBL_UNSELECTED = 1055;
    public static final int GOOGLE_PLUS_LABEL = 1056;
    public static final int GO_PACK_LOCATION = 1057;
    public static final int GO_PACK_LOCATION_HINT = 1058;
    public static final int GO_PACK_LOCATION_LABEL = 1059;
    public static final int GO_PACK_LOCATION_TITLE = 1060;
    public static final int GO_PACK_UPDATE = 1061;
    public static final int GO_PACK_UPDATE_HINT = 1062;
    public static final int GO_PACK_UPDATE_TITLE = 1063;
    public static final int INSECURE_URL_MESSAGE = 1064;
    public static final int INSECURE_URL_TITLE = 1065;
    public static final int INSTAGRAM_LABEL = 1066;
    public static final int INTRO_ACTION = 1067;
    public static final int INTRO_TEXT = 1068;
    public static final int INTRO_TITLE = 1069;
    public static final int INVALID_LAYOUT_ARGUMENTS = 1070;
    public static final int INVALID_QR_CODE = 1071;
    public static final int ITEMS_HEADING = 1072;
    public static final int KEY_CONTACTS_HEADING = 1073;
    public static final int LABEL_ANSWER = 1074;
    public static final int LABEL_CALENDAR_ERROR = 1075;
    public static final int LABEL_CAMERA_CHOICE = 1076;
    public static final int LABEL_CAMERA_ERROR = 1077;
    public static final int LABEL_CAMERA_PERMISSION_DENIED = 1078;
    public static final int LABEL_CAMERA_PERMISSION_REASON = 1079;
    /**
     * LABEL_CLEAR reuses CLEAR's 1010. The next new name, LABEL_CLICK_ERROR, carries on at 1080
     * because aliases take no number.
     */
    public static final int LABEL_CLEAR = CLEAR;
    public static final int LABEL_CLICK_ERROR = 1080;
    public static final int LABEL_CLOSE = 1081;
    public static final int LABEL_CURRENT = 1082;
    public static final int LABEL_DEFAULT = 1083;
    public static final int LABEL_DETAILS = 1084;
    public static final int LABEL_DISMISS = 1085;
    public static final int LABEL_DOCUMENT = 1086;
    public static final int LABEL_EMPTY_LIST = 1087;
    public static final int LABEL_ENTER_ANSWER = 1088;
    public static final int LABEL_ERROR_TOAST = 1089;
    public static final int LABEL_FORECAST_UNAVAILABLE = 1090;
    public static final int LABEL_ID = 1091;
    public static final int LABEL_IMAGE_DIALOG_HINT = 1092;
    public static final int LABEL_IMAGE_DIALOG_TITLE = 1093;
    public static final int LABEL_IMAGE_SOURCE_TITLE = 1094;
    public static final int LABEL_INVALID_SCAN = 1095;
    public static final int LABEL_LINK_ERROR = 1096;
    public static final int LABEL_LOAD_ERROR = 1097;
    public static final int LABEL_LOCATION_DECLINED = 1098;
    public static final int LABEL_LOGIN_REQUIRED = 1099;
    public static final int LABEL_LOGOUT = 1100;
    public static final int LABEL_LOGOUT_MESSAGE = 1101;
    public static final int LABEL_LOGOUT_TITLE = 1102;
    public static final int LABEL_MARKED = 1103;
    public static final int LABEL_MAX = 1104;
    public static final int LABEL_MESSAGE_TITLE = 1105;
    public static final int LABEL_MIN = 1106;
    public static final int LABEL_NEW_MESSAGE = 1107;
    public static final int LABEL_NO = 1108;
    public static final int LABEL_NOTES = 1109;
    public static final int LABEL_NO_FORECASTS = 1110;
    public static final int LABEL_NO_IMAGES = 1111;
    public static final int LABEL_NO_MAP_IMAGE = 1112;
    public static final int LABEL_NO_NOTIFICATIONS = 1113;
    public static final int LABEL_NO_RESPONSE = 1114;
    public static final int LABEL_NO_RESULTS = 1115;
    public static final int LABEL_NO_SESSIONS = 1116;
    public static final int LABEL_OK = 1117;
    public static final int LABEL_OTHER = 1118;
    public static final int LABEL_OTHER_HINT = 1119;
    public static final int LABEL_PERMISSION_DENIED = 1120;
    public static final int LABEL_PERMISSION_TITLE = 1121;
    public static final int LABEL_POINTS = 1122;
    public static final int LABEL_PRESS_BACK_AGAIN = 1123;
    public static final int LABEL_PRIVACY_POLICY = 1124;
    public static final int LABEL_PROFILE_SETTINGS = 1125;
    public static final int LABEL_QR_ERROR = 1126;
    public static final int LABEL_QUESTION = 1127;
    public static final int LABEL_REMARK = 1128;
    public static final int LABEL_REMINDER_TITLE = 1129;
    public static final int LABEL_REMOVE = 1130;
    public static final int LABEL_REMOVE_PROMPT = 1131;
    public static final int LABEL_RENAME = 1132;
    public static final int LABEL_REQUEST_FAILED = 1133;
    public static final int LABEL_REQUIRED_FIELDS = 1134;
    public static final int LABEL_RESULTS = 1135;
    public static final int LABEL_SUBMITTING = 1136;
    public static final int LABEL_SUBMIT_ERROR = 1137;
    public static final int LABEL_SUBMIT_INVALID = 1138;
    public static final int LABEL_SUCCESS = 1139;
    public static final int LABEL_SWIPE_WHEN_ARROW_LEFT = 1140;
    public static final int LABEL_SWIPE_WHEN_ARROW_RIGHT = 1141;
    public static final int LABEL_UNMARKED = 1142;
    public static final int LABEL_WEATHER_LINK = 1143;
    public static final int LABEL_WEB_LINK = 1144;
    public static final int LABEL_YES = 1145;
    public static final int LEVEL = 1146;
    public static final int LICENCE_INFO_LABEL = 1147;
    public static final int LINKEDIN_ERROR = 1148;
    public static final int LOADING_MAPS = 1149;
    public static final int LOAD_ERROR_MESSAGE = 1150;
    public static final int LOCATION_PERMISSION_TEXT = 1151;
    public static final int LOGIN_MESSAGE = 1152;
    public static final int LOGIN_TITLE = 1153;
    public static final int MAPS_ERROR = 1154;
    public static final int MESSAGE_CODE_NOT_FOUND = 1155;
    public static final int MESSAGE_DEFAULT_BODY = 1156;
    public static final int MESSAGE_DEFAULT_PROMPT = 1157;
    public static final int MESSAGE_DEFAULT_TITLE = 1158;
    public static final int MESSAGE_ENTER_EMAIL = 1159;
    /**
     * Points at LABEL_REQUEST_FAILED, declared earlier, so it holds 1133. REQUEST_FAILED further
     * down does the same, giving three names for one label.
     */
    public static final int MESSAGE_REQUEST_FAILED = LABEL_REQUEST_FAILED;
    public static final int NEGATIVE_BUTTON_TEXT = 1160;
    public static final int NEWS_ERROR_MESSAGE = 1161;
    public static final int NODE_NOT_FOUND = 1162;
    public static final int NOT_AT_EVENT = 1163;
    public static final int NO_ARTICLES_MESSAGE = 1164;
    public static final int NO_EVENTS = 1165;
    public static final int NO_ITEMS = 1166;
    public static final int NO_NEWS_MESSAGE = 1167;
    public static final int NO_PDF_APP_MESSAGE = 1168;
    public static final int NO_PDF_APP_TITLE = 1169;
    /**
     * OK_LABEL and LABEL_OK both read 1117.
     */
    public static final int OK_LABEL = LABEL_OK;
    public static final int OPEN_IN_BROWSER = 1170;
    public static final int PDF_DOWNLOADING = 1171;
    public static final int PERMISSION_TITLE = 1172;
    public static final int POSITIVE_BUTTON_TEXT = 1173;
    /**
     * PRIVACY_POLICY_LABEL shares 1124 with LABEL_PRIVACY_POLICY.
     */
    public static final int PRIVACY_POLICY_LABEL = LABEL_PRIVACY_POLICY;
    public static final int PROFILE_ERROR_LABEL = 1174;
    public static final int QUICK_FILTER_TITLE = 1175;
    public static final int REFRESH_CONTENT_LABEL = 1176;
    public static final int REFRESH_LABEL = 1177;
    public static final int RELOAD = 1178;
    /**
     * REMOVE and LABEL_REMOVE are both 1130.
     */
    public static final int REMOVE = LABEL_REMOVE;
    public static final int REMOVE_MEMBER_MESSAGE = 1179;
    public static final int REMOVE_MEMBER_TITLE = 1180;
    public static final int REPORT_HINT = 1181;
    public static final int REPORT_OVERVIEW = 1182;
    public static final int REPORT_SENT = 1183;
    public static final int REPORT_TITLE = 1184;
    /**
     * The third name for 1133, next to MESSAGE_REQUEST_FAILED and LABEL_REQUEST_FAILED.
     */
    public static final int REQUEST_FAILED = LABEL_REQUEST_FAILED;
    public static final int RESET_DIALOG_MESSAGE = 1185;
    public static final int RESET_DIALOG_TITLE = 1186;
    public static final int RESULTI = 1187;
    public static final int RISK_TEAM_ACTION = 1188;
    public static final int RISK_TEAM_ADD = 1189;
    public static final int RISK_TEAM_HEADING = 1190;
    public static final int ROOMS = 1191;
    public static final int SCAN_QR = 1192;
    public static final int SEARCH = 1193;
    public static final int SECOND_OPTION_LABEL = 1194;
    public static final int SESSIONS_WITHOUT_SECTIONS = 1195;
    public static final int SESSION_GROUPS = 1196;
    public static final int SESSION_STYPES = 1197;
    public static final int SOCIAL_MEDIA_LABEL = 1198;
    public static final int START_HEADER = 1199;
    public static final int STORAGE_PERMISSION_MESSAGE = 1200;
    public static final int STORAGE_PERMISSION_NEGATIVE = 1201;
    public static final int STORAGE_PERMISSION_POSITIVE = 1202;
    public static final int STORAGE_PERMISSION_TITLE = 1203;
    public static final int SUCCESS_MESSAGE_LABEL = 1204;
    public static final int SUCCESS_PROMPT_LABEL = 1205;
    public static final int SYNC_COMPLETE_LABEL = 1206;
    public static final int SYNC_HEADING = 1207;
    public static final int SYNC_START_LABEL = 1208;
    /**
     * SYNC_TYPE_LABEL_1 to _8 take the consecutive ids 1209 to 1216, with OTHER at 1217. So
     * SYNC_TYPE_LABEL_1 + n - 1 equals SYNC_TYPE_LABEL_n for n from 1 to 8, and inserting a name
     * between them would break that.
     */
    public static final int SYNC_TYPE_LABEL_1 = 1209;
    public static final int SYNC_TYPE_LABEL_2 = 1210;
    public static final int SYNC_TYPE_LABEL_3 = 1211;
    public static final int SYNC_TYPE_LABEL_4 = 1212;
    public static final int SYNC_TYPE_LABEL_5 = 1213;
    public static final int SYNC_TYPE_LABEL_6 = 1214;
    public static final int SYNC_TYPE_LABEL_7 = 1215;
    public static final int SYNC_TYPE_LABEL_8 = 1216;
    public static final int SYNC_TYPE_LABEL_OTHER = 1217;
    public static final int TWEETS_LABEL = 1218;
    public static final int TWITTER_MISSING_LABEL = 1219;
    public static final int WEATHER_ERROR_LABEL = 1220;
    public static final int WEATHER_PLACEHOLDER_LABEL = 1221;
    /**
     * YES_LABEL and LABEL_YES both read 1145.
     */
    public static final int YES_LABEL = LABEL_YES;
    /**
     * The lower-case names are ordinary label ids in the same numbering, starting at 1222; the
     * change of case makes no difference to how they are read.
     */
    public static final int actionLabel = 1222;
    public static final int attendedMessage = 1223;
    public static final int attendedTitle = 1224;
    public static final int documentTitle = 1225;
    public static final int errorLabel = 1226;
    public static final int errorMessage = 1227;
    public static final int identUrlLabel = 1228;
    public static final int invalidArgumentsLabel = 1229;
    public static final int labelEditProfile = 1230;
    public static final int labelPlace = 1231;
    /**
     * labelPoints equals LABEL_POINTS, 1122.
     */
    public static final int labelPoints = LABEL_POINTS;
    public static final int labelSearch = 1232;
    public static final int labelWeChat = 1233;
    public static final int myScheduleLabel = 1234;
    /**
     * noSessionsLabel equals LABEL_NO_SESSIONS, 1116.
     */
    public static final int noSessionsLabel = LABEL_NO_SESSIONS;
    public static final int notAttendedMessage = 1235;
    public static final int notAttendedTitle = 1236;
    public static final int offlineLabel = 1237;
    /**
     * openLabel shares 1086 with LABEL_DOCUMENT, so both names show the same text.
     */
    public static final int openLabel = LABEL_DOCUMENT;
    public static final int pageUrlLabel = 1238;
    public static final int profileNotFoundLabel = 1239;
    /**
     * refreshLabel equals REFRESH_LABEL, 1177, which is a different label from
     * REFRESH_CONTENT_LABEL, 1176.
     */
    public static final int refreshLabel = REFRESH_LABEL;
    public static final int requestErrorLabel = 1240;
    public static final int savedNotSyncedLabel = 1241;
    public static final int settingsLabel = 1242;
    public static final int shareLabel = 1243;
    /**
     * These four ids and the two popup ids below come after the lower-case block, out of
     * alphabetical order. The highest id in use is 1249, so a new label should take 1250 or above
     * to avoid showing another label's text.
     */
    public static final int locationPermissionTitle = 1244;
    public static final int locationPermissionMessage = 1245;
    public static final int locationPermissionPositive = 1246;
    public static final int locationPermissionNegative = 1247;
    public static final int POPUP_UNAUTHENTICATED_CONFIRMATION_TITLE = 1248;
    public static final int POPUP_UNAUTHENTICATED_CONFIRMATION_MESSAGE = 1249;

    /** Badge text sizes in sp, indexed by ImageSize value (small, medium, large). */
    public static final float[] TEXT_SIZES = { 12f, 16f, 20f };

    /** List styles that are drawn without row dividers. */
    public static final int[] noDividerStyles = { 103, 104, 203, 207, 250, 251 };

    /** Profile permission flags that mark an administrator; either one, fully set, is enough. */
    public static final int permissionMask1 = 1;
    /**
     * Both masks are single bits, so "fully set" simply means that bit is on: a flags value of 2
     * matches permissionMask2 but not permissionMask1, and 3 matches both.
     */
    public static final int permissionMask2 = 2;

    /**
     * Private, so the class serves only through its static members.
     */
    private Logger()
    {
    }

    public static void log(String message)
    {
        // String.valueOf turns a null message into the word null, so a null is logged as text
        // rather than passed on.
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Same as log: debug level, TAG, and null printed as null.
     */
    public static void debug(String message)
    {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Another name for log with identical output.
     */
    public static void logDebug(String message)
    {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * Another name for log with identical output.
     */
    public static void print(String message)
    {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logUrl(String url)
    {
        // Concatenation already prints a null url as "URL: null", so no valueOf is needed here.
        Log.d(TAG, "URL: " + url);
    }

    public static void info(String message)
    {
        // Info level; otherwise the same as log.
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Another name for info.
     */
    public static void logMessage(String message)
    {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message)
    {
        // Error level; e, error and logError(String) make the same call.
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message)
    {
        // Same as e.
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(String message)
    {
        // Same as e; the Throwable overload below differs in also logging a stack trace.
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(Throwable t)
    {
        // Passing the throwable as the third argument makes Log add its stack trace after the
        // toString text. A null throwable logs the word null with no trace.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logException(Throwable t)
    {
        // Same as logError(Throwable).
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void printf(String format, Object... args)
    {
        // Locale.ENGLISH fixes number formatting, so printf("%.1f", 2.5f) gives 2.5 on every
        // device. A pattern that does not fit its arguments throws from String.format before
        // anything is logged.
        Log.d(TAG, String.format(java.util.Locale.ENGLISH, format, args));
    }

    public static void logf(String format, Object... args)
    {
        // Same as printf.
        Log.d(TAG, String.format(java.util.Locale.ENGLISH, format, args));
    }

    public static void logFormat(String format, Object... args)
    {
        // Same as printf.
        Log.d(TAG, String.format(java.util.Locale.ENGLISH, format, args));
    }
}
