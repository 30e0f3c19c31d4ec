/*
 * Builds a vertical stack of Android views inside one LinearLayout, either from direct calls by
 * screens or by parsing a line-based markup text. Most add methods create a view and append it to
 * the pending list; attachView, addToContainer and addGap write to the container at once.
 * showItems copies the pending list into the container only when some call has set hasContent, so
 * a batch of only dividers or spacers stays hidden. parseContent walks the markup row by row,
 * merging plain rows into text blocks and sending directive rows (conditions, dividers, bullets,
 * links, images, plugins, HTML blocks) to the matching add methods in source order. The expected
 * cycle is reset or startLayout, then the adds, then showItems through finish or startSection,
 * which also resets.
 */
package app.pages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Core.CoreLayoutArguments;
import au.com.welvavan.evie.Views.TableCells.ForegroundLinearLayout;
import au.com.welvavan.evie.Views.TableCells.ForegroundRelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.main.ModuleFragment;
import app.module.ModuleItem;
import app.module.ModuleStatusManager;
import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.ApiUrls;
import app.core.Logger;
import app.crisis.InlinePluginView;
import app.schedule.view.ScheduleViews;
import sync.BookmarkStore;
import app.ui2.AchievementAdapter;
import app.ui2.BulletTextView;

import app.widgets.CheckBoxView;

import com.google.gson.JsonParseException;
import com.google.gson.Gson;

import app.conditions.ConditionEvaluator;
import app.conditions.ConditionResult;

import uk.co.zalravan.ibtm.R;

/**
 * Holds one container, given at construction, and one pending batch of views for it. Colours and
 * pixel spacings are read once in the constructor and reused by every add method.
 */
public class ContentListBuilder {
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //region Fields
    //
    private ArrayList pendingViews;
    /**
     * Gate for showItems. Content-bearing adds and markDirty set it, and reset clears it.
     * Dividers, spacers, lists and headings added with addAsText false leave it unchanged, so a
     * batch of only those is never shown.
     */
    private boolean hasContent;
    Context context;
    /**
     * Set through setGrouped. When true, addTitleText and addSizedText hand off to addUpperText,
     * and addSectionText turns bold.
     */
    private boolean boldText = false;
    private int textColor;
    private int accentColor;
    private int subTextColor;
    /**
     * Non-null only between an "<html>" row and its closing "</html>" row in parseContent,
     * collecting the rows in between. Because it is a field, an unclosed block carries over into
     * the next parseContent call.
     */
    private String htmlBuffer;

    /**
     * While true, the divider methods drop a divider requested when nothing is pending, so a batch
     * never opens with a line unless addDividerIf is forced. showItems sets it false after
     * showing, and clear sets it back to true.
     */
    public boolean skipEmptySpacers = true;

    private static int smallTextSize;
    private static int mutedColor;


    //endregion Fields




    ///////////////////////////////////////////////////////////////////////////////////////////////
    //region Constructors
    //
    public ContentListBuilder(Context context, LinearLayout container) {
        this.skipEmptySpacers = true;
        this.context = context;
        ResourceCache configManager = ResourceCache.getInstance(context);
        this.textColor = context.getResources().getColor(R.color.textDefault);
        // Config colour 11 is the accent used for titles, subheadings, highlighted lines and
        // tinted checkboxes. It is read once here, so views built later by this instance keep this
        // value.
        this.accentColor = configManager.getColor(11);
        this.subTextColor = context.getResources().getColor(R.color.textSubDefault);
        this.container = container;
        // Pixel sizes are computed once from dp for this context: spacingLarge is 16dp,
        // spacingSmall 8dp and dividerHeight 1dp, used as margins and paddings throughout.
        this.spacingLarge = AppUtils.dpToPx(16, this.context);
        this.spacingSmall = AppUtils.dpToPx(8, this.context);
        this.dividerHeight = AppUtils.dpToPx(1, this.context);
        // The pending list is raw, so only View instances may go in; anything else fails with a
        // cast error when showItems hands it to addView.
        this.pendingViews = new ArrayList();
        smallTextSize = configManager.getColor(11);
        mutedColor = Color.parseColor("#979797");
    }


    //endregion Constructors




    ///////////////////////////////////////////////////////////////////////////////////////////////
    //region ModuleFragment Loading
    //

