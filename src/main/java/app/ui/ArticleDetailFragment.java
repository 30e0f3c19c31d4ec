/*
 * Renders one feed article in the inherited web view, with a header image, a subheader made of the
 * title plus optional author and date lines, and the article body wrapped in a small HTML page.
 * createContentView reads the three display switches and builds the date formatter, so it has to
 * run before loadHeaderImage and addSubheaderLayout read them. setArticle must be called before
 * the fragment is shown, because every method reads the article field without a null check. Links
 * starting with "http" or "www" are opened through IntentHelper instead of inside the page.
 */
package app.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.IntentHelper;
import app.core.ResourceCache;
import app.feed.ListItem;
import app.main.BaseWebFragment;
import au.com.welvavan.evie.Models.ScalableImageView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.zalravan.ibtm.R;

public class ArticleDetailFragment extends BaseWebFragment {

    protected ListItem article;
    protected boolean showHeaderImage;
    protected boolean showAuthor;
    protected boolean showDate;

    // Date format used for displaying posted dates on articles.
    protected SimpleDateFormat dateFormat;

    @Override
    protected void loadHeaderImage(RelativeLayout contentLayout, ScalableImageView header, int pageStyle) {

        // Stays false unless an enabled, non-empty image URL is found, so the parent's header
        // handling runs in every other case.
        boolean handled = false;

        // The article image is used only when the header switch is on and getImage() is non-null
        // with non-empty text; an empty URL falls through to the parent behaviour.
        if (showHeaderImage && article.getImage() != null && !TextUtils.isEmpty(article.getImage().toString())) {

            ResourceCache resourceCache = ResourceCache.getInstance(getActivity());

            // Scale with the page ratio.
            float ratio = resourceCache.getAspectRatio();
            // The ratio is set on the view before loading starts, so the header is sized by the
            // page ratio while the download is pending.
            header.aspectRatio = ratio;

            // Picasso loads asynchronously, and the generic header drawable is shown until the
            // image arrives.
            Picasso.get()
                    .load(article.getImage().toString())
                    .placeholder(R.drawable.header_generic_2)
                    .into(header);

            handled = true;
        }

        // Revert to default behaviour
        if (!handled) {
            super.loadHeaderImage(contentLayout, header, pageStyle);
        }
    }

    @Override
    protected void addSubheaderLayout() {

        String line1 = null;
        String line2 = null;

        if (showAuthor) {
            line1 = "By " + article.getAuthor();
        }
        if (showDate) {

            // The article date is taken as epoch milliseconds. Any exception while formatting
            // leaves line2 null, so the date line is left out and the subheader still shows.
            try {
                line2 = dateFormat.format(new Date(article.getDate()));
            }
            catch (Exception e){
            }
        }

        // Add subheading with author and date.
        if (line1 != null && line2 != null) {
            // Four cases pick the subheader form: both lines, author only, date only, or the title
            // alone through addSubheader.
            addSubheaderView(article.getTitle(), line1, line2);
        } else if (line1 != null && line2 == null) {
            addSubheaderView(article.getTitle(), line1);
        } else if (line1 == null && line2 != null) {
            addSubheaderView(article.getTitle(), line2);
        } else {
            addSubheader(article.getTitle());
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {

        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());

        // Resource keys 11, 12 and 13 of this template and module switch the header image, author
        // line and date line.
        showHeaderImage = resourceCache.isResourceEnabled(template.templateId, moduleId, 11);
        showAuthor = resourceCache.isResourceEnabled(template.templateId, moduleId, 12);
        showDate = resourceCache.isResourceEnabled(template.templateId, moduleId, 13);

        // The pattern gives day, full month name, year and 12-hour time with the AM/PM marker and
        // no space. Locale.ENGLISH keeps month names and the marker in English whatever the device
        // locale.
        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);

        // The switches are read before super builds the views, so they are set before any later
        // header or subheader step reads them.
        return super.createContentView(inflater);
    }

    @Override
    public boolean isFeatureEnabled(String url) {

        // The prefix test is case-sensitive, and "https" also matches "http". Returning true
        // reports that the URL was handled here; any other URL returns false and keeps the default
        // handling.
        if (url.startsWith("http") || url.startsWith("www")) {
            IntentHelper.openFile(getActivity(), url);
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void initViews() {

        // Show the contents of the article inside the web view.
        if (!TextUtils.isEmpty(article.getBody())) {

            // The body is inserted unchanged into a wrapper div styled to 94% width with 3%
            // padding. The script defines applyPadding(ratio), which sets the body's top padding
            // to the window width times ratio, so a ratio of 0.5 on a 400px-wide window gives
            // 200px.
            String bodyText = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>"
                    + "<title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}"
                    + ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}"
                    + "</style>"
                    + "</head><body><div class='main-wrapper'>"
                    + article.getBody()
                    + "</div></body>"

                    + "<script type='text/javascript'>function applyPadding(ratio){ "
                    + "document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; "
                    + "}</script>"
                    + "</html>";

            // No base URL or history URL is given, so the page loads with the WebView's default
            // base.
            webView.loadDataWithBaseURL(null, bodyText, "text/html", "UTF-8", null);
        }
    }

    /**
     * Stores the reference only, and must come before the view is created because all the
     * rendering methods read it.
     */
    public void setArticle(ListItem article) {

        this.article = article;
    }
}
