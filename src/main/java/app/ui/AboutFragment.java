/*
 * Builds the About tab. populateContent fills the shared contentContainer with an about text,
 * followed by plan, privacy, licence and build buttons. The about text comes from a module value,
 * then a partner string resource, then a built-in contact block. When a feature flag is on and a
 * module value equals "1", it also creates listContainer, which addLinkButtons fills with a sync
 * button and per-type count rows. Taps on the build row go to TapCounterListener, and
 * showBuildInfo replaces the list with diagnostic identifiers. flashButtonLabel starts a sync and
 * posts RefreshRunnable three seconds later.
 */
package app.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.CircleButtonView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.DbUtils;
import app.core.FcmTokenHelper;
import app.core.Logger;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.map.LicenceFragment;
import app.pages.ActionClickListener;
import app.pages.ContentListBuilder;
import sync.SyncManager;
import uk.co.zalravan.ibtm.R;

public class AboutFragment extends SwipeRefreshTabFragment {
    /**
     * Null until populateContent creates it under the feature check; addLinkButtons returns early
     * while it is null, so the sync section exists only when that check passed.
     */
    private LinearLayout listContainer;
    /** Taps on the build row; the tenth opens the build info. */
    int tapCount;

    /**
     * Clears contentContainer and shows one text block of identifiers, one per line, then a
     * heading and a button wired to HelpClickListener. The device id is cut to its first 24
     * characters and followed by asterisks, so it must hold at least 24 characters or subSequence
     * throws.
     */
    final void showBuildInfo() {
        ContentListBuilder builder = new ContentListBuilder(getActivity(), contentContainer);
        ResourceCache instance = ResourceCache.getInstance(getActivity());
        builder.clear();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("BuildId:  ");
        stringBuilder.append(getActivity().getResources().getString(R.string.buildId));
        stringBuilder.append("\n");
        String s = AppUtils.getDeviceId(getActivity());
        stringBuilder.append("DeviceId:  ");
        stringBuilder.append(s.subSequence(0, 24));
        stringBuilder.append("************");
        stringBuilder.append("\n");
        stringBuilder.append("ProjectId:  ");
        stringBuilder.append(instance.projectId);
        stringBuilder.append("\n");
        stringBuilder.append("ApiAddress:  ");
        stringBuilder.append(ApiUrls.getBaseUrl());
        stringBuilder.append("\n");
        stringBuilder.append("DataVersion:  ");
        // Only the first entry of the array returned by DbUtils.getVersions is shown.
        stringBuilder.append(Integer.toString(DbUtils.getVersions(getActivity())[0]));
        stringBuilder.append("\n");
        // A fresh ProjectRecord is loaded for the cached project id only to read its delegateId.
        ProjectRecord record = new ProjectRecord();
        record.loadProject(getActivity(), instance.projectId);
        stringBuilder.append("ProfileId:  ");
        // Ids longer than 25 characters show their first 24 characters followed by the asterisk
        // mask. Ids of 25 or fewer characters, including an empty one, show None. For example, a
        // 32-character id prints 24 characters plus the mask.
        if (record.delegateId.length() > 25) {
            stringBuilder.append(record.delegateId.subSequence(0, 24));
            stringBuilder.append("************");
        } else {
            stringBuilder.append("None");
        }
        stringBuilder.append("\n");
        // The push id is printed unmasked, exactly as FcmTokenHelper.getToken returns it.
        stringBuilder.append("PushId:  ").append(FcmTokenHelper.getToken()).append("\n");

        builder.addText(stringBuilder.toString());
        builder.addSpacer();
        builder.addHeading(instance.getString(Logger.DEBUG_INFO_HEADING), true, true);
        builder.addButton(getActivity().getLayoutInflater(), instance.getString(Logger.DEBUG_INFO_BUTTON), "bi_63.png", 0, new HelpClickListener(this), instance.getString(Logger.DEBUG_INFO_BUTTON_DESCRIPTION));
        builder.finish();
    }

