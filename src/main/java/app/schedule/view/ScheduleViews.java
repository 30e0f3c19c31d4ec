/*
 * Builds and fills the Android views for schedule and module lists. getListRowView picks a layout
 * from a template id, inflates it only when no recycled row is passed, then fills text from
 * ResourceCache and loads images with Picasso from ApiUrls.imagesUrl. getSessionCellView picks a
 * layout from a cell type and reuses a recycled row only when its tag matches. bindSessionCell
 * then runs the show* helpers in a fixed order, each reading display flags and colours from
 * ScheduleFragment2. Tinted icons go through one static cache that every call shares.
 * getEmptyScheduleView builds a placeholder view in code, and getSessionImageName chooses a
 * session image by a fixed order of precedence.
 */
package app.schedule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ScalableImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import sync.BookmarkStore;

import app.ui.FilterType;
import app.ui.ScheduleFragment2;

import app.core.CircleCropTransform;
import app.core.ResourceCache;
import app.core.ApiUrls;
import app.core.ImageLoadedCallback;
import app.core.SubtitleFormatter;
import app.core.BitmapLoader;
import app.core.AppUtils;
import app.core.Logger;
import app.core.FormatUtils;

import uk.co.zalravan.ibtm.R;

import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.module.ModuleStatus;
import app.module.ModuleStatusManager;

/**
 * Holds only static members and is never instantiated itself; every method works on views passed
 * in or created here.
 */
public abstract class ScheduleViews {

