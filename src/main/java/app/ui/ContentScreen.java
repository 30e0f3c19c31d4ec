/*
 * Configurable content page on BaseWebFragment: title, subtitle, header/body/footer types, plugin
 * data and URLs come from ResourceCache for this template and module, and non-null layoutArguments
 * override them. readArguments is called only from loadHeaderImage, so addSubheaderLayout,
 * populateContent and configureScrollSpacer, which read those fields, depend on loadHeaderImage
 * having run first. A bodyType of 1 renders a native scroll list from pluginData in place of the
 * web body; other body types use the base web path, whose URL initViews loads. The web page is
 * told about focus and blur through JavaScript calls.
 */
package app.ui;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ScalableImageView;

import com.squareup.picasso.Picasso;

import app.conditions.ConditionEvaluator;
import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BlurEffect;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.BaseWebFragment;
import app.pages.ContentListBuilder;
import app.ui2.MessageDialog;
import app.ui2.ObservableScrollView;
import uk.co.zalravan.ibtm.R;

public class ContentScreen extends BaseWebFragment
{

    /**
     * Scroll container that exists only when bodyType is 1; created in setupListLayout.
     */
    private ObservableScrollView listView;
    /**
     * Vertical LinearLayout inside listView that ContentListBuilder fills with rows.
     */
    LinearLayout listContainer;
    String bodyUrl;
    String headerUrl;
    String footerUrl;
    String title;
    String subtitle;
    /**
     * 0 means no header image; 1, 2 and 3 pick the image source in loadHeaderImage. Any other
     * value loads nothing.
     */
    int headerType;
    /**
     * 1 switches to the native list; any other value keeps the web body.
     */
    int bodyType;
    /**
     * Only 1 sets template.hasFooter.
     */
    int footerType;
    /**
     * Content definition handed to ContentListBuilder.parseContent when bodyType is 1.
     */
    String pluginData;

    /**
     * Builds the native list for bodyType 1: a full-size ObservableScrollView holding a vertical
     * container, bottom-anchored above the banner or to the parent, then re-stacks the overlays
     * over it.
     */
    private void setupListLayout(final RelativeLayout relativeLayout2) {
        this.listView = new ObservableScrollView(this.getActivity());
        this.listView.setVerticalScrollBarEnabled(true);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A positive bannerId is used as the anchor view id; zero or less pins the list to the
        // parent bottom.
        if (this.bannerId > 0) {
            layoutParams.addRule(RelativeLayout.ABOVE, this.bannerId);
        }
        else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        this.listView.setLayoutParams(layoutParams);
        this.listContainer = new LinearLayout(this.getActivity());
        final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listContainer.setLayoutParams(layoutParams2);
        this.listContainer.setOrientation(LinearLayout.VERTICAL);
        this.listContainer.setBackgroundColor(-1);
        this.listView.addView((View)this.listContainer);
        relativeLayout2.addView((View)this.listView);
        // The list was just added and so draws on top; the subheader and shadow are brought back
        // in front of it.
        relativeLayout2.bringChildToFront((View)this.subheaderLayout);
        if (this.shadowView != null) {
            relativeLayout2.bringChildToFront(this.shadowView);
        }
        // When AppUtils.isAlwaysTrueA() returns false the header view is simply raised; otherwise
        // a status-bar-sized overlay and a scroll listener are set up.
        if (!AppUtils.isAlwaysTrueA()) {
            relativeLayout2.bringChildToFront(this.headerView.getView());
        }
        else {
            int height;
            // The overlay is as tall as the status bar only when status bar space exists and the
            // host activity is not active. Otherwise the height is 0 and the overlay is never
            // added to the layout.
            if (AppUtils.hasStatusBarSpace() && !this.getHostActivity().isActive()) {
                height = AppUtils.getStatusBarHeight(this.getActivity());
            }
            else {
                height = 0;
            }
            final View view = new View(this.getActivity());
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view.setBackgroundColor(ResourceCache.getInstance(this.getActivity()).getColor(8));
            // Starts transparent; it is handed to ParallaxScrollListener together with its height.
            view.setAlpha(0.0f);
            if (height > 0) {
                relativeLayout2.addView(view);
            }
            // Runs before the list container draws, once its layout is known.
            this.listContainer.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
            // With headerType 0 there is no header image, so no scroll listener is attached.
            if (this.headerType != 0) {
                this.listView.setOnScrollListener(new ParallaxScrollListener(this, height, view));
            }
        }
    }

