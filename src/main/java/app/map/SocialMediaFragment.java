/*
 * Shows a row of tabs, one for each social network set for the section, and loads the chosen one
 * into a shared content area. onCreateView reads six resource strings under keys 135, sectionId
 * and 160 to 165, adds a button for each non-empty one tagged with that same number, and clicks
 * the first. A tab click replaces the content with either a fresh WebView for a network page or a
 * tweet ListView filled by ListLoadCallback. Back, forward and refresh act on whichever WebView is
 * current, and setSectionId must be called before the view is created.
 */
package app.map;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;
import uk.co.zalravan.ibtm.R;

public class SocialMediaFragment extends Fragment implements View.OnClickListener {
	private static final int SHARE_TEXT_BUTTON_ID = 160;
	private static final int TWITTER_BUTTON_ID = 161;
	private static final int FACEBOOK_BUTTON_ID = 162;
	private static final int INSTAGRAM_BUTTON_ID = 163;
	private static final int LINKEDIN_BUTTON_ID = 164;
	private static final int GOOGLE_PLUS_BUTTON_ID = 165;

	/**
	 * Maps a button id (160 to 165) to its configured string; SparseArray keeps keys sorted, so
	 * tabs appear in id order whichever networks are set.
	 */
	private SparseArray buttonUrls;
	private String instagramHandle, facebookHandle, linkedinProfile, googlePlusId;
	String twitterHandle;
	/**
	 * Stays 1 unless setSectionId is called before onCreateView.
	 */
	private int sectionId = 1;
	private String shareText;

	private LinearLayout buttonHolder;
	RelativeLayout contentHolder;
	private LinearLayout navHolder;
	ProgressBar loadingBar;
	/**
	 * The WebView on screen, or null while the tweet list is shown; the back, forward and refresh
	 * buttons touch it only when it is not null.
	 */
	private WebView webView;

	private ImageButton backButton;
	private ImageButton forwardButton;
	private ImageButton refreshButton;
	private ImageButton composeButton;
	/**
	 * Set by package checks in onCreateView; hasTwitterApp decides whether the tweet list offers
	 * the compose button and tweet taps.
	 */
	boolean hasFacebookApp;
	boolean hasTwitterApp;
	/**
	 * Read by openTweet, so it must have an "id_str" field and a "user" object with "screen_name".
	 */
	JSONObject tweet;


	/**
	 * Each load*Web method empties the content area, shows back and forward, hides compose, and
	 * adds a new JavaScript-enabled WebView filling the area, so no page history carries over
	 * between tabs.
	 */
	private void loadTwitterWeb() {
		contentHolder.removeAllViews();
		setNavigationVisible(true);
		composeButton.setVisibility(View.GONE);

		webView = new WebView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);