    // <editor-fold desc="CONTENT PARSING">
    public void parseContent(ModuleFragment moduleFragment, String rawContent) {
        // Null or empty input adds nothing. Each row is handled in one of three modes: inside an
        // HTML block, inside a skipped #if block, or normal, where plain rows accumulate and
        // directive rows are dispatched.
        if (rawContent == null || rawContent.length() == 0) {
            return;
        }
        // Splitting on "\n" alone keeps any "\r" from CRLF text at the end of each row. The link,
        // map and plugin parsers strip it from their last field.
        String[] arrayOfLines = rawContent.split("\n");
        // Accumulates consecutive plain rows into one text block. Each directive row first flushes
        // it through addText, so the block lands before the directive's view and source order is
        // kept.
        String unbrokenRowItemsWithNoSubRows = "";
        // Depth of nested #if blocks being skipped; 0 means rows are processed.
        int ifLevel = 0;
        for (String eachRow : arrayOfLines) {
            // Inside an HTML block, rows are joined with no separator and nothing else is parsed,
            // so directive and #if rows in the block become HTML text. Example: "<html>",
            // "<b>A</b>", "B", "</html>" yields addHtmlText("<b>A</b>B").
            if(htmlBuffer != null){
                if(eachRow.startsWith("</html>")){
                    TextView textView = addHtmlText(htmlBuffer);
                    htmlBuffer = null;
                }
                else{
                    htmlBuffer += eachRow;
                }
            }
            else if (ifLevel > 0) {
                if (eachRow.length() > 0 && eachRow.startsWith("#if"))
                    ifLevel++;
                if (eachRow.length() > 0 && eachRow.startsWith("#endif"))
                    ifLevel--;
            } else {
                // A blank row adds a line break to the accumulated text, so rows "a", "", "b"
                // become "a\n\nb" and keep a paragraph gap.
                if (eachRow == null || eachRow.length() <= 0)
                    unbrokenRowItemsWithNoSubRows += "\n";
                else if (eachRow.startsWith("#endif")) {
                } else if (eachRow.startsWith("#if")) {
                    // The #if row splits the text block, so text before and after a condition does
                    // not merge, even when the condition passes.
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // The text after "#if" is the condition handed to ConditionEvaluator. Only a
                    // NOTEQUALIF result starts skipping; any other result lets the following rows
                    // through.
                    eachRow = eachRow.substring(3);
                    if (ConditionEvaluator.evaluate(this.context, eachRow, null) == ConditionResult.NOTEQUALIF)
                        ifLevel = 1;
                } else if (eachRow.startsWith("=")) {
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // Rows starting with "=" are headings and styled text, decoded by
                    // applyPrefixedLine.
                    applyPrefixedLine(eachRow);
                } else if (eachRow.startsWith("----")) {
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // Any "s" in the row adds a short divider. The digit scan below still runs, so
                    // such a row also gets a full or inset divider.
                    if (eachRow.contains("s"))
                        addShortDivider();
                    // All digits in the row, wherever they appear, are joined into one flag
                    // number. For example, "----5" gives 5, an accent line inset 100dp, and
                    // "----1-2" gives 12.
                    char[] arr = eachRow.toCharArray();
                    String digits = "";
                    for (char a : arr) {
                        if (Character.isDigit(a))
                            digits += a;
                    }
                    // With no digits the row gets a plain divider. Otherwise the digits are parsed
                    // as flags, and a digit run too long for an int throws NumberFormatException
                    // out of parseContent.
                    if(digits.equals("") && digits.length() <= 0){
                        addDivider();
                    }
                    else{
                        // The flag bits pick inset, thickness and colour as listed at
                        // addInsetDivider.
                        addInsetDivider(Integer.parseInt(digits));
                    }
                } else if (eachRow.startsWith("*")) {
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // "*X*text" puts marker X before the text, while "*#*text" numbers rows from
                    // headingCount instead. reset does not clear that counter, so numbering
                    // continues across calls on this builder.
                    if (eachRow.length() > 3 && eachRow.charAt(2) == '*') {
                        if (eachRow.charAt(1) == '#') {
                            // Example: on a fresh builder, "*#*One" and then "*#*Two" get markers
                            // "1" and "2".
                            this.headingCount++;
                            addBulletText(eachRow.substring(3), Integer.toString(this.headingCount));
                        } else {
                            // Example: "*-*Milk" shows "Milk" with "-" as its marker.
                            addBulletText(eachRow.substring(3), eachRow.substring(1, 2));
                        }
                    } else {
                        // A row of three or fewer characters, or one without "*" at index 2, lands
                        // here with no marker text. For example, "*Item" gives "Item", and "*#*"
                        // alone gives bullet text "#*".
                        addBulletText(eachRow.substring(1), null);
                    }
                } else if (eachRow.startsWith("~link")) {
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // "~link" is 5 characters, so starting at 6 also drops the "~" after it and
                    // leaves "label~image~action~data".
                    addLinkItem(moduleFragment, eachRow,6);
                } else if (eachRow.startsWith("~venue")) {
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // "~venue" rows use the same four-field format and handler as "~link"; only
                    // the prefix length differs.
                    addLinkItem(moduleFragment, eachRow,7);
                } else if (eachRow.startsWith("~img")) {
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // Image rows go to addImage, which strips its own prefix.
                    addImage(eachRow);
                } else if (eachRow.startsWith("~mlink")) {
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // Map links become list rows from ScheduleViews that carry a
                    // FragmentClickListener.
                    addMapLink(moduleFragment, eachRow);
                } else if (eachRow.startsWith("~plugin") || eachRow.startsWith("~contentarg")) {
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // Both prefixes share one handler, which tells them apart to strip the right
                    // number of characters.
                    addPluginLink(moduleFragment, eachRow);
                }
                else if (eachRow.startsWith("~inline")) {
                    if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                        addText(unbrokenRowItemsWithNoSubRows);
                        unbrokenRowItemsWithNoSubRows = "";
                    }
                    // The whole row, prefix included, goes to InlinePluginView.create.
                    addInlinePlugin(moduleFragment, eachRow);
                }
                else if(eachRow.startsWith("<html>")){
                    // The rest of the "<html>" row is discarded; buffering begins with the next
                    // row.
                    htmlBuffer = "";
                }
                else if (unbrokenRowItemsWithNoSubRows.length() > 0) {
                    unbrokenRowItemsWithNoSubRows = unbrokenRowItemsWithNoSubRows + "\n" + eachRow;
                } else {
                    unbrokenRowItemsWithNoSubRows = unbrokenRowItemsWithNoSubRows + eachRow;
                }
            }
        }
        // Text still accumulated at the end is flushed so the last block is not lost.
        if (unbrokenRowItemsWithNoSubRows.length() > 0)
            addText(unbrokenRowItemsWithNoSubRows);
    }
    // </editor-fold>
    //endregion ModuleFragment Loading




    ///////////////////////////////////////////////////////////////////////////////////////////////
    //region Adding Items to the Content View or Stack
    //


    // <editor-fold desc="PENDING/RESET/SHOW ITEMS">

    public void markDirty() {
        // Lets a batch of only non-content views, such as headings added with addAsText false,
        // dividers, spacers or horizontal lists, still be shown by showItems.
        this.hasContent = true;
    }

    /**
     * Adds straight to the container, bypassing the pending list and the hasContent gate. The view
     * appears at once, ahead of any batch shown later.
     */
    public void attachView(View view) {
        this.container.addView(view);
    }


    /**
     * Drops the pending views without adding them anywhere. The container, skipEmptySpacers and
     * headingCount keep their state.
     */
    public void reset() {
        this.pendingViews = new ArrayList();
        this.hasContent = false;
    }

    /**
     * Same direct path as attachView.
     */
    public void addToContainer(View view) {
        this.container.addView(view);
    }

    /**
     * A 250dp blank block, queued without setting hasContent, so it shows only when other content
     * does.
     */
    public View addSpacer() {
        View view = new View(this.context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(250, this.context)));
        this.pendingViews.add(view);
        return view;
    }

    /**
     * Removes from the container only. A view still in the pending list would be added again by
     * the next showItems.
     */
    public void removeItem(View view) {
        this.container.removeView(view);
    }

    /**
     * When hasContent is set, adds the pending views in insertion order and turns off divider
     * suppression. The list is not emptied, so showing it again before reset would re-add views
     * that already have a parent, which Android rejects with an IllegalStateException.
     */
    public void showItems() {
        if (this.hasContent) {
            this.skipEmptySpacers = false;
            Iterator<? extends View> iterator = this.pendingViews.iterator();
            while (iterator.hasNext()) {
                this.container.addView(iterator.next());
            }
        }
    }

    // </editor-fold>


    // <editor-fold desc="FIELDS">
    public void addInputField(LayoutInflater inflater, String title, String value, String hint, View.OnFocusChangeListener focusListener) {
        ResourceCache configManager = ResourceCache.getInstance(this.context);
        // The layout is inflated with a null root, so its params are set by hand below: 16dp
        // margins at the sides and 8dp at the top and bottom.
        View view = inflater.inflate(R.layout.risk_input_layout, null);
        TextView textView = view.findViewById(R.id.inputTitle);
        EditText editText = (EditText) view.findViewById(R.id.inputValue);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        view.setLayoutParams(layoutParams);
        textView.setText(title);
        editText.setHint(hint);
        editText.setText(value);
        if (focusListener != null)
            editText.setOnFocusChangeListener(focusListener);
        this.pendingViews.add(view);
        // The input counts as content, so a batch holding only fields is still shown.
        this.hasContent = true;
    }

    // </editor-fold>



    // <editor-fold desc="HORIZONTAL SCROLL LISTS">
    public RecyclerView addHorizontalList(List achievements) {
        // Orientation 0 is horizontal and unreversed, so the achievements scroll sideways in a
        // strip fixed at 220dp high on the action bar colour. The strip is queued without setting
        // hasContent.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, 0, false);
        RecyclerView recyclerView = new RecyclerView(this.context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setBackgroundColor(this.container.getResources().getColor(R.color.actionBarBackground));
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(220, this.context)));
        recyclerView.setAdapter(new AchievementAdapter(achievements, this.context));
        this.pendingViews.add(recyclerView);
        return recyclerView;
    }
    // </editor-fold>



    // <editor-fold desc="BUTTONS">


    public View addTappableTitle(String title, View.OnClickListener listener) {
        // Null or empty titles add nothing and return null. The title is white (-1) text, centred
        // by gravity 17 in a horizontal row.
        if (title == null || title.length() == 0)
            return null;
        LinearLayout linearLayout = new LinearLayout(this.context);
        TextView textView = new TextView(this.context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        marginLayoutParams.setMargins(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        textView.setText(title);
        textView.setPadding(0, this.spacingSmall, 0, this.spacingSmall);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.bodyTextTitle));
        textView.setTextColor(-1);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(17);
        linearLayout.setLayoutParams((ViewGroup.LayoutParams) marginLayoutParams);
        // The RoundedBackgroundListener is registered as a pre-draw listener on the row's view
        // tree, so it runs before the row is drawn, after layout has sized it.
        linearLayout.getViewTreeObserver().addOnPreDrawListener(new RoundedBackgroundListener(this, linearLayout));
        if (listener != null)
            linearLayout.setOnClickListener(listener);
        linearLayout.addView(textView);
        this.pendingViews.add(linearLayout);
        this.hasContent = true;
        return linearLayout;
    }

    // </editor-fold desc="//endregion BUTTONS">


    // <editor-fold desc="IMAGES">
    private void addImage(String content) {
        // Expects "~img~ratio~width~rule~file", with an optional fifth field for the content
        // description. substring(5) drops "~img~".
        try {
            content = content.substring(5);
            String[] items = content.split("~");
            // A wrong field count adds nothing, while a bad number in the first three fields
            // throws and shows the stripped row as error text. Example: "~img~1.5~0.5~1~a.jpg"
            // gives ratio 1.5, width 0.5 and rule 1, and loads imagesUrl plus "a.jpg".
            if (items.length != 4 && items.length != 5)
                return;
            AspectImageView aspectImageView = new AspectImageView(this.context);
            aspectImageView.setFormatRatio(Float.parseFloat(items[0]));
            aspectImageView.setFormatWidth(Float.parseFloat(items[1]));
            aspectImageView.setLayoutRule(Integer.parseInt(items[2]));
            aspectImageView.setPaddingSize(this.spacingLarge);
            if (items.length == 5)
                aspectImageView.setContentDescription(items[4]);
            // The view is queued before Picasso starts the load, so its place in the batch is
            // fixed now. The placeholder shows until the image arrives.
            addContentItem(aspectImageView);
            String imageUrl = ApiUrls.imagesUrl + items[3];
            Picasso.get().load(imageUrl).placeholder(R.drawable.header_generic_2).into(aspectImageView);
        } catch (Exception exception1) {
            addErrorText(content);
        }
    }
    // </editor-fold desc="//endregion IMAGES">



    // <editor-fold desc="ROW Items only this class">

    public View addItem(LayoutInflater layoutInflater, String labelText, String subtitle, View.OnClickListener listener, Object objectTag) {
        // A null or empty label returns null with nothing queued. list_t2l is inflated with a null
        // root and must hold a ForegroundRelativeLayout, or the cast fails.
        if (labelText == null || labelText.length() == 0)
            return null;
        ForegroundRelativeLayout foregroundRelativeLayout = (ForegroundRelativeLayout) layoutInflater.inflate(R.layout.list_t2l, null);
        foregroundRelativeLayout.setClickable(true);
        foregroundRelativeLayout.setBackgroundResource(R.drawable.list_selector);
        foregroundRelativeLayout.setForegroundSelector(this.container.getResources().getDrawable(R.drawable.list_selector));
        TextView textView = foregroundRelativeLayout.findViewById(R.id.list_title);
        textView.setText(labelText);
        // Titles are tagged 200, as in addImageButton and addImageRow; the row itself carries
        // objectTag for the listener.
        textView.setTag(200);
        ((TextView)foregroundRelativeLayout.findViewById(R.id.list_subtitle)).setText(subtitle);
        foregroundRelativeLayout.setTag(objectTag);
        if (listener != null)
            foregroundRelativeLayout.setOnClickListener(listener);
        this.pendingViews.add(foregroundRelativeLayout);
        this.hasContent = true;
        return foregroundRelativeLayout;
    }

    // highlightLine (1-3) selects which of the three lines gets the accent colour
    public View addThreeLineItem(LayoutInflater layoutInflater, String labelText, String subtitle, String secondSubtitle, int highlightLine, View.OnClickListener listener, Object objectTag) {
        // Uses the same checks and tagging as addItem. Highlight values other than 1, 2 and 3,
        // such as 0, leave every line in its layout colour. The highlight reads config colour 11,
        // the same source as accentColor.
        if (labelText == null || labelText.length() == 0)
            return null;
        ForegroundRelativeLayout foregroundRelativeLayout = (ForegroundRelativeLayout) layoutInflater.inflate(R.layout.list_t3l, null);
        foregroundRelativeLayout.setClickable(true);
        foregroundRelativeLayout.setBackgroundResource(R.drawable.list_selector);
        foregroundRelativeLayout.setForegroundSelector(this.container.getResources().getDrawable(R.drawable.list_selector));
        TextView textView = foregroundRelativeLayout.findViewById(R.id.list_title);
        if (highlightLine == 1)
            textView.setTextColor(ResourceCache.getInstance(this.context).getColor(11));
        textView.setText(labelText);
        textView.setTag(200);
        TextView subtitleView = foregroundRelativeLayout.findViewById(R.id.list_subtitle);
        subtitleView.setText(subtitle);
        if (highlightLine == 2)
            subtitleView.setTextColor(ResourceCache.getInstance(this.context).getColor(11));
        TextView secondSubtitleView = foregroundRelativeLayout.findViewById(R.id.list_subtitle2);
        secondSubtitleView.setText(secondSubtitle);
        if (highlightLine == 3)
            secondSubtitleView.setTextColor(ResourceCache.getInstance(this.context).getColor(11));
        foregroundRelativeLayout.setTag(objectTag);
        if (listener != null)
            foregroundRelativeLayout.setOnClickListener(listener);
        this.pendingViews.add(foregroundRelativeLayout);
        this.hasContent = true;
        return foregroundRelativeLayout;
    }

    /**
     * Adds a view of the caller's own as content.
     */
    public void addItem(View view) {
        this.pendingViews.add(view);
        this.hasContent = true;
    }

    // </editor-fold>



    // <editor-fold desc="VIEW COLLECTION MANAGEMENT">
    public void addGap() {
        // An 8dp gap added straight to the container, not to the pending batch, so it appears at
        // once.
        View view = new View(this.context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.spacingSmall));
        this.container.addView(view);
    }
    // </editor-fold>



    // <editor-fold desc="WEATHER COLLECTION MANAGEMENT">
    public void addWeatherCard(LayoutInflater inflater, String firstLine, String secondLine, int iconId) {
        // Inflated with a null root, and no params are set, so the card takes LinearLayout's
        // defaults when added. The left column uses the sub-text colour and the right the main
        // text colour; iconId must be a drawable resource id.
        View v = inflater.inflate(R.layout.weather_card, null);
        TextView textView1 = v.findViewById(R.id.weather_left_col);
        textView1.setTextColor(this.subTextColor);
        textView1.setText(firstLine);
        TextView textView2 = v.findViewById(R.id.weather_right_col);
        textView2.setTextColor(this.textColor);
        textView2.setText(secondLine);
        ImageView imageView = v.findViewById(R.id.weather_icon);
        imageView.setImageResource(iconId);
        this.pendingViews.add(v);
        this.hasContent = true;
    }
    // </editor-fold>



    // <editor-fold desc="CLEAR">
    public void clear() {
        // Empties the container and re-enables divider suppression. The pending list and
        // hasContent are untouched, so call reset as well before a fresh batch, or showItems adds
        // the old views again.
        this.skipEmptySpacers = true;
        this.container.removeAllViews();
    }
    // </editor-fold>



    // </editor-fold desc="ADD ITEMS TO STACK">
    public void addContentItem(View view) {
        // The base for the view aliases further down: it queues the view and marks the batch as
        // content.
        this.pendingViews.add(view);
        this.hasContent = true;
    }

    /** Same as addContentItem. */
    public void addView(View view) {
        addContentItem(view);
    }

    /** Same as addItem(LayoutInflater, String, String, View.OnClickListener, Object). */
    public View addTwoLineItem(LayoutInflater layoutInflater, String labelText, String subtitle, View.OnClickListener listener, Object objectTag) {
        return addItem(layoutInflater, labelText, subtitle, listener, objectTag);
    }

    /** Same as addImageButton. */
    public View addStyledButton(LayoutInflater inflater, String labelText, Object objectTag, String iconName, int setTextColor, View.OnClickListener positionedListener) {
        return addImageButton(inflater, labelText, objectTag, iconName, setTextColor, positionedListener);
    }

    // </editor-fold>


    // </editor-fold desc="ADD ITEMS TO UI">
    public void addPaddedText(String labelText, int[] paddingAround, boolean isHeaderSpecial) {
        // paddingAround must hold at least four values, in left, top, right, bottom order. Linkify
        // turns web addresses in the text into tappable links. addText passes 16dp sides and 8dp
        // top and bottom.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(paddingAround[0], paddingAround[1], paddingAround[2], paddingAround[3]);
        textView.setText(labelText);
        textView.setTextColor(this.textColor);
        if (isHeaderSpecial)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.bodyTextTitle));
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        this.pendingViews.add(textView);
        this.hasContent = true;
    }

    public void addHeading(String labelText, boolean addAsText) {
        // A black heading on the action bar colour, with 16dp left and 24dp top padding. addAsText
        // decides whether the heading alone makes the batch showable; with false it appears only
        // beside other content.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(labelText);
        textView.setPadding(AppUtils.dpToPx(16, this.context), AppUtils.dpToPx(24, this.context), 0, 0);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.bodyTextTitle));
        textView.setBackgroundColor(this.context.getResources().getColor(R.color.actionBarBackground));
        this.pendingViews.add(textView);
        if (addAsText)
            this.hasContent = true;
    }

    public void addSubheading(String labelText, boolean addAsText) { // accent-coloured item with white text
        // Margins are 16dp on three sides and none at the bottom, so a following item sits
        // directly under the coloured bar. -1 is opaque white text.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(this.spacingLarge, this.spacingLarge, this.spacingLarge, 0);
        textView.setLayoutParams(marginLayoutParams);
        textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        textView.setText(labelText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.bodyTextTitle));
        textView.setTextColor(-1);
        textView.setBackgroundColor(this.accentColor);
        this.pendingViews.add(textView);
        if (addAsText)
            this.hasContent = true;
    }

    public void addSubtitle(String labelText, boolean addAsText) {
        // setTextSize with a plain float uses scaled pixels, so 18 follows the user's font scale.
        // The view is only as wide as its text.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        textView.setText(labelText);
        textView.setTextSize(18.0F);
        textView.setTextColor(this.subTextColor);
        this.pendingViews.add(textView);
        if (addAsText)
            this.hasContent = true;
    }

    // title row; items with template 24 also get a bookmark icon on the right
    public ViewGroup addBookmarkRow(String labelText, boolean addAsText, ModuleItem moduleItem, boolean shouldTintValueText, LayoutInflater layoutInflater, View.OnClickListener tickerListener) {
        // The bookmark state is read first because a bookmarked item still gets a row with an
        // empty label. getTemplateId is called on moduleItem, so it must not be null.
        boolean selected = BookmarkStore.isBookmarked(this.context, moduleItem);
        if (labelText == null || labelText.length() == 0) {
            if (!selected)
                return null;
        }
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        relativeLayout.setLayoutParams((ViewGroup.LayoutParams) marginLayoutParams);

        TextView textView = new TextView(this.context);
        ViewGroup.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(textLayoutParams);
        textView.setText(labelText);
        textView.setTextSize(18.0F);
        textView.setTextColor(this.subTextColor);
        // Only template 24 rows get the bookmark icon; rows for any other template hold just the
        // label.
        if (moduleItem.getTemplateId() == 24) {
            ImageView imageView = new ImageView(this.context);
            int size = AppUtils.dpToPx(24, this.context);
            imageView.setImageResource(R.drawable.icon_bookmark);
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(size, size);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(imageLayoutParams);
            // Taps on the icon go to tickerListener; the row itself has no click listener.
            imageView.setOnClickListener(tickerListener);
            relativeLayout.addView(textView);
            relativeLayout.addView(imageView);
            this.pendingViews.add(relativeLayout);
            if (addAsText)
                this.hasContent = true;
            return relativeLayout;
        }
        relativeLayout.addView(textView);
        this.pendingViews.add(relativeLayout);
        if (addAsText)
            this.hasContent = true;
        return relativeLayout;
    }

    public void addCenteredText(String labelText, boolean addAsText) {
        // Works like addSubtitle but spans the full width, with gravity 17 centring the text.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        textView.setText(labelText);
        textView.setTextSize(18.0F);
        textView.setGravity(17);
        textView.setTextColor(this.subTextColor);
        this.pendingViews.add(textView);
        if (addAsText)
            this.hasContent = true;
    }

    public void addErrorText(String labelText) {
        // The markup parsers use this for rows they cannot read. It always marks content, so an
        // error alone still makes the batch showable.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, 0);
        textView.setText(labelText);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(-2930634);
        this.pendingViews.add(textView);
        this.hasContent = true;
    }

    public void addItalicText(String text) {
        // The current typeface is kept and italic is added, so the font family stays the same.
        if (text == null || text.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        textView.setText(text);
        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
        textView.setTextColor(this.textColor);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        this.pendingViews.add(textView);
        this.hasContent = true;
    }

    public void addText(String labelText) {
        int[] paddingAround = new int[]{this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall};
        addPaddedText(labelText, paddingAround, false);
    }

    public void addBoxedText(String labelText) {
        // A box with 5dp rounded corners, filled with config colour 30. supportsViewBackground
        // chooses between setBackground and the older setBackgroundDrawable. Text size comes from
        // the coreFontBreakOut dimension, in pixels.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(this.spacingLarge, this.spacingSmall, this.spacingLarge, 0);
        textView.setLayoutParams(marginLayoutParams);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AppUtils.dpToPx(5, this.context));
        drawable.setColor(ResourceCache.getInstance(this.context).getColor(30));
        if (AppUtils.supportsViewBackground()) {
            textView.setBackground(drawable);
        } else {
            textView.setBackgroundDrawable(drawable);
        }
        textView.setPadding(this.spacingLarge, this.spacingLarge, this.spacingLarge, this.spacingLarge);
        textView.setText(labelText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.coreFontBreakOut));
        textView.setTextColor(this.textColor);
        this.pendingViews.add(textView);
        this.hasContent = true;
    }

    public void addBulletText(String labelText, String bulletText) {
        // The left padding is four times spacingLarge, 64dp, leaving room for the marker. A null
        // bulletText sets no list text; plain "*" rows arrive from parseContent this way.
        if (labelText == null || labelText.length() == 0)
            return;
        BulletTextView bulletTextView = new BulletTextView(this.context);
        bulletTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bulletTextView.setPadding(this.spacingLarge * 4, 0, this.spacingLarge, 0);
        bulletTextView.setText(labelText);
        if (bulletText != null)
            bulletTextView.setListText(bulletText);
        bulletTextView.setTextColor(this.textColor);
        this.pendingViews.add(bulletTextView);
        this.hasContent = true;
    }

    public TextView addHtmlText(String html) {
        // Returns the view, or null for empty input. Html.fromHtml renders the markup, and no
        // Linkify pass runs here.
        if (html == null || html.length() == 0)
            return null;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(this.spacingLarge, 0, this.spacingLarge, 0);
        textView.setText(Html.fromHtml(html));
        textView.setTextColor(this.textColor);
        this.pendingViews.add(textView);
        this.hasContent = true;
        return textView;
    }



    public void addTitleText(String labelText, boolean addTitleText, boolean markContent) {
        // In grouped mode it hands off to addUpperText with the same flags. addTitleText only
        // decides whether the 8dp bottom padding is kept, and markContent decides whether
        // hasContent is set.
        if (labelText == null || labelText.length() == 0)
            return;
        if (this.boldText) {
            addUpperText(labelText, addTitleText, markContent);
            return;
        }
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (addTitleText) {
            textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        } else {
            textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, 0);
        }
        textView.setText(labelText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.bodyTextTitle));
        textView.setTextColor(this.accentColor);
        this.pendingViews.add(textView);
        if (markContent)
            this.hasContent = true;
    }

    public void addSectionText(String labelText, boolean addTextBold, boolean markContent) {
        // Uses the same padding rule as addTitleText, but at 18sp, and is bold only in grouped
        // mode.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (addTextBold) {
            textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        } else {
            textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, 0);
        }
        textView.setText(labelText);
        if (this.boldText)
            textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(18.0F);
        textView.setTextColor(this.accentColor);
        this.pendingViews.add(textView);
        if (markContent)
            this.hasContent = true;
    }

    public void addUpperText(String labelText, boolean addTextBold, boolean markContent) {
        // The label is upper-cased with the default locale before display, and always shown bold
        // at 18sp in the accent colour.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (addTextBold) {
            textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        } else {
            textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, 0);
        }
        textView.setText(labelText.toUpperCase());
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(18.0F);
        textView.setTextColor(this.accentColor);
        this.pendingViews.add(textView);
        if (markContent)
            this.hasContent = true;
    }

    public void addSizedText(String labelText, boolean addTextBold, boolean markContent, int setTextSizeDirect, int setBackgroundColor) {
        // setTextSizeDirect is in pixels, and setBackgroundColor fills the view. In grouped mode
        // both are ignored, because addUpperText builds the view instead.
        if (labelText == null || labelText.length() == 0)
            return;
        if (this.boldText) {
            addUpperText(labelText, addTextBold, markContent);
            return;
        }
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (addTextBold) {
            textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        } else {
            textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, 0);
        }
        textView.setText(labelText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, setTextSizeDirect);
        textView.setTextColor(this.accentColor);
        textView.setBackgroundColor(setBackgroundColor);
        this.pendingViews.add(textView);
        if (markContent)
            this.hasContent = true;
    }

    public void addStyledText(String labelText, int[] paddingAround, int setTextSizeDirect, int setBackgroundColor) {
        // Works like addPaddedText, but with a pixel text size and a background colour, and it
        // always counts as content.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(paddingAround[0], paddingAround[1], paddingAround[2], paddingAround[3]);
        textView.setText(labelText);
        textView.setTextColor(this.textColor);
        textView.setBackgroundColor(setBackgroundColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, setTextSizeDirect);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        this.pendingViews.add(textView);
        this.hasContent = true;
    }

    public void addBoldText(String labelText) {
        // Keeps the current typeface and adds bold; "=b=" rows arrive here.
        if (labelText == null || labelText.length() == 0)
            return;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        textView.setText(labelText);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(this.textColor);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        this.pendingViews.add(textView);
        this.hasContent = true;
    }

    // label row with a checkbox on the right, followed by a divider
    public void addCheckboxRow(ModuleItem moduleItem, boolean isScheduleContainer, boolean shouldTintValueText) {
        // The row has 16dp side margins and 4dp vertical margins.
        RelativeLayout relativeLayout = new RelativeLayout(this.context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.setMargins(AppUtils.dpToPx(16, this.context), AppUtils.dpToPx(4, this.context), AppUtils.dpToPx(16, this.context), AppUtils.dpToPx(4, this.context));
        relativeLayout.setLayoutParams((ViewGroup.LayoutParams) marginLayoutParams);

        CheckBoxView checkBoxView = new CheckBoxView(this.context);
        ViewGroup.LayoutParams checkBoxViewLayoutParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(32, this.context), AppUtils.dpToPx(32, this.context));
        ((RelativeLayout.LayoutParams) checkBoxViewLayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBoxView.setLayoutParams(checkBoxViewLayoutParams);
        // With tinting the stroke uses the accent colour; otherwise it uses a fixed colour.
        checkBoxView.setStrokeColor(shouldTintValueText ? this.accentColor : -11119018);
        // In a schedule container the box shows the bookmark state; elsewhere it shows the
        // module's visited flag.
        checkBoxView.setChecked(isScheduleContainer ? BookmarkStore.isBookmarked(this.context, moduleItem) : ModuleStatusManager.loadModule(this.context, moduleItem).visited);
        TextView textView = new TextView(this.context);
        ViewGroup.LayoutParams textViewlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) textViewlayoutParams).setMargins(0, 0, AppUtils.dpToPx(48, this.context), 0);
        ((RelativeLayout.LayoutParams) textViewlayoutParams).addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textViewlayoutParams);
        textView.setText(ResourceCache.getInstance(this.context).getResourceStringFor(moduleItem, 1));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The whole row is the tap target. BookmarkClickListener receives the checkbox and the
        // same flags used to set it up.
        relativeLayout.setOnClickListener(new BookmarkClickListener(this, shouldTintValueText, isScheduleContainer, moduleItem, checkBoxView));
        relativeLayout.addView((View) textView);
        relativeLayout.addView((View) checkBoxView);
        this.pendingViews.add(relativeLayout);
        // The row is already pending, so this divider is never suppressed.
        addDivider();
        this.hasContent = true;
    }


    public View addButton(LayoutInflater inflater, String labelText, Object objectTag, String iconName, View.OnClickListener positionedListener) {
        // Passes a background value of 0, so the inflated button keeps its layout's background.
        return addImageButton(inflater, labelText, objectTag, iconName, 0, positionedListener);
    }

    public View addImageButton(LayoutInflater inflater, String labelText, Object objectTag, String iconName, int setTextColor, View.OnClickListener positionedListener) {
        // A null or empty label returns null. generic_button must inflate to a
        // ForegroundLinearLayout, or the cast fails.
        if (labelText == null || labelText.length() == 0)
            return null;

        ForegroundLinearLayout linearLayout = (ForegroundLinearLayout) inflater.inflate(R.layout.generic_button, null);
        linearLayout.setForegroundSelector(this.context.getResources().getDrawable(R.drawable.list_selector));
        TextView textView = linearLayout.findViewById(R.id.generic_button_text);
        textView.setTextColor(this.textColor);
        textView.setText(labelText);
        // The text is tagged 200 and the icon 201; the row carries objectTag.
        textView.setTag(200);
        ImageView imageView = linearLayout.findViewById(R.id.generic_button_image);
        // The icon URL is iconButtonUrl plus iconName, and Picasso loads it into the image view
        // asynchronously.
        String iconUrl = ApiUrls.iconButtonUrl + iconName;
        Picasso.get().load(iconUrl).into(imageView);
        imageView.setTag(201);

        linearLayout.setTag(objectTag);
        if (positionedListener != null)
            linearLayout.setOnClickListener(positionedListener);

        // Integer tags 110 to 116 get a spoken description built from a config label; for all but
        // 114 and 116, a space and the label text follow. Any other tag leaves the description
        // unset. Example: tag 115 with label "Map" gives the share label, a space and "Map".
        if (objectTag instanceof Integer) {
            ResourceCache configManager = ResourceCache.getInstance(this.context);
            switch ((int)objectTag) {
                case 110:
                    linearLayout.setContentDescription(configManager.getLabel(Logger.refreshLabel) + " " + labelText);
                    break;
                case 111:
                    linearLayout.setContentDescription(configManager.getLabel(Logger.pageUrlLabel) + " " + labelText);
                    break;
                case 112:
                    linearLayout.setContentDescription(configManager.getLabel(Logger.identUrlLabel) + " " + labelText);
                    break;
                case 113:
                    linearLayout.setContentDescription(configManager.getLabel(Logger.actionLabel) + " " + labelText);
                    break;
                case 114:
                    linearLayout.setContentDescription(configManager.getLabel(Logger.settingsLabel));
                    break;
                case 115:
                    linearLayout.setContentDescription(configManager.getLabel(Logger.shareLabel) + " " + labelText);
                    break;
                case 116:
                    linearLayout.setContentDescription(configManager.getLabel(Logger.myScheduleLabel));
                    break;
            }
        }
        // Despite its name, setTextColor is applied as the background of both the row and its
        // text. A value of 0 leaves both backgrounds as inflated.
        if (setTextColor != 0) {
            linearLayout.setBackgroundColor(setTextColor);
            textView.setBackgroundColor(setTextColor);
        }
        this.pendingViews.add(linearLayout);
        this.hasContent = true;

        return linearLayout;
    }

    public View addImageRow(LayoutInflater inflater, String labelText, String iconName, int rowTag, View.OnClickListener positionedListener, String contentDescription) {
        // Works like addImageButton, but without the description switch, the background or the
        // icon tag. contentDescription is applied only when non-null.
        if (labelText == null || labelText.length() == 0)
            return null;

        ForegroundLinearLayout linearLayout = (ForegroundLinearLayout)inflater.inflate(R.layout.generic_button, null);
        TextView textView = linearLayout.findViewById(R.id.generic_button_text);
        textView.setTextColor(this.textColor);
        textView.setText(labelText);
        textView.setTag(200);
        ImageView imageView = linearLayout.findViewById(R.id.generic_button_image);
        if (contentDescription != null)
            linearLayout.setContentDescription(contentDescription);
        linearLayout.setForegroundSelector(this.context.getResources().getDrawable(R.drawable.list_selector));
        Picasso.get().load(ApiUrls.iconButtonUrl + iconName).into(imageView);
        // The tag is always an Integer, so click handlers can read rowTag back from it.
        linearLayout.setTag(Integer.valueOf(rowTag));
        if (positionedListener != null)
            linearLayout.setOnClickListener(positionedListener);
        this.pendingViews.add(linearLayout);
        this.hasContent = true;

        return linearLayout;
    }

    // </editor-fold>



    // <editor-fold desc="LINES & SPACING">
    public void addDivider() {
        // A 1dp divider with the usual margins, dropped when suppression is on and nothing is
        // pending.
        addDividerIf(false);
    }

    public void addDividerIf(boolean skipSuppressor) {
        // Passing true for skipSuppressor forces the divider even at the start of an empty batch.
        if (this.skipEmptySpacers && this.pendingViews.size() == 0 && !skipSuppressor)
            return;
        View view = new View(this.context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dividerHeight);
        marginLayoutParams.setMargins(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        view.setLayoutParams((ViewGroup.LayoutParams) marginLayoutParams);
        view.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
        this.pendingViews.add(view);
    }

    public void addSpacedDivider() {
        // The top margin is the feedback_spacing_medium dimension and there is no bottom margin,
        // so the next view sits right under the line.
        if (this.skipEmptySpacers && this.pendingViews.size() == 0) {
            return;
        }
        View view = new View(this.context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dividerHeight);
        marginLayoutParams.setMargins(this.spacingLarge, this.context.getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium), this.spacingLarge, 0);
        view.setLayoutParams((ViewGroup.LayoutParams) marginLayoutParams);
        view.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
        this.pendingViews.add(view);
    }


    ////////////////////////////////////////////////////////
        // flags:
        //  b0 = inset the line an extra 100dp from the left
        //  b1 = 4dp line instead of 1dp
        //  b2 = accent colour instead of the divider colour
        //
    public void addInsetDivider(int flags) {
        // Example: flags 6 give a 4dp accent line at the normal 16dp inset, and flags 1 give a 1dp
        // line in the divider colour starting 16dp plus 100dp from the left. Higher bits are
        // ignored, so 9 acts like 1.
        if (this.skipEmptySpacers && this.pendingViews.size() == 0)
            return;
        int margin = this.dividerHeight;
        View view = new View(this.context);
        // The top margin is dividerHeight plus 5dp, and the bottom margin set below equals the
        // line height, 1dp or 4dp.
        int topMargin = margin + AppUtils.dpToPx(5, this.context);
        int height = AppUtils.dpToPx(1, this.context);
        int leftMargin = this.spacingLarge;
        if ((flags & 0x2) != 0)
            height = AppUtils.dpToPx(4, this.context);
        if ((flags & 0x1) != 0)
            leftMargin += AppUtils.dpToPx(100, this.context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        marginLayoutParams.setMargins(leftMargin, topMargin, this.spacingLarge, height);
        view.setLayoutParams((ViewGroup.LayoutParams) marginLayoutParams);
        view.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
        if ((flags & 0x4) != 0)
            view.setBackgroundColor(this.accentColor);
        this.pendingViews.add(view);
    }

    public void addShortDivider() {
        // A 1dp line starting 92dp from the left with no vertical margins; "----s" rows use it.
        if (this.skipEmptySpacers && this.pendingViews.size() == 0)
            return;
        View view = new View(this.context);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dividerHeight);
        view.setLayoutParams((ViewGroup.LayoutParams) marginLayoutParams);
        marginLayoutParams.setMargins(AppUtils.dpToPx(92, this.context), 0, this.spacingLarge, 0);
        view.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
        this.pendingViews.add(view);
    }

    // </editor-fold>



    //endregion Adding Items to the Content View or Stack




    ///////////////////////////////////////////////////////////////////////////////////////////////
    //region Adding Links
    //
    public void addLinkItem(ModuleFragment fragment, String item, int subStart) {

        // Expects "label~image~actionCode~data" once the prefix is stripped; any other field count
        // adds nothing. A bad action code or other exception shows the stripped row as error text.
        try{
            item = item.substring(subStart);
            String[] items = item.split("~");
            if (items.length != 4)
                return;
            // label~image~actionCode~data

            String label = items[0];

            // Example: "Call~phone~4~555" gives icon "bi_phone.png", action 4 and data "555".
            // Locale.ENGLISH keeps the formatting independent of the device locale.
            String imageName = String.format(Locale.ENGLISH, "bi_%s.png", items[1]);
            int actionCode = Integer.parseInt(items[2]);
            String data = items[3];
            // Only the last field can carry the "\r" left by splitting CRLF text on "\n".
            if (data.endsWith("\r"))
                data = data.substring(0, data.length() - 1);
            // The listener carries the fragment, the action code and the data. addImageRow tags
            // the row 0.
            ActionClickListener actionClickListener = new ActionClickListener(fragment, actionCode, data);
            LayoutInflater layoutInflater = fragment.getActivity().getLayoutInflater();
            View view = addImageRow(layoutInflater, label, imageName, 0, (

                    View.OnClickListener)actionClickListener, null);
        }catch(Exception e){
            addErrorText(item);
        }
    }

    public void addMapLink(ModuleFragment moduleFragment, String line) {
        // Expects "~mlink~viewType~k,j"; substring(7) drops "~mlink~". Wrong field counts add
        // nothing, and bad numbers add error text.
        try {
            line = line.substring(7);
            String[] fields = line.split("~");
            if (fields.length != 2)
                return;
            int viewType = Integer.parseInt(fields[0]);
            String pair = fields[1];
            if (pair.endsWith("\r"))
                pair = pair.substring(0, pair.length() - 1);
            fields = pair.split(",");
            if (fields.length != 2)
                return;
            int k = Integer.parseInt(fields[0]);
            int j = Integer.parseInt(fields[1]);
            // ModuleItem takes the two numbers in reverse order, while the click listener gets
            // them as written. Example: "~mlink~2~10,3" makes ModuleItem(3, 10), view type 2, and
            // a listener with 10 and 3.
            ModuleItem moduleItem = new ModuleItem(j, k);
            View view = ScheduleViews.getListRowView(this.context, moduleItem, viewType, this.spacingLarge, false, false, null, null);
            view.setOnClickListener(new FragmentClickListener(this, moduleFragment, k, j));
            // With circular reveal on and a foreground-capable row, the selector is drawn as a
            // foreground over the row's own background; otherwise it replaces the background.
            if (AppUtils.useCircularReveal() && (view instanceof ForegroundRelativeLayout || view instanceof ForegroundLinearLayout)) {
                view.setForeground(this.context.getDrawable(R.drawable.list_selector));
            } else {
                view.setBackgroundResource(R.drawable.list_selector);
            }
            this.pendingViews.add(view);
            this.hasContent = true;
        } catch (Exception exception1) {
            addErrorText(line);
        }
    }

    public void addPluginLink(ModuleFragment moduleFragment, String line) {
        // Accepts "~plugin~viewType~k,j" or "~contentarg~viewType~k,j", each with an optional
        // third field of JSON arguments. Any exception, count mismatch or bad number adds nothing,
        // not even error text.
        try {
            String argumentsJson;
            if (line.startsWith("~plugin")) {
                line = line.substring(8);
            } else {
                // "~contentarg" is 11 characters, so 12 drops it along with the following "~".
                line = line.substring(12);
            }
            String[] fields = line.split("~");
            if (fields.length < 2)
                return;
            // The JSON is split on "~" along with the rest of the row, so JSON holding a "~"
            // produces more than three fields and the row is dropped.
            if (fields.length > 3)
                return;
            int viewType = Integer.parseInt(fields[0]);
            String pair = fields[1];
            if (fields.length == 3) {
                argumentsJson = fields[2];
            } else {
                argumentsJson = "";
            }
            // The "\r" strip matters only with two fields; with three, any "\r" stays on the JSON.
            if (pair.endsWith("\r"))
                pair = pair.substring(0, pair.length() - 1);
            CoreLayoutArguments coreLayoutArguments = new CoreLayoutArguments();
            // Default arguments are used when no JSON is given. Malformed JSON shows a short toast
            // and also keeps the defaults, so the row is still added.
            try {
                if (!TextUtils.isEmpty(argumentsJson)) {
                    Gson jsonMapper = new Gson();
                    Class<CoreLayoutArguments> clazz = CoreLayoutArguments.class;
                    coreLayoutArguments = jsonMapper.fromJson(argumentsJson, clazz);
                }
            } catch (JsonParseException e) {
                ResourceCache configManager = ResourceCache.getInstance(this.context);
                String message = configManager.getLabel(Logger.invalidArgumentsLabel);
                // The toast uses the host activity as its context, and its text is the
                // invalidArgumentsLabel config label.
                Toast.makeText((Context)moduleFragment.getHostActivity(), message, Toast.LENGTH_SHORT).show();
            }
            // The fragment's current template and module ids are added to additionalQueryString
            // after any JSON has been read.
            coreLayoutArguments.additionalQueryString.put("currentTemplateId",
                    String.valueOf(moduleFragment.getTemplateId()));
            coreLayoutArguments.additionalQueryString.put("currentModuleId",
                    String.valueOf(moduleFragment.getModuleId()));
            fields = pair.split(",");
            if (fields.length != 2)
                return;
            // The numbers are used in the same reversed order as in addMapLink: ModuleItem(j, k)
            // for the view, and k and j for the listener.
            int k = Integer.parseInt(fields[0]);
            int j = Integer.parseInt(fields[1]);
            ModuleItem moduleItem = new ModuleItem(j, k);
            View view = ScheduleViews.getListRowView(this.context, moduleItem, viewType, this.spacingLarge, false, false, null, null);
            CoreLayoutArguments finalCoreLayoutArguments = coreLayoutArguments;
            view.setOnClickListener(new ArgumentClickListener(this, moduleFragment, k, j, finalCoreLayoutArguments));
            if (AppUtils.useCircularReveal() && (view instanceof ForegroundRelativeLayout || view instanceof ForegroundLinearLayout)) {
                view.setForeground(this.context.getDrawable(R.drawable.list_selector));
            } else {
                view.setBackgroundResource(R.drawable.list_selector);
            }
            this.pendingViews.add(view);
            this.hasContent = true;
        } catch (Exception exception1) {
            return;
        }
    }

    public void addInlinePlugin(ModuleFragment moduleFragment, String content){
        try{
            // InlinePluginView.create builds the view from the full row, and its container is
            // queued. A failure only logs the exception message and adds nothing.
            InlinePluginView inlinePluginView = InlinePluginView.create(context, moduleFragment, content);
            pendingViews.add(inlinePluginView.getContainer());
            hasContent = true;
        }
        catch(Exception exception){
            Logger.log(exception.getMessage());
        }
    }

    //endregion Adding Links




    ///////////////////////////////////////////////////////////////////////////////////////////////
    //region Names the screens use for the members above
    //
    public void startLayout() {
        // Clears the pending batch; the container is left as it is.
        reset();
    }

    /** Shows what is pending and starts a new batch below it. */
    public void startSection() {
        // When hasContent is false, the reset discards the pending views unshown.
        showItems();
        reset();
    }

    public void finish() {
        // Leaves the batch pending, so call startLayout before adding the next one.
        showItems();
    }

    public void finishLayout() {
        // Behaves the same as finish.
        showItems();
    }

    /** Grouped lists show their titles as bold upper-case headings. */
    public void setGrouped(boolean grouped) {
        // The flag is read as each title is added, so it must be set before the titles it should
        // affect.
        this.boldText = grouped;
    }

    /**
     * Unlike the five-argument addButton, this overload passes a background colour to
     * addImageButton; 0 leaves it unset.
     */
    public View addButton(LayoutInflater layoutInflater, String labelText, Object objectTag, String iconName, int backgroundColor, View.OnClickListener listener) {
        return addImageButton(layoutInflater, labelText, objectTag, iconName, backgroundColor, listener);
    }

    /**
     * This overload, told apart by its int tag and trailing description, builds an icon row
     * through addImageRow rather than addImageButton.
     */
    public View addButton(LayoutInflater layoutInflater, String labelText, String iconName, int tag, View.OnClickListener listener, String description) {
        return addImageRow(layoutInflater, labelText, iconName, tag, listener, description);
    }

    /**
     * Adds no background colour, through the five-argument addButton.
     */
    public View addIconButton(LayoutInflater layoutInflater, String labelText, Object objectTag, String iconName, View.OnClickListener listener) {
        return addButton(layoutInflater, labelText, objectTag, iconName, listener);
    }

    /**
     * Identical to addIconButton.
     */
    public View addLinkButton(LayoutInflater layoutInflater, String labelText, Object objectTag, String iconName, View.OnClickListener listener) {
        return addButton(layoutInflater, labelText, objectTag, iconName, listener);
    }

    /**
     * Routes to addSizedText, so in grouped mode the label becomes upper-case text and the size
     * and background are ignored.
     */
    public void addFieldLabel(String labelText, boolean addTextBold, boolean markContent, int textSize, int backgroundColor) {
        addSizedText(labelText, addTextBold, markContent, textSize, backgroundColor);
    }

    /**
     * Routes to addStyledText, so the value always counts as content.
     */
    public void addFieldValue(String labelText, int[] paddingAround, int textSize, int backgroundColor) {
        addStyledText(labelText, paddingAround, textSize, backgroundColor);
    }

    /**
     * This three-argument addHeading makes accent title text through addTitleText. The
     * two-argument one makes a black heading on the action bar colour.
     */
    public void addHeading(String labelText, boolean addTitleText, boolean markContent) {
        addTitleText(labelText, addTitleText, markContent);
    }

    /**
     * Uses the two-argument, black-on-bar addHeading.
     */
    public void addSectionTitle(String labelText, boolean addAsText) {
        addHeading(labelText, addAsText);
    }

    /**
     * Routes to addCenteredText.
     */
    public void addTextRow(String labelText, boolean addAsText) {
        addCenteredText(labelText, addAsText);
    }

    /** A plain text row; tappable when a listener is given. */
    public View addRow(String labelText, View.OnClickListener listener) {
        if (labelText == null || labelText.length() == 0)
            return null;
        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(this.spacingLarge, this.spacingSmall, this.spacingLarge, this.spacingSmall);
        textView.setText(labelText);
        textView.setTextColor(this.textColor);
        // The list selector background gives tap feedback only to rows that have a listener.
        if (listener != null) {
            textView.setBackgroundResource(R.drawable.list_selector);
            textView.setOnClickListener(listener);
        }
        this.pendingViews.add(textView);
        this.hasContent = true;
        return textView;
    }

    /** A small gap in the pending list (not content on its own). */
    public void addSpacing() {
        View view = new View(this.context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.spacingSmall));
        this.pendingViews.add(view);
    }

    /**
     * Like the other view aliases here, it queues the view through addContentItem and marks the
     * batch as content.
     */
    public void addRow(View view) {
        addContentItem(view);
    }

    public void addCustomView(View view) {
        addContentItem(view);
    }

    public void addViewRow(View view) {
        addContentItem(view);
    }

    public void addItemView(View view) {
        addContentItem(view);
    }

    public void appendView(View view) {
        addContentItem(view);
    }

    /**
     * Goes through addItem(View), which has the same effect as addContentItem.
     */
    public void addActionBar(View view) {
        addItem(view);
    }

    /**
     * Removes the view only from the container, not from the pending list.
     */
    public void removeRow(View view) {
        removeItem(view);
    }

    /**
     * Runs the full line markup parser, in which HTML blocks are only one of the forms.
     */
    public void addHtml(ModuleFragment moduleFragment, String content) {
        parseContent(moduleFragment, content);
    }

    //endregion Names the screens use for the members above




    ///////////////////////////////////////////////////////////////////////////////////////////////
    //region private Fields and Functions for ModuleFragment Loading
    //
    private LinearLayout container;
    private int spacingLarge;
    private int spacingSmall;
    private int dividerHeight;

    private ArrayList pendingList = new ArrayList();

    /**
     * Counter for "*#*" numbered rows; only parseContent raises it.
     */
    private int headingCount = 0;

    /**
     * Decodes "=" rows. "=X=text" picks a style by X: b bold, q boxed, h HTML, i italic (in either
     * case), 1 title, 2 section text, 3 subtitle, 4 centred, 5 subheading. Otherwise "==text"
     * becomes a subtitle and "=text" title text. Rows shorter than three characters are ignored.
     */
    private void applyPrefixedLine(String content) {
        if (content.length() < 3)
            return;
        // Example: "=Q=Note" gives boxed "Note". "=x=foo" matches no style and falls through to
        // the checks below, becoming title text "x=foo".
        if (content.charAt(2) == '=') {
            String content2 = content.substring(3);
            char prefix = content.toLowerCase().charAt(1);
            if (prefix == 'b') {
                addBoldText(content2);
                return;
            }
            if (prefix == 'q') {
                addBoxedText(content2);
                return;
            }
            if (prefix == 'h') {
                addHtmlText(content2);
                return;
            }
            if (prefix == 'i') {
                addItalicText(content2);
                return;
            }
            switch (prefix) {
                case '1':
                    addTitleText(content2, false, true);
                    return;
                case '2':
                    addSectionText(content2, false, true);
                    return;
                case '3':
                    addSubtitle(content2, true);
                    return;
                case '4':
                    addCenteredText(content2, true);
                    return;
                case '5':
                    addSubheading(content2, true);
                    return;
            }
        }
        if (content.startsWith("====")) {
            String str = content.substring(4);
        } else if (content.startsWith("===")) {
            String str = content.substring(3);
        } else if (content.startsWith("==")) {
            // Example: "==Dates" becomes subtitle "Dates", since its third character is not "=".
            addSubtitle(content.substring(2), true);
        } else if (content.startsWith("=")) {
            // Example: "=Welcome" becomes accent title text "Welcome".
            addTitleText(content.substring(1), false, true);
        }
    }

    //endregion private Fields and Functions for ModuleFragment Loading
}