    /**
     * Reads resource indexes 1 to 9 for this template and module, then applies layoutArguments. A
     * null string or a -1 int means no override. Example: an argument headerType of 2 replaces a
     * resource value of 1, while -1 keeps the 1. bodyUrl and footerUrl take no override.
     */
    private void readArguments() {
        final ResourceCache instance = ResourceCache.getInstance(this.getActivity());
        this.title = instance.getResourceString(this.getTemplateId(), this.getModuleId(), 1);
        this.subtitle = instance.getResourceString(this.getTemplateId(), this.getModuleId(), 2);
        this.headerType = instance.getResourceInt(this.getTemplateId(), this.getModuleId(), 3);
        this.bodyType = instance.getResourceInt(this.getTemplateId(), this.getModuleId(), 4);
        this.footerType = instance.getResourceInt(this.getTemplateId(), this.getModuleId(), 5);
        this.pluginData = instance.getResourceString(this.getTemplateId(), this.getModuleId(), 6);
        this.headerUrl = instance.getResourceString(this.getTemplateId(), this.getModuleId(), 7);
        this.bodyUrl = instance.getResourceString(this.getTemplateId(), this.getModuleId(), 8);
        this.footerUrl = instance.getResourceString(this.getTemplateId(), this.getModuleId(), 9);
        if (this.layoutArguments != null) {
            if (this.layoutArguments.title != null) {
                this.title = this.layoutArguments.title;
            }
            if (this.layoutArguments.subtitle != null) {
                this.subtitle = this.layoutArguments.subtitle;
            }
            if (this.layoutArguments.headerType != -1) {
                this.headerType = this.layoutArguments.headerType;
            }
            if (this.layoutArguments.bodyType != -1) {
                this.bodyType = this.layoutArguments.bodyType;
            }
            if (this.layoutArguments.footerType != -1) {
                this.footerType = this.layoutArguments.footerType;
            }
            if (this.layoutArguments.pluginData != null) {
                this.pluginData = this.layoutArguments.pluginData;
            }
            if (this.layoutArguments.headerUrl != null) {
                this.headerUrl = this.layoutArguments.headerUrl;
            }
        }
    }

    @Override
    public void onDataLoaded() {
        // The && guards call lostFocus and window.$receiver only if the page defines them, so a
        // page without them raises no script error.
        if (this.webView != null) {
            this.webView.evaluateJavascript("lostFocus && lostFocus();", null);
            this.webView.evaluateJavascript("window.$receiver && window.$receiver('blur');", null);
        }
    }

    @Override
    protected void loadHeaderImage(final RelativeLayout relativeLayout, final ScalableImageView scalableImageView, final int n) {
        // readArguments runs first, so every field used below, and by the later layout steps, is
        // filled from here on.
        this.readArguments();
        // Rewritten on each call, so a later footerType other than 1 clears the flag.
        this.template.hasFooter = (this.footerType == 1);
        String s = null;
        // The generic header shows until a remote image arrives; case 0 clears it again.
        scalableImageView.setImageResource(R.drawable.header_generic_2);
        final ResourceCache instance = ResourceCache.getInstance(this.getActivity());
        switch (this.headerType) {
            case 0: {
                // No header: the image is removed and the method returns before any aspect ratio
                // is set.
                scalableImageView.setImageDrawable(null);
                scalableImageView.invalidate();
                return;
            }
            case 1: {
                // Relative path at image index 100, prefixed with ApiUrls.imagesUrl.
                s = ApiUrls.imagesUrl + instance.getImageUrl(this.getTemplateId(), this.getModuleId(), 100);
                break;
            }
            case 2: {
                // headerUrl after ConditionEvaluator resolves it.
                s = ConditionEvaluator.evaluate(this.getContext(), this.headerUrl);
                break;
            }
            case 3: {
                final String imageUrl = ConditionEvaluator.evaluate(this.getContext(), this.headerUrl);
                // Same resolved URL as case 2, but blurred with a fixed ratio. It returns early,
                // so the shared ratio and loader below are skipped, and an empty URL leaves the
                // placeholder.
                scalableImageView.aspectRatio = 0.5625f;
                if (!TextUtils.isEmpty((CharSequence)imageUrl)) {
                    Picasso.get().load(imageUrl).transform(new BlurEffect(this.getContext())).placeholder(R.drawable.header_generic_2).into(scalableImageView);
                    return;
                }
                return;
            }
        }
        // Unlisted headerType values also reach this point with s still null, so they only set the
        // ratio and load nothing.
        scalableImageView.aspectRatio = ResourceCache.getInstance(this.getActivity()).getAspectRatio();
        if (s != null && !TextUtils.isEmpty((CharSequence)s)) {
            Picasso.get().load(s).placeholder(R.drawable.header_generic_2).into(scalableImageView);
        }
    }