		contentHolder.addView(webView);
		webView.setWebViewClient(new SimpleWebViewClient(this));
		webView.loadUrl("http://mobile.twitter.com/" + twitterHandle);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so hidden buttons take no space in the nav row.
	 */
	private void setNavigationVisible(boolean b) {
		if (b) {
			backButton.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.GONE);
			forwardButton.setVisibility(View.GONE);
		}
	}

	private void clearButtonHighlights() {
		for (int i = 0; i < buttonHolder.getChildCount(); ++i) {
			buttonHolder.getChildAt(i).setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * Replaces any page with a ListView and clears webView, so back and forward do nothing and
	 * refresh rebuilds this list. ListLoadCallback gets shareText and starts after the loading bar
	 * is shown.
	 */
	private void showTweetList() {
		contentHolder.removeAllViews();
		webView = null;
		setNavigationVisible(false);
	    if(hasTwitterApp)
		composeButton.setVisibility(View.VISIBLE);
	    else
	    composeButton.setVisibility(View.GONE);
		ListView listView = new ListView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(params);
		listView.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
		listView.setDividerHeight(AppUtils.dpToPx(4, getActivity()));
		contentHolder.addView(listView);

		loadingBar.setVisibility(View.VISIBLE);
		new ListLoadCallback(this, getActivity(), shareText).execute();
		
	    // Tapping a tweet is wired up only when the Twitter app is installed, with
	    // ItemClickHandler given this fragment.
	    if(hasTwitterApp)
	    	listView.setOnItemClickListener(new ItemClickHandler(this));
	}

	final void openTweet() {
		try {
			String tweetId = tweet.getString("id_str");
			String userName = tweet.getJSONObject("user").getString("screen_name");
			String url = "https://twitter.com/" + userName + "/status/" + tweetId;
			IntentHelper.openUrl(getActivity(), url);
		} catch (JSONException e) {}
	}

	public void loadFacebookWeb() {
		contentHolder.removeAllViews();
		setNavigationVisible(true);
		composeButton.setVisibility(View.GONE);
		webView = new WebView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);

		contentHolder.addView(webView);
		webView.setWebViewClient(new TrackingWebViewClient(this));
		webView.loadUrl("https://m.facebook.com/" + facebookHandle);
	}

	public void loadGooglePlusWeb() {
		contentHolder.removeAllViews();
		setNavigationVisible(true);
	    composeButton.setVisibility(View.GONE);
		webView = new WebView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);

		contentHolder.addView(webView);
		webView.setWebViewClient(new SimpleWebViewClient(this));
		webView.loadUrl("https://plus.google.com/app/basic/" + googlePlusId);
	}

	public void loadInstagramWeb() {
		contentHolder.removeAllViews();
		setNavigationVisible(true);
		composeButton.setVisibility(View.GONE);
		webView = new WebView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);

		contentHolder.addView(webView);
		webView.setWebViewClient(new PlayLinkWebViewClient(this));
		webView.loadUrl("http://www.instagram.com/" + instagramHandle);
	}

	public void loadLinkedInWeb() {
		contentHolder.removeAllViews();
		setNavigationVisible(true);
		composeButton.setVisibility(View.GONE);

		webView = new WebView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.getSettings().setJavaScriptEnabled(true);

		contentHolder.addView(webView);
		webView.setWebViewClient(new TrackingWebViewClient(this));

		String profileUrl;
		if (linkedinProfile.startsWith("http")) {
			profileUrl = linkedinProfile;
		} else if (linkedinProfile.startsWith("ln.") || linkedinProfile.startsWith("www.") || linkedinProfile.startsWith("au.")) {
			profileUrl = "https://" + linkedinProfile;
		} else {
			if (linkedinProfile.contains("id=")) {
				String path = "https://www.linkedin.com/profile/view?id=";

				profileUrl = linkedinProfile.substring(linkedinProfile.indexOf("id=") + 3);
				if (profileUrl.contains("&")) {
					profileUrl = profileUrl.substring(0, profileUrl.indexOf("&"));
				}
				profileUrl = path + profileUrl;
			} else {
				profileUrl = "https://www.linkedin.com/in/" + linkedinProfile;
			}

		}

		webView.loadUrl(profileUrl);
	}

	/**
	 * Lists every activity that accepts a plain-text ACTION_SEND and targets the first whose
	 * package starts with "com.twitter.android", so the share text opens there directly. If none
	 * matches, a toast shows the missing-app label.
	 */
	public void shareViaTwitter() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.setType("text/plain");
		PackageManager pm = getActivity().getPackageManager();
		List activityList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean found = false;
		for (Iterator iterator = activityList.iterator(); iterator.hasNext();) {
			ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
			if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
				intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
				found = true;
				break;
			}
		}

		if (found) {
			startActivity(intent);
		} else {
			ResourceCache cache = ResourceCache.getInstance(getContext());
			String noAppError = cache.getLabel(Logger.TWITTER_MISSING_LABEL);
			Toast.makeText(getActivity(), noAppError, Toast.LENGTH_LONG).show();
		}
	}

	private String getButtonDescription(int i) {
		ResourceCache cache = ResourceCache.getInstance(getContext());
		// Ids 160 to 165 are also the resource keys read in onCreateView, so a button id, its label, its
		// icon and its setting stay tied to each other.
		switch (i) {
		case SHARE_TEXT_BUTTON_ID:
			return cache.getLabel(Logger.TWEETS_LABEL);
		case TWITTER_BUTTON_ID:
			return cache.getLabel(46);
		case FACEBOOK_BUTTON_ID:
			return cache.getLabel(47);
		case INSTAGRAM_BUTTON_ID:
			return cache.getLabel(Logger.INSTAGRAM_LABEL);
		case LINKEDIN_BUTTON_ID:
			return cache.getLabel(48);
		case GOOGLE_PLUS_BUTTON_ID:
			return cache.getLabel(Logger.GOOGLE_PLUS_LABEL);
		// An id outside 160 to 165 falls back to the general social media label.
		default:
			return cache.getLabel(Logger.SOCIAL_MEDIA_LABEL);
		}
	}

	/**
	 * The returned file name is appended to ApiUrls.iconButtonUrl; an id outside 160 to 165 gets
	 * the default icon.
	 */
	private String getButtonIcon(int i) {
		switch (i) {
		case SHARE_TEXT_BUTTON_ID:
			return "bi_70.png";
		case TWITTER_BUTTON_ID:
			return "bi_3.png";
		case FACEBOOK_BUTTON_ID:
			return "bi_1.png";
		case INSTAGRAM_BUTTON_ID:
			return "bi_68.png";
		case LINKEDIN_BUTTON_ID:
			return "bi_2.png";
		case GOOGLE_PLUS_BUTTON_ID:
			return "bi_69.png";
		default:
			return "bi_45.png";
		}
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ResourceCache cache = ResourceCache.getInstance(getActivity());

		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.social_media, null);

		// When hasStatusBarSpace is true, the button row gets a top margin equal to the status bar
		// height.
		if (AppUtils.hasStatusBarSpace()) {
			View buttonHolderParent = view.findViewById(R.id.social_media_button_holder);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonHolderParent.getLayoutParams();
			params.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
			buttonHolderParent.setLayoutParams(params);
		}
		buttonHolder = (LinearLayout) view.findViewById(R.id.social_media_button_holder);
        buttonHolder.setWeightSum(1.0f);
		contentHolder = (RelativeLayout) view.findViewById(R.id.social_media_content_holder);
		navHolder = (LinearLayout) view.findViewById(R.id.social_media_nav_holder);
		navHolder.setBackgroundColor(cache.getColor(8));
		loadingBar = (ProgressBar) view.findViewById(R.id.social_media_loading);
		
		backButton = (ImageButton) view.findViewById(R.id.social_media_back);
		backButton.setOnClickListener(this);
		backButton.setContentDescription(cache.getLabel(Logger.BACK_LABEL));
		Picasso.get().load(ApiUrls.iconButtonUrl + "bi_71.png").into(backButton);

		forwardButton = (ImageButton) view.findViewById(R.id.social_media_forward);
		forwardButton.setOnClickListener(this);
		forwardButton.setContentDescription(cache.getLabel(Logger.FORWARD_LABEL));
		Picasso.get().load(ApiUrls.iconButtonUrl + "bi_72.png").into(forwardButton);

		refreshButton = (ImageButton) view.findViewById(R.id.social_media_refresh);
		refreshButton.setOnClickListener(this);
		refreshButton.setContentDescription(cache.getLabel(Logger.REFRESH_LABEL));
		Picasso.get().load(ApiUrls.iconButtonUrl + "bi_73.png").into(refreshButton);

		composeButton = (ImageButton) view.findViewById(R.id.social_media_compose_tweet);
		composeButton.setOnClickListener(this);
		composeButton.setContentDescription(cache.getLabel(Logger.COMPOSE_TWEET_LABEL));
		Picasso.get().load(ApiUrls.iconButtonUrl + "bi_74.png").into(composeButton);

		// An empty value here leaves that network with no button in the row built below.
		shareText = cache.getResourceString(135, sectionId, 160);
		twitterHandle = cache.getResourceString(135, sectionId, 161);
		facebookHandle = cache.getResourceString(135, sectionId, 162);
		instagramHandle = cache.getResourceString(135, sectionId, 163);
		linkedinProfile = cache.getResourceString(135, sectionId, 164);
		googlePlusId = cache.getResourceString(135, sectionId, 165);

		hasTwitterApp = AppUtils.isPackageInstalled(getActivity(), "com.twitter.android");
		hasFacebookApp = AppUtils.isPackageInstalled(getActivity(), "com.facebook.katana");

		// make button list based on which are set
		buttonUrls = new SparseArray();

		if (!TextUtils.isEmpty(shareText)) {
			buttonUrls.append(SHARE_TEXT_BUTTON_ID, shareText);
		}
		if (!TextUtils.isEmpty(twitterHandle)) {
			buttonUrls.append(TWITTER_BUTTON_ID, twitterHandle);
		}
		if (!TextUtils.isEmpty(facebookHandle)) {
			buttonUrls.append(FACEBOOK_BUTTON_ID, facebookHandle);
		}
		if (!TextUtils.isEmpty(instagramHandle)) {
			buttonUrls.append(INSTAGRAM_BUTTON_ID, instagramHandle);
		}
		if (!TextUtils.isEmpty(linkedinProfile)) {
			buttonUrls.append(LINKEDIN_BUTTON_ID, linkedinProfile);
		}
		if (!TextUtils.isEmpty(googlePlusId)) {
			buttonUrls.append(GOOGLE_PLUS_BUTTON_ID, googlePlusId);
		}

		// one button per configured network, sharing the row width equally
		final int height = AppUtils.dpToPx(65, getActivity());
		// Each button gets weight 1/n of the sum 1, so three buttons take a third of the width
		// each. With no configured entries the loop adds nothing and firstButton stays null.
		float length = 1.0f / (float) buttonUrls.size();
		int padding = AppUtils.dpToPx(20, getActivity());

		ImageButton firstButton = null;
		for (int i = 0; i < buttonUrls.size(); i++) {
			int tag = buttonUrls.keyAt(i);
			String imageUrl = ApiUrls.iconButtonUrl + getButtonIcon(tag);

			ImageButton button = new ImageButton(getActivity());
			button.setBackgroundColor(0xFFDDDDDD);
			Picasso.get().load(imageUrl).into(button);
			// onClick switches on this Integer tag; the nav buttons carry no tag, so they are
			// matched before any tag is read.
			button.setTag(Integer.valueOf(tag));
			button.setContentDescription(getButtonDescription(tag));
			button.setOnClickListener(this);
			button.setPadding(padding, padding, padding, padding);
			button.setScaleType(ImageView.ScaleType.FIT_CENTER);
			button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, length));
			buttonHolder.addView(button);
			if (i == 0) {
				firstButton = button;
			}

		}


		// Selects the first tab so content loads at once; if no button was made, onClick gets null
		// and returns straight away.
		onClick(firstButton);

		// A thin shadow strip, one sixth of the 20dp padding in height, placed under the nav bar.
		View v = new View(getActivity());
		RelativeLayout.LayoutParams shadowLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				padding / 6);
		shadowLayout.addRule(RelativeLayout.BELOW, R.id.social_media_nav_holder);
		v.setLayoutParams(shadowLayout);

		v.setBackgroundResource(R.drawable.below_shadow);

		view.addView(v);

		return view;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		// The nav buttons are checked first and return early, so only tab buttons reach the
		// highlight and tag code below.
		if (v.equals(backButton)) {
			if (webView != null) {
				webView.goBack();
			}
			return;
		}

		if (v.equals(forwardButton)) {
			if (webView != null) {
				webView.goForward();
			}
			return;
		}

		if (v.equals(refreshButton)) {
			if (webView != null) {
				// reload through a javascript URL, forcing a full reload
				webView.loadUrl("javascript:window.location.reload( true )");

			} else {
				// With no WebView the tweet list is on screen, so refresh rebuilds it and loads
				// the tweets again.
				showTweetList();
			}
			return;
		}

		if (v.equals(composeButton)) {
			shareViaTwitter();
			return;
		}

		// otherwise highlight this option and open accordingly...
		clearButtonHighlights();
		// Every tab turns black, then the chosen one takes cache colour 8, leaving one tab
		// highlighted.
		v.setBackgroundColor(ResourceCache.getInstance(getActivity()).getColor(8));

		int id = ((Integer) v.getTag()).intValue();
		switch (id) {
		case TWITTER_BUTTON_ID:
			loadTwitterWeb();
			break;
		case SHARE_TEXT_BUTTON_ID:
			showTweetList();
			break;
		case FACEBOOK_BUTTON_ID:
			loadFacebookWeb();
			break;
		case INSTAGRAM_BUTTON_ID:
			loadInstagramWeb();
			break;
		case GOOGLE_PLUS_BUTTON_ID:
			loadGooglePlusWeb();
			break;
		case LINKEDIN_BUTTON_ID:
			loadLinkedInWeb();
			break;
		}
	}
}