    /**
     * Static, so it lives for the whole process and is shared by every list. It maps a
     * caller-chosen string key to a tinted Bitmap and is filled only through getTintedBitmap.
     * Entries are never removed.
     */
    static private HashMap bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Returns the row for one module, with the layout chosen by the templateId argument rather
     * than by module.getTemplateId(). A non-null rowView is reused as is and never re-inflated, so
     * the caller must pass a row that was inflated for the same case. Text always comes from
     * ResourceCache using the module's own template and module ids.
     */
    static public View getListRowView(final Context context, final ModuleItem module, final int templateId, int rightPadding, boolean showTracking, boolean isViewed, View rowView, ViewGroup parent) {

        // Starts as the recycled row so that the cases which bind nothing (302 and 303) return it
        // unchanged, which is null when none was passed.
        View v = rowView;

        final ResourceCache rc = ResourceCache.getInstance(context);

        // Every case follows the same pattern: inflate only when rowView is null, point v at it,
        // then bind each field. Binding runs on every call, so a recycled row must have every
        // field reset, not just filled.
        switch (templateId) {
            case 100:
            case 102:
            case 103:
            case 104:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The tracking variant of the layout has the extra list_tracking ImageView
                    // that is set further down. Both variants are read through the same view ids.
                    if (showTracking) {
                        rowView = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
                    } else {
                        rowView = inflater.inflate(R.layout.list_t2l, parent, false);
                    }
                }
                v = rowView;

                TextView titleText = (TextView) v.findViewById(R.id.list_title);
                titleText.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));

                TextView subtitleText = (TextView) v.findViewById(R.id.list_subtitle);
                subtitleText.setVisibility(View.VISIBLE);

                // Template 103 takes its subtitle from resource 3. The others in this group use
                // resource 2.
                if (templateId == 103) {
                    subtitleText.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 3));
                } else {
                    subtitleText.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 2));
                }

                // The check runs after setText, so an empty resource and template 104 both hide
                // the subtitle. Template 104 hides it even when text exists.
                if (TextUtils.isEmpty(subtitleText.getText()) || templateId == 104) {
                    subtitleText.setVisibility(View.GONE);
                }


                String imgName = rc.getImageUrl(module.getTemplateId(), module.getModuleId(), 1);
                ImageView iv = (ImageView) v.findViewById(R.id.list_image);
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                // Cancelling any pending load and resetting the placeholder first stops a recycled
                // row from briefly showing, or later receiving, the previous module's image.
                Picasso.get().cancelRequest(iv);
                iv.setImageResource(R.drawable.blank_thumbnail);
                if (imgName != null && imgName.length() > 0) {
                    // List thumbnails add a "t_" prefix to the image name. The large-image cases
                    // below use the bare name.
                    String url = ApiUrls.imagesUrl + "t_" + imgName;
                    Picasso.get().load(url).placeholder(R.drawable.blank_thumbnail).into(iv);
                }


                // The tracking icon is set only when the tracking layout was inflated, because
                // list_tracking is looked up only in that branch.
                if (showTracking) {
                    if (isViewed) {
                        ImageView tiv = (ImageView) v.findViewById(R.id.list_tracking);
                        tiv.setImageResource(R.drawable.icon_tracking);
                    } else {
                        ImageView tiv = (ImageView) v.findViewById(R.id.list_tracking);
                        tiv.setImageResource(R.drawable.icon_tracking_off);
                    }
                }

                break;
            case 205:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.list_3lr, parent, false);
                }
                v = rowView;

                TextView listTitleText = (TextView) v.findViewById(R.id.list_title);
                listTitleText.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));
                TextView listSubtitleText = (TextView) v.findViewById(R.id.list_subtitle);
                listSubtitleText.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 2));
                TextView listRightText = (TextView) v.findViewById(R.id.list_right);
                // Resource 115 goes through FormatUtils.formatDate with true. An empty result
                // hides the right-hand text. The padding is the same rightPadding on all four
                // sides either way.
                listRightText.setText(FormatUtils.formatDate(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 115), true));
                if (listRightText.getText().length() == 0) {
                    v.setPadding(rightPadding, rightPadding, rightPadding, rightPadding);
                    listRightText.setVisibility(View.GONE);
                } else {
                    v.setPadding(rightPadding, rightPadding, rightPadding, rightPadding);
                    listRightText.setVisibility(View.VISIBLE);
                }
                break;
            case 206:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.list_large_image, parent, false);
                }
                v = rowView;

                TextView largeImageTitleText = (TextView) v.findViewById(R.id.list_title);
                largeImageTitleText.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));
                TextView largeImageSubtitleText = (TextView) v.findViewById(R.id.list_subtitle);
                largeImageSubtitleText.setText(FormatUtils.formatDate(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 115), true));

                String imgName206 = rc.getImageUrl(module.getTemplateId(), module.getModuleId(), 1);
                ScalableImageView largeImage206 = (ScalableImageView) v.findViewById(R.id.list_image);
                Picasso.get().cancelRequest(largeImage206);
                largeImage206.setImageResource(R.drawable.header_generic);
                // The aspect ratio is set on the ScalableImageView on each bind, so a recycled row
                // always gets the 0.55 ratio for this template.
                largeImage206.aspectRatio = 0.55f;
                if (imgName206 != null && imgName206.length() > 0) {
                    // The full-size image name is used here with no "t_" prefix, and
                    // header_generic is the placeholder.
                    String url206 = ApiUrls.imagesUrl + imgName206;
                    Picasso.get().load(url206).placeholder(R.drawable.header_generic).into(largeImage206);
                }
                break;
            case 207:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.list_2lr, parent, false);
                }
                v = rowView;

                TextView listTitleText207 = (TextView) v.findViewById(R.id.list_title);
                listTitleText207.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));
                TextView listRightText207 = (TextView) v.findViewById(R.id.list_subtitle);
                // Resource 114 is formatted with false and written into list_subtitle, which this
                // layout uses as its right-hand text. An empty result hides it.
                listRightText207.setText(FormatUtils.formatDate(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 114), false));
                if (listRightText207.getText().length() == 0) {
                    v.setPadding(rightPadding, rightPadding, rightPadding, rightPadding);
                    listRightText207.setVisibility(View.GONE);
                } else {
                    v.setPadding(rightPadding, rightPadding, rightPadding, rightPadding);
                    listRightText207.setVisibility(View.VISIBLE);
                }
                break;

            case 110:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.list_t2l_youtube, parent, false);
                }
                v = rowView;

                final TextView titleTextY = (TextView) v.findViewById(R.id.list_title);
                final TextView subtitleTextY = (TextView) v.findViewById(R.id.list_details);
                final ImageView videoThumb110 = (ImageView) v.findViewById(R.id.list_image);

                subtitleTextY.setVisibility(View.VISIBLE);

                String videoTitle = rc.getResourceStringFor(module, 1);
                String videoDesc = rc.getResourceStringFor(module, 2);
                String videoUrl = rc.getResourceStringFor(module, 110);

                String videoThumb = String.format(Locale.ENGLISH, "https://img.youtube.com/vi/%s/2.jpg", videoUrl);
                Picasso.get().load(videoThumb).placeholder(R.drawable.blank_thumbnail).into(videoThumb110);

                titleTextY.setText(videoTitle);
                // With a description, the title moves to the top and the thumbnail loses its
                // bottom margin while the description gets 16dp. Without one, the description is
                // hidden, the title is centred and the thumbnail gets the 16dp bottom margin. Each
                // branch clears the opposing rule with addRule(rule, 0), because a recycled row
                // may still hold it from an earlier bind.
                if (videoDesc.length() > 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextY.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    titleTextY.setLayoutParams(params);
                    subtitleTextY.setText(videoDesc);
                    params = (RelativeLayout.LayoutParams) subtitleTextY.getLayoutParams();
                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, AppUtils.dpToPx(16, context));
                    subtitleTextY.setLayoutParams(params);
                    params = (RelativeLayout.LayoutParams) videoThumb110.getLayoutParams();
                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
                    videoThumb110.setLayoutParams(params);
                } else {
                    subtitleTextY.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextY.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    titleTextY.setLayoutParams(params);
                    params = (RelativeLayout.LayoutParams) videoThumb110.getLayoutParams();
                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, AppUtils.dpToPx(16, context));
                    videoThumb110.setLayoutParams(params);
                }
                break;

            case 199:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.list_1l, parent, false);
                }
                v = rowView;

                // In list_1l the inflated root is itself the TextView, so the cast is on v and
                // there is no findViewById.
                TextView titleTextHeader = (TextView) v;
                String text1 = rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1);
                titleTextHeader.setText(text1);
                break;

            case 310:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (showTracking) {
                        rowView = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
                    } else {
                        rowView = inflater.inflate(R.layout.list_t2l, parent, false);
                    }
                }
                v = rowView;

                ImageView image310 = (ImageView) v.findViewById(R.id.list_image);
                // This template always shows the fixed blank_schedule image and loads nothing
                // remote.
                image310.setImageResource(R.drawable.blank_schedule);

                TextView titleText310 = (TextView) v.findViewById(R.id.list_title);
                titleText310.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));
                TextView subtitleText310 = (TextView) v.findViewById(R.id.list_subtitle);
                // The first line is the title of the parent module and the second is the time
                // range.
                subtitleText310.setText(rc.getResourceStringFor(ModuleQueries.loadParentOf(context, module), 1) + "\n"
                        + FormatUtils.formatTimeRange(module.getTemplateId(), module.getModuleId(), rc));

                // Same tracking icon as the first group, and again only present when the tracking
                // layout was inflated.
                if (showTracking) {
                    if (isViewed) {
                        ImageView tiv = (ImageView) v.findViewById(R.id.list_tracking);
                        tiv.setImageResource(R.drawable.icon_tracking);
                    } else {
                        ImageView tiv = (ImageView) v.findViewById(R.id.list_tracking);
                        tiv.setImageResource(R.drawable.icon_tracking_off);
                    }
                }
                break;

            case 250:
            case 251:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.list_large_image, parent, false);
                }
                v = rowView;

                TextView titleTextLargeImage = (TextView) v.findViewById(R.id.list_title);
                titleTextLargeImage.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));
                TextView subtitleTextLargeImage = (TextView) v.findViewById(R.id.list_subtitle);
                subtitleTextLargeImage.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 2));

                // With no subtitle, the title anchors to the parent bottom and the ABOVE rule is
                // cleared. With one, the title sits above the subtitle and ALIGN_PARENT_BOTTOM is
                // cleared. Both rules are reset each time because the row may be recycled.
                if (subtitleTextLargeImage.getText().length() == 0) {
                    subtitleTextLargeImage.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextLargeImage.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    titleTextLargeImage.setLayoutParams(params);
                } else {
                    subtitleTextLargeImage.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextLargeImage.getLayoutParams();
                    params.addRule(RelativeLayout.ABOVE, subtitleTextLargeImage.getId());
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    titleTextLargeImage.setLayoutParams(params);
                }

                String imgNameLargeImage = rc.getImageUrl(module.getTemplateId(), module.getModuleId(), 1);
                final ScalableImageView largeImage = (ScalableImageView) v.findViewById(R.id.list_image);
                Picasso.get().cancelRequest(largeImage);
                largeImage.setImageResource(R.drawable.header_generic);
                // Template 251 gets the taller 0.55 ratio and 250 gets 0.35. Both use the bare
                // image name with the header_generic placeholder.
                if (templateId == 251) {
                    largeImage.aspectRatio = 0.55f;
                } else {
                    largeImage.aspectRatio = 0.35f;
                }
                if (imgNameLargeImage != null && imgNameLargeImage.length() > 0) {
                    String url = ApiUrls.imagesUrl + imgNameLargeImage;
                    Picasso.get().load(url).placeholder(R.drawable.header_generic).into(largeImage);
                }
                break;

            case 300:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (showTracking) {
                        rowView = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
                    } else {
                        rowView = inflater.inflate(R.layout.list_t2l, parent, false);
                    }
                }
                v = rowView;

                ImageView time300Image = (ImageView) v.findViewById(R.id.list_image);
                Picasso.get().cancelRequest(time300Image);
                time300Image.setImageResource(R.drawable.blank_schedule);

                // A result of 0 means no linked module, and the speaker line and speaker image are
                // then skipped.
                int speakerId300 = rc.getLinkValue(module.getTemplateId(), module.getModuleId(), 26);

                TextView listTitleText300 = (TextView) v.findViewById(R.id.list_title);
                listTitleText300.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));
                TextView listSubtitleText300 = (TextView) v.findViewById(R.id.list_subtitle);
                String speakerStr = "";

                if (speakerId300 > 0) {
                    speakerStr = rc.getResourceString(26, speakerId300, 1) + "\n";
                    String speakerImg = "t_" + rc.getImageUrl(26, speakerId300, 1);
                    // speakerImg always starts with the two characters "t_", so a length above 2
                    // means a real image name followed the prefix.
                    if (speakerImg.length() > 2) {
                        String url = ApiUrls.imagesUrl + speakerImg;
                        Picasso.get().load(url).placeholder(R.drawable.blank_schedule).into(time300Image);
                    }

                }

                // The text is built as optional speaker line, optional subtitle line, then the
                // time range, with each present part ending in a newline.
                String subtitle300 = rc.getResourceString(module.getTemplateId(), module.getModuleId(), 2);
                if (subtitle300 != null && subtitle300.length() > 0) {
                    speakerStr = speakerStr + subtitle300 + "\n";
                }

                // The content description swaps "-" for "Until" so that a screen reader speaks the
                // range. For example, speaker A, no subtitle and a range of 9:00-10:00 give the
                // text "A\n9:00-10:00" and the description "A\n9:00Until10:00".
                listSubtitleText300.setContentDescription(speakerStr + FormatUtils.formatTimeRange(module.getTemplateId(), module.getModuleId(), rc).replace("-", "Until"));
                listSubtitleText300.setText(speakerStr + FormatUtils.formatTimeRange(module.getTemplateId(), module.getModuleId(), rc));

                if (showTracking) {
                    if (isViewed) {
                        ImageView tiv = (ImageView) v.findViewById(R.id.list_tracking);
                        tiv.setImageResource(R.drawable.icon_tracking);
                    } else {
                        ImageView tiv = (ImageView) v.findViewById(R.id.list_tracking);
                        tiv.setImageResource(R.drawable.icon_tracking_off);
                    }
                }
                break;

            // These two templates bind nothing, and v stays as the passed rowView.
            case 303:
            case 302:

                break;

            case 301:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.list_t2l, parent, false);
                }
                v = rowView;

                TextView titleText301 = (TextView) v.findViewById(R.id.list_title);
                titleText301.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));
                TextView subtitleText301 = (TextView) v.findViewById(R.id.list_subtitle);
                // Resource 2 becomes the first line and gets a newline only when non-empty.
                // SubtitleFormatter.formatRange of resources 102 and 103 is then appended, so an
                // empty resource 2 leaves just the range.
                String oldcursubtitle = "";
                oldcursubtitle = oldcursubtitle + rc.getResourceString(module.getTemplateId(), module.getModuleId(), 2);
                if (oldcursubtitle.length() > 0) {
                    oldcursubtitle += "\n";
                }
                oldcursubtitle = oldcursubtitle + SubtitleFormatter.formatRange(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 102),
                        rc.getResourceString(module.getTemplateId(), module.getModuleId(), 103)
                );
                subtitleText301.setText(oldcursubtitle);

                // As in the first group, the thumbnail uses the "t_" prefix after cancelling any
                // earlier load, but with blank_schedule as the placeholder.
                String imgName301 = rc.getImageUrl(module.getTemplateId(), module.getModuleId(), 1);
                ImageView iv301 = (ImageView) v.findViewById(R.id.list_image);
                Picasso.get().cancelRequest(iv301);
                iv301.setImageResource(R.drawable.blank_schedule);
                if (imgName301 != null && imgName301.length() > 0) {
                    String url = ApiUrls.imagesUrl + "t_" + imgName301;
                    Picasso.get().load(url).placeholder(R.drawable.blank_schedule).into(iv301);
                }

                break;

            case 400:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.generic_bulletpoint, parent, false);
                }
                v = rowView;

                TextView listRightText400 = (TextView) v.findViewById(R.id.generic_bulletpoint_right);
                // The right side of the bullet row holds resource 1. The left side is a fixed "Q"
                // in ResourceCache colour 11.
                listRightText400.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));

                TextView listTitleText400 = (TextView) v.findViewById(R.id.generic_bulletpoint_left);
                listTitleText400.setText("Q");
                listTitleText400.setTextColor(rc.getColor(11));
                break;

            // Any template not listed above falls back to a two-line row. Template 203 reads its
            // subtitle from resource 3 and all others from resource 2.
            default:
                if (rowView == null) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.list_2l, parent, false);
                }
                v = rowView;

                TextView titleText2l = (TextView) v.findViewById(R.id.list_title);
                titleText2l.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 1));
                TextView subtitleText2l = (TextView) v.findViewById(R.id.list_subtitle);
                if (templateId == 203) {
                    subtitleText2l.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 3));
                } else {
                    subtitleText2l.setText(rc.getResourceString(module.getTemplateId(), module.getModuleId(), 2));
                }
                // An empty subtitle is hidden and a non-empty one is shown again, which matters
                // when the row is recycled. The padding is rightPadding on all four sides either
                // way.
                if (subtitleText2l.getText().length() == 0) {
                    v.setPadding(rightPadding, rightPadding, rightPadding, rightPadding);
                    subtitleText2l.setVisibility(View.GONE);
                } else {
                    v.setPadding(rightPadding, rightPadding, rightPadding, rightPadding);
                    subtitleText2l.setVisibility(View.VISIBLE);
                }
                break;
        }

        return v;
    }

    /**
     * Maps the cell type to a layout and reuses rowView only when it was inflated from that same
     * layout. Otherwise it inflates a fresh view and tags it. Binding always goes through
     * bindSessionCell. moduleStatuses is the caller's map and is written to here.
     */
    static public View getSessionCellView(
            final Context context,
            LayoutInflater inflater,
            final ScheduleFragment2 scheduleFragment,
            ModuleItem module,
            HashMap moduleStatuses,
            ViewGroup parent,
            View rowView,
            final int type,
            final boolean showTracking,
            final boolean isViewed,
            final ImageLoadedCallback callback) {

        int viewRes;

        // Type 2 gives the key-time layout, 3 the break layout, 4 the group layout, and any other
        // value the default session layout.
        switch (type) {
            case 2:
                viewRes = R.layout.schedule_session_key_time;
                break;
            case 3:
                viewRes = R.layout.schedule_cell_break;
                break;
            case 4:
                viewRes = R.layout.schedule_session_group;
                break;
            default:
                viewRes = R.layout.schedule_session_default;
                break;
        }

        // Reuse the row only when it was inflated from the same layout
        if (rowView != null) {
            try {
                // The tag holds the layout resource id stored at inflation. A row with no tag or a
                // non-Integer tag throws on the cast or unboxing, and the catch drops through to a
                // fresh inflate.
                final int tagId = (Integer) rowView.getTag();
                if (tagId == viewRes) {
                    return bindSessionCell(context, rowView, module, moduleStatuses, scheduleFragment, callback, type, showTracking, isViewed);
                }
            } catch (Exception e) {
            }
        }

        final View newView = inflater.inflate(viewRes, parent, false);
        // Tagging with the layout id is what lets the reuse check above recognise this view later.
        newView.setTag(viewRes);
        return bindSessionCell(context, newView, module, moduleStatuses, scheduleFragment, callback, type, showTracking, isViewed);
    }

    /**
     * Binds one session cell by looking up every child view, any of which may be absent in a given
     * layout, and then calling the show* helpers. Most helpers skip a null view. titleText, pv's
     * use of iv and iconBackground, and the cast of v to ViewGroup are assumed to be present.
     */
    static private View bindSessionCell(final Context context, View v, final ModuleItem module, final HashMap moduleStatuses, final ScheduleFragment2 scheduleFragment, final ImageLoadedCallback callback, final int type, final boolean showTracking, final boolean isViewed) {

        TextView titleText = (TextView) v.findViewById(R.id.session_cell_title);
        TextView subtitleText = (TextView) v.findViewById(R.id.session_cell_subtitle);
        RelativeLayout pv = (RelativeLayout) v.findViewById(R.id.session_parent);
        final TextView roomText = (TextView) v.findViewById(R.id.session_cell_room);
        final TextView speakerText = (TextView) v.findViewById(R.id.session_cell_speaker);
        final TextView timeText = (TextView) v.findViewById(R.id.session_cell_time);
        final ImageView iv = (ImageView) v.findViewById(R.id.session_cell_icon);
        final ImageView iconBackground = (ImageView) v.findViewById(R.id.session_cell_icon_background);
        final ImageView roomImage = (ImageView) v.findViewById(R.id.session_cell_room_image);
        final ImageView timeImage = (ImageView) v.findViewById(R.id.session_cell_time_image);
        final ImageView speakerImage = (ImageView) v.findViewById(R.id.session_cell_speaker_image);
        final ImageView bookmark = (ImageView) v.findViewById(R.id.session_cell_bookmark);
        final View bookmarkView = v.findViewById(R.id.session_cell_bookmark_view);

        final ImageView scanned = (ImageView) v.findViewById(R.id.session_cell_scanned);
        final ImageView expand = (ImageView) v.findViewById(R.id.session_cell_expand);
        final RelativeLayout streamBackground = (RelativeLayout) v.findViewById(R.id.session_cell_stream_background);
        final TextView streamText = (TextView) v.findViewById(R.id.session_cell_stream);

        ModuleStatus moduleStatus;

        // moduleStatuses works as a memo keyed by module id. The first bind of a module loads its
        // status through ModuleStatusManager and stores it, so later binds of that module reuse
        // the stored status.
        if (moduleStatuses.containsKey(module.getModuleId())) {
            moduleStatus = (ModuleStatus) moduleStatuses.get(module.getModuleId());
        } else {
            moduleStatus = ModuleStatusManager.loadModule(context, module);
            moduleStatuses.put(module.getModuleId(), moduleStatus);
        }

        // The helpers run in this order because later steps use their results. showIcon says
        // whether to draw the concurrent icon, showStream's id picks the icon tint, and the room
        // and speaker ids decide visibility further down.
        showTitleAndSubtitle(context, scheduleFragment, module, titleText, subtitleText);

        boolean useIconAsConcurrent = showIcon(context, scheduleFragment, iv, module);

        showTime(scheduleFragment.resourceCache, timeText, module);

        showBookmark(context, scheduleFragment, bookmark, bookmarkView, module, callback);

        showVisitStatus(context, scheduleFragment, scanned, moduleStatus);

        final int streamId = showStream(scheduleFragment, scheduleFragment.resourceCache, module, streamBackground, streamText);

        final int roomIdToScroll = showRoom(scheduleFragment, roomText, module);

        final int speakerIdToScroll = showSpeaker(scheduleFragment, speakerText, module);


        // The time icon is tinted dark grey for template 22 and white for others, where -1 as an
        // ARGB int is opaque white. The two versions are cached under separate keys.
        if (timeImage != null) {
            if (module.getTemplateId() == 22) {
                timeImage.setImageBitmap(getTintedBitmap(context, "timeIconTint", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_time));
            } else {
                timeImage.setImageBitmap(getTintedBitmap(context, "timeIcon", -1, R.drawable.icon_time));
            }
        }
        if (roomImage != null) {
            roomImage.setImageBitmap(getTintedBitmap(context, "roomIconTint", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_location));
        }
        if (speakerImage != null) {
            speakerImage.setImageBitmap(getTintedBitmap(context, "speakerIconTint", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_speaker));
        }


        if (expand != null) {
            expand.setImageBitmap(getTintedBitmap(context, "expandIconTint", -1, R.drawable.icon_expand));
        }

        // Runs only when showIcon found no image name, and replaces the icon bitmap with a
        // concurrent icon. A template 22 cell without tracking uses blank_schedule instead.
        if (useIconAsConcurrent) {
            int id = R.drawable.icon_concurrent;
            if (module.getTemplateId() == 22 && !showTracking) {
                id = R.drawable.blank_schedule;
            }
            // A linked stream on a type other than 2 or 3 gives a white icon. Otherwise it is
            // tinted with the unselected colour. The cache key joins the drawable id with the
            // variant, so each pair is tinted only once.
            if (streamId != 0 && type != 2 && type != 3) {
                iv.setImageBitmap(getTintedBitmap(context, String.valueOf(id) + "_white", -1, id));
            } else {
                iv.setImageBitmap(getTintedBitmap(context, String.valueOf(id) + "_tint", context.getResources().getColor(R.color.schedule_unselected_icon), id));
            }
        }

        if (pv != null) {

            // Tracking cells get an 8dp left margin on the content and a 36dp icon with no left
            // margin. Non-tracking cells reset the margin to 0 and use a 48dp icon with a 16dp
            // left margin. Both branches set every value, so a recycled view never keeps the other
            // mode's sizes. The icon background shares the icon's layout params.
            if (showTracking) {
                RelativeLayout.LayoutParams pvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                pvParams.setMargins(AppUtils.dpToPx(8, context), 0, 0, 0);
                pv.setLayoutParams(pvParams);

                if (iv != null) {
                    RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    imgParams.width = AppUtils.dpToPx(36, context);
                    imgParams.height = AppUtils.dpToPx(36, context);
                    imgParams.setMargins(0, imgParams.topMargin, imgParams.rightMargin, imgParams.bottomMargin);
                    iv.setLayoutParams(imgParams);
                    iconBackground.setLayoutParams(imgParams);
                }
                // The background is replaced on each bind. mutate() gives this view its own
                // drawable state, so colouring the strip layer with accentColor does not change
                // the same drawable resource in other cells. A background that is not a
                // LayerDrawable with a GradientDrawable strip is logged and left as is.
                v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.session_cell_background));

                try {
                    LayerDrawable bd = (LayerDrawable) v.getBackground();
                    bd.mutate();
                    GradientDrawable strip = (GradientDrawable) bd.findDrawableByLayerId(R.id.session_cell_strip);
                    strip.setColor(scheduleFragment.accentColor);
                    strip.invalidateSelf();

                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }

            } else {
                RelativeLayout.LayoutParams pvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                pvParams.setMargins(0, 0, 0, 0);
                pv.setLayoutParams(pvParams);

                if (iv != null) {
                    RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    imgParams.width = AppUtils.dpToPx(48, context);
                    imgParams.height = AppUtils.dpToPx(48, context);
                    imgParams.setMargins(AppUtils.dpToPx(16, context), imgParams.topMargin, imgParams.rightMargin, imgParams.bottomMargin);
                    iv.setLayoutParams(imgParams);
                    iconBackground.setLayoutParams(imgParams);
                }

                // Without tracking, the concurrent strip child is removed from v outright. A
                // recycled view that has lost it finds null here and skips the removal.
                View stripView = v.findViewById(R.id.concurrent_session_strip);
                if (stripView != null) {
                    ((ViewGroup) v).removeView(stripView);
                }
            }
            // Runs after the layout params above, and sets the content background and the icon
            // background colour from the module's links and the cell type.
            showCellContent(scheduleFragment, pv, iconBackground, module, type);
        }

        // The room and speaker rows are shown only when the ids returned earlier are non-zero. The
        // room name is read here from module 97 with that id, while the speaker text was already
        // set by showSpeaker.
        if (roomImage != null && roomText != null) {
            if (roomIdToScroll != 0) {
                roomImage.setVisibility(View.VISIBLE);
                roomText.setVisibility(View.VISIBLE);
                roomText.setText(scheduleFragment.resourceCache.getResourceString(97, roomIdToScroll, 1));
            } else {
                roomText.setVisibility(View.GONE);
                roomImage.setVisibility(View.GONE);
            }
        }

        if (speakerImage != null && speakerText != null) {
            if (speakerIdToScroll != 0) {
                speakerImage.setVisibility(View.VISIBLE);
                speakerText.setVisibility(View.VISIBLE);
            } else {
                speakerText.setVisibility(View.GONE);
                speakerImage.setVisibility(View.GONE);
            }
        }

        // With tracking, a SessionPreDrawListener is attached to this view's ViewTreeObserver on
        // each bind, with this view and the fragment.
        if (showTracking) {
            ViewTreeObserver vto = v.getViewTreeObserver();
            vto.addOnPreDrawListener(new SessionPreDrawListener(v, scheduleFragment));
        }

        // On template 23 cells, the expand arrow animates over 300 ms to rotationX 180 when
        // isViewed is true and back to 0 when false, so a rebind reflects the current state.
        if (module.getTemplateId() == 23 && expand != null) {
            if (isViewed) {
                expand.animate().rotationX(180).setDuration(300).start();
            } else {
                expand.animate().rotationX(0).setDuration(300).start();
            }
        }

        return v;
    }

    /**
     * Returns the linked id under 26, or 0 when there is no speaker view or showSpeakers is off.
     * The text is written only for a non-zero id, and bindSessionCell sets visibility from the
     * returned value.
     */
    static private int showSpeaker(ScheduleFragment2 scheduleFragment, TextView speakerText, ModuleItem module) {
        int speakerIdToScroll = 0;
        if (speakerText != null && scheduleFragment.showSpeakers) {
            int id = scheduleFragment.resourceCache.getLinkValueFor(module, 26);
            speakerIdToScroll = id;
            if (id != 0) {
                speakerText.setText(scheduleFragment.resourceCache.getResourceString(26, id, 1));
            }
        }
        return speakerIdToScroll;
    }

    /**
     * Returns 0 when the room view is missing or when showTitles is off, even if a room is linked.
     * Otherwise it returns the link value under 97, which may itself be 0. No text is set here.
     */
    static private int showRoom(ScheduleFragment2 scheduleFragment, TextView roomText, ModuleItem module) {
        int roomIdToScroll = 0;
        if (roomText != null) {
            if (!scheduleFragment.showTitles) {
                return 0;
            }
            int id = scheduleFragment.resourceCache.getLinkValueFor(module, 97);
            roomIdToScroll = id;
            if (id != 0) {
                return roomIdToScroll;
            }
        }
        return roomIdToScroll;
    }

    /**
     * Looks up the 505 link and returns its id in every case, so callers see a linked stream even
     * when the band stays hidden.
     */
    static private int showStream(ScheduleFragment2 scheduleFragment, ResourceCache rc, ModuleItem module, RelativeLayout streamBackground, TextView streamText) {
        final int streamId = rc.getLinkValueFor(module, 505);
        // The band is shown only with a non-zero id, both views present and showDescription on.
        // Otherwise a present background is hidden.
        if (streamId != 0 && streamBackground != null && streamText != null && scheduleFragment.showDescription) {
            int streamColor = Color.BLACK;
            try {
                // Resource 2 of the stream, after FormatUtils.ensureHashPrefix, is parsed as a
                // colour. If parsing throws, the band keeps the black default.
                String col = FormatUtils.ensureHashPrefix(rc.getResourceString(505, streamId, 2));
                streamColor = Color.parseColor(col);
            } catch (Exception e) {
            }

            streamBackground.setVisibility(View.VISIBLE);
            try {
                // mutate() keeps the colour change on this band only, and a background that is not
                // a GradientDrawable is logged.
                GradientDrawable drawable = (GradientDrawable) streamBackground.getBackground().mutate();
                drawable.setColor(streamColor);
                drawable.invalidateSelf();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            streamText.setText(rc.getResourceString(505, streamId, 1));
        } else {
            if (streamBackground != null) {
                streamBackground.setVisibility(View.GONE);
            }
        }
        return streamId;
    }

    /**
     * Shows the attended icon only when showAttended is on and the cache has a profile key.
     * Visited sessions get buttonColor and others dark grey, with each tint cached under its own
     * key.
     */
    static private void showVisitStatus(Context context, ScheduleFragment2 scheduleFragment, ImageView scanned, ModuleStatus moduleStatus) {
        if (scanned != null) {
            if (scheduleFragment.showAttended && scheduleFragment.resourceCache.hasProfileKey()) {
                if (moduleStatus.visited) {
                    scanned.setImageBitmap(getTintedBitmap(context, "scanIconTint", scheduleFragment.buttonColor, R.drawable.icon_attended));
                } else {
                    scanned.setImageBitmap(getTintedBitmap(context, "scanIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_attended));
                }
            } else {
                scanned.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A directly bookmarked module gets the buttonColor icon at full alpha. Otherwise its child
     * modules under template 24 are checked, and the first bookmarked child gives the tinted icon
     * at alpha 128 and ends the loop. With no bookmarked child or no children, the icon is dark
     * grey at 255. With showBookmarks off, both views are hidden and no listener is set.
     */
    static private void showBookmark(Context context, ScheduleFragment2 scheduleFragment, ImageView bookmark, View bookmarkView, ModuleItem module, ImageLoadedCallback callback) {
        if (bookmark != null && bookmarkView != null) {
            if (!scheduleFragment.showBookmarks) {
                bookmark.setVisibility(View.GONE);
                bookmarkView.setVisibility(View.GONE);
                return;
            }
            if (BookmarkStore.isBookmarked(context, module)) {
                bookmark.setImageBitmap(getTintedBitmap(context, "bookmarkIconTint", scheduleFragment.buttonColor, R.drawable.icon_bookmark));
                bookmark.setImageAlpha(255);
            } else {
                bookmark.setImageBitmap(getTintedBitmap(context, "bookmarkIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));
                // Each bind that reaches this branch queries child modules through
                // ModuleQueries.loadModulesByParentAndTemplate, using this module's template and
                // module ids as the parent.
                ArrayList groupModules = ModuleQueries.loadModulesByParentAndTemplate(context, module.getTemplateId(), module.getModuleId(), 24);
                if (groupModules.size() > 0) {
                    for (ModuleItem groupModule : (ArrayList<ModuleItem>) groupModules) {
                        // A bookmarked session in the group shows a faded bookmark
                        if (BookmarkStore.isBookmarked(context, groupModule)) {
                            bookmark.setImageBitmap(getTintedBitmap(context, "bookmarkIconTint", scheduleFragment.buttonColor, R.drawable.icon_bookmark));
                            bookmark.setImageAlpha(128);
                            break;
                        } else {
                            bookmark.setImageBitmap(getTintedBitmap(context, "bookmarkIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));
                            bookmark.setImageAlpha(255);
                        }
                    }
                } else {
                    bookmark.setImageBitmap(getTintedBitmap(context, "bookmarkIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));
                    bookmark.setImageAlpha(255);
                }
            }
            // A new BookmarkClickListener holding the callback and the icon view replaces any
            // listener left from an earlier bind.
            bookmarkView.setOnClickListener(new BookmarkClickListener(callback, bookmark));
        }
    }

    static private void showTime(ResourceCache rc, TextView timeText, ModuleItem module) {
        if (timeText != null) {
            // The whole string comes from FormatUtils.formatEventTimeRange for this module.
            timeText.setText(FormatUtils.formatEventTimeRange(module, rc));
        }
    }

    /**
     * Loads the session image into iv, circle-cropped and centre-cropped to fit when showRoom is
     * on and loaded plainly otherwise. It returns true when the chosen name is null or empty,
     * which tells bindSessionCell to draw the concurrent icon over it. The default image passed on
     * is image 2 of the fragment's own cache entry, and the placeholder is an empty string.
     */
    static private boolean showIcon(Context context, ScheduleFragment2 scheduleFragment, ImageView iv, ModuleItem module) {
        boolean useIconAsConcurrent = false;
        if (iv != null) {
            String imgName = getSessionImageName(module, scheduleFragment.resourceCache, scheduleFragment.sortMode, scheduleFragment.resourceCache.getImageUrlFor(scheduleFragment, 2), "");
            if (scheduleFragment.showRoom) {
                Picasso.get().load(ApiUrls.imagesUrl + imgName).transform(new CircleCropTransform()).placeholder(R.drawable.blank_schedule).fit().centerCrop().into(iv);
            } else {
                Picasso.get().load(ApiUrls.imagesUrl + imgName).placeholder(R.drawable.blank_schedule).into(iv);
            }

            if (imgName == null || imgName.length() == 0) {
                useIconAsConcurrent = true;
            }
        }
        return useIconAsConcurrent;
    }

    /**
     * The title is always resource 1. Resource 7 shows as the subtitle only when non-empty and
     * showTags is on, and then the title's bottom margin drops to 0. Otherwise the subtitle is
     * hidden and the title keeps an 8dp bottom margin.
     */
    static private void showTitleAndSubtitle(Context context, ScheduleFragment2 scheduleFragment, ModuleItem module, TextView titleText, TextView subtitleText) {
        titleText.setText(scheduleFragment.resourceCache.getResourceStringFor(module, 1));

        if (subtitleText != null) {
            String sessionTags = scheduleFragment.resourceCache.getResourceStringFor(module, 7);
            if (!TextUtils.isEmpty(sessionTags) && scheduleFragment.showTags) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(sessionTags);
                ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).bottomMargin = 0;
            } else {
                subtitleText.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).bottomMargin = AppUtils.dpToPx(8, context);
            }
        }
    }

    /**
     * Colours from the 506 and 505 links are parsed only for template 22. Both default to -1,
     * which is opaque white. A parse failure is logged and resets the strip colour to -1.
     */
    static private void showCellContent(ScheduleFragment2 scheduleFragment2, View view, ImageView colour, ModuleItem info, int mode) {

        int colour2 = scheduleFragment2.resourceCache.getLinkValueFor(info, 506);
        int colour3 = scheduleFragment2.resourceCache.getLinkValueFor(info, 505);

        int colour4 = -1;
        int stripColour = -1;
        try {
            if (info.getTemplateId() == 22) {
                if (colour2 != 0) {
                    String col = FormatUtils.ensureHashPrefix(scheduleFragment2.resourceCache.getResourceString(506, colour2, 2));
                    colour4 = Color.parseColor(col);
                }
                if (colour3 != 0) {
                    String col = FormatUtils.ensureHashPrefix(scheduleFragment2.resourceCache.getResourceString(505, colour3, 2));
                    stripColour = Color.parseColor(col);
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            stripColour = -1;
        }

        // Template 23 content takes the fragment accent colour. Types 2 and 3 then overwrite the
        // background with colour4 and clear the strip back to -1.
        if (info.getTemplateId() == 23) {
            view.setBackgroundColor(scheduleFragment2.accentColor);
        }

        // For a template 22 type 2 cell with a 506 colour of #FF0000, the content becomes red and
        // the icon background white. Without that link, colour4 stays -1 and the background is
        // white.
        if (mode == 2 || mode == 3) {
            view.setBackgroundColor(colour4);
            stripColour = -1;
        }

        try {
            // The icon background is mutated so that its colour stays local to this cell. Without
            // showRoom the corners are set to 0. A missing background or a non-GradientDrawable
            // background is silently ignored.
            GradientDrawable drawable = (GradientDrawable) colour.getBackground().mutate();
            drawable.setColor(stripColour);
            if (!scheduleFragment2.showRoom) {
                drawable.setCornerRadius(0);
            }
            drawable.invalidateSelf();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a white vertical column in code, full width and viewHeight tall, with its content
     * centred and clicks turned off.
     */
    static public View getEmptyScheduleView(Context context, int imageSize, int viewHeight, boolean noData) {
        LinearLayout v = new LinearLayout(context);
        v.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight);
        v.setLayoutParams(vp);
        v.setBackgroundColor(Color.WHITE);
        v.setGravity(Gravity.CENTER);
        v.setClickable(false);

        ImageView image = new ImageView(context);
        // noData chooses between the no-data image with label 133 and the unable-to-load image
        // with label 6.
        image.setImageResource(noData ? R.drawable.welvavan_no_data_schedule : R.drawable.welvavan_unable_to_load_schedule);
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ip.gravity = Gravity.CENTER;
        image.setLayoutParams(ip);
        // BitmapLoader.scaleToFit is given the 0.65 factor and the imageSize and viewHeight pair.
        BitmapLoader.scaleToFit(image, 0.65f, new int[]{imageSize, viewHeight});

        TextView message = new TextView(context);
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mp.gravity = Gravity.CENTER_HORIZONTAL;
        mp.bottomMargin = AppUtils.dpToPx(16, context);
        message.setLayoutParams(mp);
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
        message.setText(ResourceCache.getInstance(context).getLabel(noData ? 133 : 6));

        v.addView(image);
        v.addView(message);

        return v;
    }

    /**
     * Returns the cached bitmap for id when one exists. Otherwise it tints resId with colour
     * through BitmapLoader and stores the result. The key alone decides a hit, so a later call
     * with the same id but another colour or resId gets the first bitmap.
     */
    static private Bitmap getTintedBitmap(Context context, String id, int colour, int resId) {
        if (bitmapCache.containsKey(id)) {
            return (Bitmap) bitmapCache.get(id);
        } else {
            Bitmap newBitmap = BitmapLoader.tintBitmap(context, resId, colour);
            bitmapCache.put(id, newBitmap);
            return newBitmap;
        }
    }

    /**
     * Picks a session image name in order: the placeholder for template 23, then the linked 26
     * image when resource 6 is enabled, then the module's own image 2, then a filter-specific
     * image falling back to defaultImage, and finally the placeholder for any template other than
     * 22 and defaultImage for 22.
     */
    static public String getSessionImageName(ModuleItem module, ResourceCache rc, FilterType filterType, String defaultImage, String placeholderImage) {
        String image = rc.getImageUrlFor(module, 2);

        if (module.getTemplateId() == 23) {
            return placeholderImage;
        }

        if (rc.isResourceEnabledFor(module, 6)) {
            // A linked 26 image is used only when resource 6 is enabled and that image is
            // non-empty. Otherwise the search goes on to the module's own image.
            String speaker = rc.getImageUrl(26, rc.getLinkValueFor(module, 26), 1);
            if (!TextUtils.isEmpty(speaker)) {
                return speaker;
            }
        }

        if (image != null && image.length() > 0 && !TextUtils.isEmpty(image)) {
            return image;
        }

        // The TYPE, STREAM and FEATURESPEAKER blocks share one shape: read the linked id, take its
        // image 1 when the id is non-zero, use defaultImage when that is empty, and return only a
        // non-empty result. For example, with STREAM, no own image and a 505 link whose image is
        // s.png, the method returns s.png.
        if (filterType == FilterType.TYPE) {
            int typeId = rc.getLinkValueFor(module, 506);
            String type = null;
            if (typeId != 0) {
                type = rc.getImageUrl(506, typeId, 1);
            }
            if (type == null || type.length() == 0) {
                type = defaultImage;
            }

            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }

        if (filterType == FilterType.STREAM) {
            int streamId = rc.getLinkValueFor(module, 505);
            String stream = null;
            if (streamId != 0) {
                stream = rc.getImageUrl(505, streamId, 1);
            }
            if (stream == null || stream.length() == 0) {
                stream = defaultImage;
            }

            if (!TextUtils.isEmpty(stream)) {
                return stream;
            }
        }

        if (filterType == FilterType.FEATURESPEAKER) {
            int speakerId = rc.getLinkValueFor(module, 26);
            String feature = null;
            if (speakerId != 0) {
                feature = rc.getImageUrl(26, speakerId, 1);
            }
            if (feature == null || feature.length() == 0) {
                feature = defaultImage;
            }

            if (!TextUtils.isEmpty(feature)) {
                return feature;
            }
        }

        // Reached when nothing above gave a non-empty name. A template 22 module gets
        // defaultImage, which may be empty, and every other template gets placeholderImage.
        return module.getTemplateId() != 22 ? placeholderImage : defaultImage;
    }

}
