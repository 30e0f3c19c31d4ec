/*
 * Builds the endpoint URLs the app calls on its API server and its asset host. The asset URLs are
 * static finals, composed once at class load from defaultAssetUrl. Most API getters prepend
 * apiBase, which stays empty until setBaseUrl runs, so setBaseUrl must be called before those
 * getters give absolute URLs. getBuildDetailsUrl, getProjectApiAddressLegacyUrl and
 * getDefaultApiUrl use defaultApiUrl instead, so they work before any base is set. Templates with
 * %s or %d are meant for String.format, and external rewrites outside URLs to an override host.
 */
package app.core;

/**
 * Currently all the api urls all stored in one class.
 * 
 */
public abstract class ApiUrls {
   /**
    * A fixed switch read only by setBaseUrl; while it returns false, setBaseUrl always uses the
    * site it is given.
    */
   public static boolean isLocalApi() {
      return false;
   }
   
   public static boolean isDebugApi() {
      return false;
   }

   /**
    * Empty until setBaseUrl runs, so an apiBase getter called earlier returns a bare relative path
    * such as "Notification/All".
    */
   private static String apiBase = "";
   private static String[] apiHosts = {"https://api.eventplatform.example/", "https://api.eventplatform-test.example/", "https://tunnel.example/"};
   private static String[] assetHosts = {"https://assets.eventplatform.example/", "https://assets.eventplatform-test.example/", "https://assets.eventplatform-test.example/"};

   /**
    * Index 0 is the production host. The other entries are never read in this class. The system
    * properties evie.apiHost and evie.assetHost, when set, replace the two hosts (tests and the
    * start command point them at the stand-in server in stubs/server).
    */
   private static final String defaultApiUrl = System.getProperty("evie.apiHost", apiHosts[0]);

   /**
    * Read once at class initialization, so setting evie.assetHost later changes neither this nor
    * the URLs derived below. Paths are appended with no separator, so an override host must end in
    * "/".
    */
   public static final String defaultAssetUrl = System.getProperty("evie.assetHost", assetHosts[0]);
   /**
    * Ends in "w" rather than a slash, so whatever a caller appends continues that same path
    * segment.
    */
   public static final String iconButtonUrl = defaultAssetUrl + "icons/button/w";
   /**
    * Format with the build id, e.g. String.format(buildsUrl, "42") gives defaultAssetUrl +
    * "builds/42/".
    */
   public static final String buildsUrl = defaultAssetUrl + "builds/%s/";
   public static final String commentMediaUrl = defaultAssetUrl + "projects/%s/comment_media/";
   public static final String delegatesUrl = defaultAssetUrl + "projects/%s/delegates/";
   public static final String documentsUrl = defaultAssetUrl + "documents/";
   public static final String flagIconsUrl = defaultAssetUrl + "icons/flag/"; 
   public static final String assetHashUrl = defaultAssetUrl + "gen/assethash.json";
   public static final String imagesUrl = defaultAssetUrl + "images/";
   public static final String achievementIconsUrl = defaultAssetUrl + "icons/achievements/";
   public static final String layoutsUrl = defaultAssetUrl + "layouts/";
   public static final String librariesUrl = defaultAssetUrl + "libraries/";
   public static final String projectIconsUrl = defaultAssetUrl + "projects/%s/icons/";
   public static final String projectIconsRootUrl = defaultAssetUrl + "projecticons/";
   public static final String menuIconsUrl = defaultAssetUrl + "icons/menu/";

   /**
    * Three %s slots: the controller/action path, the topic id, then extra query pairs appended
    * after the "&".
    */
   public static String getTopicUrl() {
      return apiBase + "%s?topicId=%s&%s";
   }

   public static String getMessageAllUrl() {
      // First %s is the receiver id and the second is extra query pairs, which go after
      // useNativeSend.
      return apiBase + "Message/All?receiverId=%s&useNativeSend=true&%s";
   }

   public static String getChatUrl() {
      // First %s is the query parameter name, the second is its value, and the third is extra
      // query pairs.
      return apiBase + "Messaging/Chat?%s=%s&%s";
   }

   public static String getMessageConversationsUrl() {
      // Ends in "?" so callers append query pairs directly; the Messaging variant below works the
      // same way.
      return apiBase + "Message/Conversations?";
   }

