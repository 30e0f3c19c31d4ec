/*
 * Hosts a WebView module page and routes JSON link messages into native screens. populateContent
 * builds a WebView below the last subheader and above any banner, and posts a LoadUrlRunnable 300
 * ms later. onRestoreView posts a DelayedPageLoader after the same delay. handleLink opens a
 * WebMessageFragment for type actionpage or a MessagingFragment for type conversation. A URL set
 * through setPendingUrl before populateContent opens a conversation screen straight away.
 */
package app.ui;

import android.graphics.Color;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.ModuleFragment;
import app.map.MessagingFragment;
import app.map.WebMessageFragment;

import au.com.welvavan.evie.Models.ScalableImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageFragment3 extends ModuleFragment {

	WebView webView;
	String pendingUrl = null;
	/**
	 * Handler bound to the looper of the thread that creates the fragment; it runs the 300 ms
	 * delayed loads.
	 */
	final Handler handler = new Handler();

	@Override
	protected void loadHeaderImage(RelativeLayout parentLayout, ScalableImageView headerImage, int templateId) {
		setHeaderImage(parentLayout, headerImage, templateId, "New Inbox");
	}

	@Override
	protected void addSubheaderLayout() {
		String subheaderText = ResourceCache.getInstance(getHostContext()).getResourceString(70, 1, 1);
		addSubheader(subheaderText);
	}


	@Override
	protected void onRestoreView() {
		super.onRestoreView();
		handler.postDelayed(new DelayedPageLoader(this), 300);
	}

	public void setPendingUrl(String url) {
		pendingUrl = url;
	}

	@Override
	public void populateContent(RelativeLayout parentLayout) {
		// create WebView
		webView = new WebView(getHostContext());
		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webViewLayoutParams.addRule(RelativeLayout.BELOW, lastSubheaderId);
		webView.setBackgroundColor(Color.WHITE);
		// This plain client is replaced by the PageWebViewClient set below, because only the last
		// client set is used.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
		// With a banner present the view stops above it; otherwise it reaches the parent's bottom.
		if (bannerId > 0) {
			webViewLayoutParams.addRule(RelativeLayout.ABOVE, bannerId);
		} else {
			webViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		webView.setLayoutParams(webViewLayoutParams);
		webView.setWebViewClient(new PageWebViewClient(this));
		
		// load page after a short delay
		handler.postDelayed(new LoadUrlRunnable(this), 300);
		
		parentLayout.addView(webView);
        parentLayout.setBackgroundColor(Color.WHITE);

		addWebCloseButton(webView, null);
		
		// show pending conversation screen
		if (pendingUrl != null) {
			// The pending value becomes the target id of a MessagingFragment placed one stack
			// level deeper.
			MessagingFragment conversationFragment = new MessagingFragment();
			conversationFragment.setTargetId(pendingUrl);
			conversationFragment.setStackIndex(position + 1);
			getHostActivity().replaceFragment(conversationFragment, position, true);
		}
	}

	final void handleLink(String messageJson) {
		try {
			// parse json
			Logger.log(messageJson);
			JSONObject linkJson = new JSONObject(messageJson);
			// The type match ignores case, so "ActionPage" works too. Unknown types do nothing.
			String action = linkJson.getString("type").toLowerCase();
			if (action.equals("actionpage")) {
				WebMessageFragment messageFragment = new WebMessageFragment();
				// A missing topicId defaults to "0". A missing type, action or data field throws
				// JSONException and shows the link-error toast.
				String topicId = linkJson.has("topicId") ? linkJson.getString("topicId") : "0";
				messageFragment.setTopicAndAction(topicId, linkJson.getString("action"));
				// The new screen gets a depth one above this fragment, while replaceFragment
				// receives the current position.
				messageFragment.setDepth(position + 1);
				getHostActivity().replaceFragment(messageFragment, position, true);
			} else if (action.equals("conversation")) {
				MessagingFragment conversationFragment = new MessagingFragment();	
				conversationFragment.setTargetId(linkJson.getString("data"));
				conversationFragment.setStackIndex(position + 1);
				getHostActivity().replaceFragment(conversationFragment, position, true);
			}
		} catch (JSONException eJ) {
			Toast.makeText(getHostContext(), ResourceCache.getInstance(getAppContext()).getLabel(Logger.LABEL_LINK_ERROR), Toast.LENGTH_SHORT).show();
		}		
	}
}