    /**
     * Rebuilds the sync section inside listContainer. It removes the old views and clears the
     * builder first, so repeated calls replace rows instead of appending them. If SyncManager
     * reports everything synced, the button has no click listener; otherwise it is wired to
     * ViewClickListener. In both cases the button image, when it is a CircleButtonView, gets a
     * colour that differs between the two states.
     */
    final void addLinkButtons() {
        if (listContainer == null) {
            return;
        }
        listContainer.removeAllViews();
        LayoutInflater from = getActivity().getLayoutInflater();
        ContentListBuilder contentListBuilder = new ContentListBuilder(getActivity(), listContainer);
        contentListBuilder.clear();
        contentListBuilder.setGrouped(true);
        contentListBuilder.addHeading(ResourceCache.getInstance(getContext()).getString(Logger.SYNC_HEADING), true, true);
        SyncManager syncManager = new SyncManager(getContext());
        if (syncManager.allSynced()) {
            View buttonImage =
                    ((ViewGroup) contentListBuilder.addIconButton(from, ResourceCache.getInstance(getContext()).getString(Logger.SYNC_COMPLETE_LABEL), "", "bi_22.png", null)).findViewById(R.id.generic_button_image);
            if (buttonImage instanceof CircleButtonView) {
                ((CircleButtonView) buttonImage).setCircleColour(-13326253);
            }
        } else {
            View buttonImage =
                    ((ViewGroup) contentListBuilder.addIconButton(from, ResourceCache.getInstance(getContext()).getString(Logger.SYNC_START_LABEL), "", "bi_62.png", new ViewClickListener(this))).findViewById(R.id.generic_button_image);
            if (buttonImage instanceof CircleButtonView) {
                ((CircleButtonView) buttonImage).setCircleColour(-1424587);
            }
        }
        contentListBuilder.startSection();
        contentListBuilder.addText("   ");
        // getTypeCounts is cast to ArrayList<String>; each entry becomes one row with no click
        // action.
        for (String entry : (ArrayList<String>) syncManager.getTypeCounts()) {
            contentListBuilder.addRow(entry, null);
        }
        contentListBuilder.finish();
    }