   public static String getMessagingConversationsUrl() {
      return apiBase + "Messaging/Conversations?";
   }

   public static String getNotificationAllUrl() {
      return apiBase + "Notification/All";
   }

   public static String getNotificationDetailsUrl() {
      return apiBase + "Notification/Details";
   }

   public static String getNotificationLegacyUrl() {
      return apiBase + "Notification/Legacy";
   }

   public static String getNotificationRecordViewUrl() {
      return apiBase + "Notification/RecordView";
   }

   public static String getNotificationRegisterUrl() {
      return apiBase + "Notification/Register";
   }

   public static String getNotificationUnregisterUrl() {
      return apiBase + "Notification/Unregister";
   }

   public static String getPageDetailsUrl() {
      return apiBase + "Page/Details";
   }

   public static String getPollingClientSessionsUrl() {
      return apiBase + "Polling/ClientSessions";
   }

   public static String getPollingCurrentQuestionUrl() {
      return apiBase + "Polling/CurrentQuestion";
   }

   public static String getPollingSubmitAnswerUrl() {
      return apiBase + "Polling/SubmitAnswer";
   }

   public static String getProfileStorageSyncUrl() {
      return apiBase + "ProfileStorage/Sync";
   }

   public static String getProfileAllUrl() {
      return apiBase + "Profile/All";
   }

   public static String getProfileDetailsUrl() {
      return apiBase + "Profile/Details";
   }

   public static String getProfileEditUrl() {
      // Ends in "&" because useJsScroll is already in the query; further pairs are appended as-is.
      return apiBase + "Profile/Edit?useJsScroll=true&";
   }

   public static String getProfileEditNotificationCategoriesUrl() {
      return apiBase + "Profile/EditNotificationCategories?";
   }

   public static String getProfileEditPrivacyUrl() {
      return apiBase + "Profile/EditPrivacy?";
   }

   public static String getProfileEulaUrl() {
      return apiBase + "Profile/Eula?";
   }

   public static String getProfileFilterUrl() {
      return apiBase + "Profile/Filter";
   }

   public static String getProfileIsValidUrl() {
      return apiBase + "Profile/IsValid";
   }

   public static String getProfileLoginUrl() {
      return apiBase + "Profile/Login";
   }

   public static String getProfileLoginQueryUrl() {
      // Same endpoint as getProfileLoginUrl, but with "?" ready for the caller's query string.
      return apiBase + "Profile/Login?";
   }
   
   public static String getAchievementPageUrl() {
	      return apiBase + "Achievement/AchievementPage";
	   }

   public static String getProfileLogoutUrl() {
      return apiBase + "Profile/Logout";
   }

   public static String getBuildDetailsUrl() {
      // Built on defaultApiUrl, not apiBase, so it gives an absolute URL even before setBaseUrl
      // and is unaffected by it.
      return defaultApiUrl + "Build/Details";
   }

   public static String getProfilePageUrl() {
      return apiBase + "Profile/Page";
   }

   public static String getCommentAddUrl() {
      return apiBase + "Comment/Add";
   }

   public static String getProfileImageUrl() {
      return apiBase + "Profile/ProfileImage";
   }

   public static String getCommentAddImageUrl() {
      return apiBase + "Comment/AddImage";
   }

   public static String getPublicIdFromBadgeRefUrl() {
      return apiBase + "Profile/PublicIdFromBadgeRef";
   }

   public static String getCommentDeleteUrl() {
      return apiBase + "Comment/Delete";
   }

   public static String getRecoverAccessCodeUrl() {
      return apiBase + "Profile/RecoverAccessCode";
   }

   public static String getCommentGalleryUrl() {
      return apiBase + "Comment/Gallery";
   }

   public static String getProfileUnfilledUrl() {
      return apiBase + "Profile/Unfilled?";
   }

   public static String getCommentReportUrl() {
      return apiBase + "Comment/Report";
   }

   public static String getProjectApiAddressLegacyUrl() { 
      // Like getBuildDetailsUrl, this uses defaultApiUrl, so it can be called before a site base
      // is known.
      return defaultApiUrl + "Project/ApiAddressLegacy";
   }

   public static String getCommentThreadUrl() {
      return apiBase + "Comment/Thread";
   }