    @Override
    protected void addSubheaderLayout() {
        final int dpToPx = AppUtils.dpToPx(16, this.getActivity());
        final int n;
        // With no header image, the top padding is the status bar height, so the title clears the
        // status bar. Otherwise it is 8dp.
        if (AppUtils.hasStatusBarSpace() && !this.getHostActivity().isActive() && this.headerType == 0) {
            n = AppUtils.getStatusBarHeight(this.getActivity());
        }
        else {
            n = AppUtils.dpToPx(8, this.getActivity());
        }
        final int bottomPadding = AppUtils.dpToPx(8, this.getActivity());
        this.subheaderLayout = new LinearLayout(this.getActivity());
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Stacks below the previous subheader; lastSubheaderId is then set to this one's id so a
        // later subheader goes below it.
        layoutParams.addRule(RelativeLayout.BELOW, this.lastSubheaderId);
        this.subheaderLayout.setLayoutParams(layoutParams);
        this.subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        this.subheaderLayout.setPadding(dpToPx, n, dpToPx, bottomPadding);
        this.subheaderLayout.setBackgroundColor(ResourceCache.getInstance(this.getActivity()).getColor(8));
        this.subheaderLayout.setId(R.id.def_subheader);
        // The title is added only if non-empty. The subtitle also needs a header image, so with
        // headerType 0 it is never shown.
        if (!TextUtils.isEmpty((CharSequence)this.title)) {
            final TextView textView = new TextView(this.getActivity());
            final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = AppUtils.dpToPx(6, this.getContext());
            textView.setLayoutParams(layoutParams2);
            textView.setTextColor(ResourceCache.getInstance(this.getActivity()).getColor(9));
            textView.setText((CharSequence)this.title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
            this.subheaderLayout.addView((View)textView);
        }
        if (!TextUtils.isEmpty((CharSequence)this.subtitle) && this.headerType != 0) {
            final TextView textView2 = new TextView(this.getActivity());
            textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView2.setTextColor(ResourceCache.getInstance(this.getActivity()).getColor(9));
            textView2.setText((CharSequence)this.subtitle);
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getActivity().getResources().getDimension(R.dimen.subheaderTextSubtitle));
            this.subheaderLayout.addView((View)textView2);
        }
        this.contentLayout.addView((View)this.subheaderLayout);
        this.lastSubheaderId = this.subheaderLayout.getId();
    }

    @Override
    public void populateContent(final RelativeLayout relativeLayout) {
        // Any bodyType other than 1 goes through the base web content path unchanged.
        if (this.bodyType != 1) {
            super.populateContent(relativeLayout);
            return;
        }
        // setupListLayout must come first because it creates listContainer, which the builder
        // fills in the order reset, parseContent, showItems.
        this.setupListLayout(relativeLayout);
        final ContentListBuilder contentListBuilder = new ContentListBuilder(this.getContext(), this.listContainer);
        contentListBuilder.reset();
        contentListBuilder.parseContent(this, this.pluginData);
        contentListBuilder.showItems();
        this.configureScrollSpacer();
    }

    @Override
    public void onResumeSetup() {
        if (this.webView != null) {
            this.webView.evaluateJavascript("gainedFocus && gainedFocus();", null);
            this.webView.evaluateJavascript("window.$receiver && window.$receiver('focus');", null);
        }
    }

    @Override
    public void initViews() {
        final String buildLayoutUrl = AppUtils.buildLayoutUrl(this.getActivity(), this, this.getTemplateId(), this.getModuleId(), this.layoutArguments);
        if (buildLayoutUrl.startsWith("file:///")) {
            this.webView.getSettings().setAllowFileAccess(true);
            this.webView.loadUrl(buildLayoutUrl);
            return;
        }
        if (!buildLayoutUrl.startsWith("https")) {
            final ResourceCache instance = ResourceCache.getInstance(this.getContext());
            final MessageDialog messageDialog = new MessageDialog(this.getContext());
            messageDialog.setTitle(instance.getLabel(Logger.INSECURE_URL_TITLE));
            messageDialog.setMessage(instance.getLabel(Logger.INSECURE_URL_MESSAGE));
            messageDialog.useSingleButton();
            messageDialog.setPositiveButton(instance.getLabel(34), null);
            messageDialog.show();
            return;
        }
        this.webView.loadUrl(buildLayoutUrl);
    }


    @Override
    protected void configureScrollSpacer() {
        // The native list handles its own layout, so bodyType 1 needs no spacer.
        if (bodyType == 1) {
            return;
        }
        // With no header image, the web view is placed directly under the subheader instead of
        // using the base spacer. This needs subheaderLayout to exist already.
        if (headerType == 0) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.webView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, this.subheaderLayout.getId());
            this.webView.setLayoutParams(layoutParams);
            return;
        }
        super.configureScrollSpacer();
    }
}
