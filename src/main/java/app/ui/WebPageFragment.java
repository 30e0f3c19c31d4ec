package app.ui;

import android.widget.RelativeLayout;

import app.core.AppUtils;
import app.core.Checker;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.BaseWebFragment;

import au.com.welvavan.evie.Models.ScalableImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class WebPageFragment extends BaseWebFragment implements Checker {

    HashMap pageArgs;

    @Override
    protected void configureScrollSpacer() {
        if (template.headerType == 0) {
            if (subheaderLayout != null) {
                // A layout rule places the WebView below the subheader instead of padding it.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)webView.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, subheaderLayout.getId());
                webView.setLayoutParams(lp);
            }
        }
        else {
            if (AppUtils.isModernSdk()) {
                // The padding is the header height plus the subheader height, for example 168 + 48
                // = 216 px, so the page starts beneath the overlaid header.
                int translucentHeaderHeight = 0;
                if (headerView != null) translucentHeaderHeight += headerView.getView().getHeight();
                if (subheaderLayout != null) translucentHeaderHeight += subheaderLayout.getHeight();
                webView.setPadding(0, translucentHeaderHeight, 0, 0);
                webView.setScrollingListener(new ParallaxScrollListener2(this));
                contentLayout.getViewTreeObserver().addOnPreDrawListener(new AspectRatioPreDrawListener(this));
            }
        }
    }

    @Override
    protected void loadHeaderImage(RelativeLayout subheader, ScalableImageView header, int projectId) {
        if (template.headerType == 0) {
            // Header type 0 clears the header image and redraws the view.
            header.setImageDrawable(null);
            header.invalidate();
        }
        else {
            super.loadHeaderImage(subheader, header, projectId);
        }
    }

    public void loadBundle() {
        final Locale ENGLISH = Locale.ENGLISH;
        File f = AppUtils.getCacheDirectory(getHostContext());
        // The path is cacheDir/projectId/bundles/shared.
        String file = String.format(ENGLISH, "%s/%s/%s/%s",
                f.getPath(),
                ResourceCache.getInstance(getHostContext()).projectId,
                "bundles",
                "shared");

        // The bundle name loses ".zip", so "agenda.zip" with module 7 gives
        // index.html?bundle=agenda&moduleId=7.
        String url = String.format(ENGLISH, "file://%s/index.html?bundle=%s&moduleId=%d",
                file,
                template.bundle.replace(".zip", ""),
                getModuleId());
        Logger.log("Loading " + url);
        webView.loadUrl(url);
    }

    @Override
    public void initViews() {
        webView.setInitialScale(100);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new OfflineWebViewClient(this));


        // Started only after the WebView settings and client are in place.
        new ViewModelScriptTask(this).execute();
    }

    @SuppressWarnings("unused")
    public void setPageArgs(HashMap pageArgs) {
        this.pageArgs = pageArgs;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onResumeSetup() {
        // Notify the webview that it's no longer in view
        if (webView != null) {
            // Each script checks that its function exists before calling it, so pages without
            // lostFocus or $receiver ignore the call. The null callback discards the result.
            String lostFocus = "typeof lostFocus === 'function' && lostFocus();";
            webView.evaluateJavascript(lostFocus, null);
            String blurToWebpage = "typeof window.$receiver === 'function' && window.$receiver('blur');";
            webView.evaluateJavascript(blurToWebpage, null);
        }
    }

    @Override
    public void onDataLoaded() {
        // Notify the webview that it's in view
        if (webView != null) {
            // The same guarded calls, this time signalling focus.
            String gainedFocus = "typeof gainedFocus === 'function' && gainedFocus();";
            webView.evaluateJavascript(gainedFocus, null);
            String focusToWebpage = "typeof window.$receiver === 'function' && window.$receiver('focus');";
            webView.evaluateJavascript(focusToWebpage, null);
        }
    }
}