   public static String getQuestionAddUrl() {
      return apiBase + "Question/Add";
   }

   public static String getSendReportUrl() {
      return apiBase + "DeviceTechnicalReport/SendReport";
   }

   public static String getLinkedInIdUrl() {
      return apiBase + "SocialMedia/LinkedInId";
   }

   public static String getCreateFileTokenUrl() {
      return apiBase + "Document/CreateFileToken";
   }

   public static String getStatAddUrl() {
      return apiBase + "Stat/Add";
   }

   public static String getFileUrl() {
      // Ends in "token=", so the caller appends the token value directly and handles any URL
      // escaping itself.
      return apiBase + "Document/GetFile?token=";
   }

   public static String getAddProfileScanUrl() {
      return apiBase + "Tracking/AddProfileScan";
   }

   public static String getEmailDocumentUrl() {
      return apiBase + "Email/Document";
   }

   public static String getProfileScansUrl() {
      return apiBase + "Tracking/ProfileScans";
   }

   public static String getEmailNotesUrl() {
      return apiBase + "Email/Notes";
   }

   public static String getRemoveScanUrl() {
      return apiBase + "Tracking/RemoveScan";
   }

   public static String getEmailRiskReportUrl() {
      return apiBase + "Email/RiskReport";
   }

   public static String getProfileScansForTemplateUrl() {
      return apiBase + "Tracking/ProfileScansForTemplate";
   }

   public static String getSubmissionFormAddUrl() {
      return apiBase + "SubmissionForm/Add";
   }

   public static String getTwitterSearchUrl() {
      return apiBase + "Twitter/Search";
   }

   public static String getInteractiveAaqsUrl() {
      return apiBase + "InteractiveSession/GetDetailsAboutAAQs";
   }

   public static String getUpdateMajorUrl() {
      return apiBase + "Update/Major";
   }

   public static String getAddAnswerUrl() {
      return apiBase + "InteractiveSession/AddAnswer";
   }

   public static String getUpdateMinorUrl() {
      return apiBase + "Update/Minor";
   }

   public static String getAddCommentUrl() {
      return apiBase + "InteractiveSession/AddComment";
   }

   public static String getBaseUrl() {
      // Returns "" until setBaseUrl has been called; once set, the value always ends in "/".
      return apiBase;
   }

   public static String getInteractiveAllUrl() {
      return apiBase + "InteractiveSession/All";
   }

   public static String getDefaultApiUrl() {
      return defaultApiUrl;
   }

   public static String getInteractiveResultsUrl() {
      // The %d slot needs an integer argument; String.format throws
      // IllegalFormatConversionException if given a String.
      return apiBase + "InteractiveSession/Results?sessionId=%d&%s";
   }

   public static String getSetVoteUrl() {
      return apiBase + "InteractiveSession/SetVote";
   }

   public static String getInteractiveUpdateUrl() {
      return apiBase + "InteractiveSession/Update";
   }

   public static void setBaseUrl(String site) {
	   if (isLocalApi()) {
		   apiBase = defaultApiUrl;
	   } else {
		   apiBase = site.endsWith("/" ) ? site : site + "/";
		   
	   }
   }

   public static String getKioskPrintJobUrl() {
      return apiBase + "Kiosk/CreatePrintJob";
   } 
   
   public static String getLanguageAllUrl() {
	      return apiBase + "Language/All";
   }
   
   public static String getLeaderboardTopTenUrl() {
	   return apiBase + "Leaderboard/TopTen";
   }
   
   public static String getLeaderboardAllByPointsUrl() {
	   return apiBase + "Leaderboard/AllByPoints";
   }

   /**
    * A fixed outside URL (weather, forecast, wayfinding data). With the system property
    * evie.externalHost set, it goes to that host instead, the outside host kept as the first path
    * segment: "http://a.example/x?y" becomes "<externalHost>a.example/x?y".
    */
   public static String external(String url) {
      // With the property unset, the empty default makes the check below return the URL untouched.
      String host = System.getProperty("evie.externalHost", "");
      // A URL with no "://" (a relative or scheme-less string) is also returned unchanged.
      if (host.isEmpty() || url.indexOf("://") < 0) {
         return url;
      }
      return host + url.substring(url.indexOf("://") + 3);
   }
}