    /**
     * Swaps the text of the given button's generic_button_text to cached string 8, calls
     * SyncManager.syncNow and posts RefreshRunnable after 3000 ms on a Handler bound to the
     * calling thread's looper. Any exception, such as a view that is not a ViewGroup or has no
     * such text view, is swallowed and the tap does nothing.
     */
    final void flashButtonLabel(View view) {
        String label = ResourceCache.getInstance(getContext()).getString(8);
        try {
            TextView textView = (TextView) ((ViewGroup) view).findViewById(R.id.generic_button_text);
            if (textView.getText() != label) {
                textView.setText(label);
                SyncManager.syncNow(getContext());
                new Handler().postDelayed(new RefreshRunnable(this), 3000);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void loadHeaderImage(RelativeLayout relativeLayout, ScalableImageView scalableImageView, int i) {
        // The aspect ratio is set before loading so the image view can size to it. A non-empty
        // cached path is loaded relative to ApiUrls.imagesUrl, with header_generic_2 shown while
        // it loads. Otherwise the bundled about header is used.
        scalableImageView.aspectRatio = ResourceCache.getInstance(getActivity()).getAspectRatio();
        String imagePath = ResourceCache.getInstance(getContext()).getImageUrl(1, 1, 100);
        if (!TextUtils.isEmpty(imagePath)) {
            Picasso.get().load(ApiUrls.imagesUrl + imagePath).placeholder(R.drawable.header_generic_2).into(scalableImageView);
            return;
        }
        scalableImageView.setImageResource(R.drawable.about_this_app_header);
    }

    @Override
    protected void addSubheaderLayout() {
        addSubheader(ResourceCache.getInstance(getActivity()).getString(27));
    }

    /**
     * Runs after the base class has set up the layout. Module value (1,1,10) wins, then the
     * partnerAboutDesc resource, both rendered as HTML. Only when both are empty does it fall back
     * to bundled text and three contact buttons, each passing a numeric code and a target to
     * ActionClickListener.
     */
    @Override
    public void populateContent(RelativeLayout relativeLayout) {
        super.populateContent(relativeLayout);
        LayoutInflater from = getActivity().getLayoutInflater();
        ContentListBuilder contentListBuilder = new ContentListBuilder(getActivity(), contentContainer);
        contentListBuilder.clear();
        String aboutText = ResourceCache.getInstance(getActivity()).getValue(1, 1, 10);
        String string = getResources().getString(R.string.partnerAboutDesc);
        if (!TextUtils.isEmpty(aboutText)) {
            contentListBuilder.addHtml(this, aboutText);
        } else if (!TextUtils.isEmpty(string)) {
            contentListBuilder.addHtml(this, string);
        } else {
            contentListBuilder.addText(getActivity().getString(R.string.about_welvavan));
            contentListBuilder.addSpacer();
            contentListBuilder.addHeading("Contact Us", false, false);
            contentListBuilder.addButton(from, "1300 555 010", "bi_7.png", 0, new ActionClickListener(this, 4, "1300555010"), "Call Example Co on 1300555010");
            contentListBuilder.addButton(from, "hello@eventapp.example", "bi_6.png", 0, new ActionClickListener(this, 5, "info@eventapp.example"), "Email Example Co at info@eventapp.example");
            contentListBuilder.addButton(from, "www.eventapp.example", "bi_5.png", 0, new ActionClickListener(this, 1, "www.eventapp.example"), "Visit Example Co's Website");
        }
        contentListBuilder.addSpacer();
        ProjectRecord record = new ProjectRecord();
        record.loadProject(getActivity(), ResourceCache.getInstance(getContext()).projectId);
        // The plan button is added only when the loaded project reports a plan; it opens through
        // OpenScreenClickListener.
        if (record.hasPlan()) {
            String label = ResourceCache.getInstance(getContext()).getString(58);
            contentListBuilder.addLinkButton(from, TextUtils.isEmpty(label) ? ResourceCache.getInstance(getContext()).getString(58) : label, 0, "bi_64.png", new OpenScreenClickListener(this));
        }
        contentListBuilder.addButton(from, ResourceCache.getInstance(getContext()).getString(Logger.PRIVACY_POLICY_LABEL), "bi_0.png", 0, new PrivacyLinkListener(this), getActivity().getString(R.string.privacy_policy_description));
        contentListBuilder.addButton(from, ResourceCache.getInstance(getContext()).getString(Logger.LICENCE_INFO_LABEL), "bi_24.png", 0, new ReloadClickListener(this), getActivity().getString(R.string.licence_info_description));
        // Formatting with Locale.ENGLISH keeps the digits ASCII regardless of device locale, e.g.
        // "Build v42" for sourceVersion 42.
        contentListBuilder.addButton(from, String.format(Locale.ENGLISH, "Build v%d", getResources().getInteger(R.integer.sourceVersion)), "bi_70.png", 0, new TapCounterListener(this), null);
        // Both conditions must hold: AppUtils.isFeatureEnabled and module value (2,1,24) equal to
        // "1". listContainer is created here, before addLinkButtons, because that method returns
        // early while the field is null.
        if (AppUtils.isFeatureEnabled() && ResourceCache.getInstance(getContext()).getValue(2, 1, 24).equals("1")) {
            listContainer = new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listContainer.setLayoutParams(layoutParams);
            listContainer.setOrientation(LinearLayout.VERTICAL);
            addLinkButtons();
            contentListBuilder.addView(listContainer);
        }
        contentListBuilder.finish();
        // A token fetch is requested on every populate; showBuildInfo later reads the result
        // through getToken.
        FcmTokenHelper.fetchToken(getContext());
    }

    /**
     * Pushes a new LicenceFragment into the slot after this fragment's position.
     */
    protected void showFeedbackForm() {
        LicenceFragment mobileFeedbackFragment = new LicenceFragment();
        getHostActivity().replaceFragment(mobileFeedbackFragment, position + 1, Boolean.TRUE);
    }
}
