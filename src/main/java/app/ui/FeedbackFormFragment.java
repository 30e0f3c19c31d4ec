/*
 * Builds and submits a feedback form made of child question modules, each rendered as an input
 * view chosen by a per-question type code read from ResourceCache. loadModules fills items, and
 * populateContent turns them into ItemHolder entries in questionViews plus optional checkboxes in
 * inputFields, ending with a submit button. Validation highlights required fields, may ask for
 * location permission, and then submit calls buildSubmission to turn the holders and checkboxes
 * into one JSON request for FormUploader. handleSubmitResponse turns the reply into a toast or a
 * confirmation message and records the answer locally. Image questions go through onImageSelected
 * and onPhotoUriReceived, which share pendingImage.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.FeedbackEditText;
import au.com.welvavan.evie.Views.FeedbackImage;
import au.com.welvavan.evie.Views.FeedbackMultiSelect;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;
import au.com.welvavan.evie.Views.StarRatingBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.Picasso;

import results.ResultDispatcher;
import results.ResultListener;
import app.core.AppUtils;
import app.core.ApiUrls;
import app.core.LocationHelper;
import app.core.Logger;
import app.core.NotesFeedbackDb;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.main.PortalActivity;
import app.main.SwipeRefreshTabFragment;
import app.module.ModuleItem;
import app.module.ModuleQueries;
import app.pages.AccountStore;
import app.pages.ContentListBuilder;
import app.pages.TemplateConfig;
import app.task.FormUploader;
import app.ui2.FeedbackCheckBox;
import app.ui2.FeedbackImageListener;
import uk.co.zalravan.ibtm.R;

/**
 * questionViews and inputFields are rebuilt on each populateContent pass and read later by
 * validateAndSubmit and buildSubmission, so a form must be populated before it can be submitted.
 */
public class FeedbackFormFragment extends SwipeRefreshTabFragment implements FeedbackImageListener, ResultListener {

    /**
     * Optional module this feedback refers to; when null, zero is used for both the reference
     * template and module ids in the request and in the local answer record.
     */
    private ModuleItem referenceModule;
    /**
     * ItemHolder per rendered input question, in display order; an entry's index equals the tag
     * set on its clear button.
     */
    ArrayList questionViews;
    /**
     * Set during populateContent by behaviour 1 without a valid delegate id, or by behaviour 2;
     * when true the request carries "anonymous" = "1".
     */
    private Boolean anonymous = false;
    /**
     * FeedbackCheckBox views (anonymous choice, location) whose keys and values are copied into
     * the request when checked.
     */
    private List inputFields;
    /**
     * Only created when resource flag 5 of the form is enabled; validateAndSubmit reads it only
     * under that same check.
     */
    private FeedbackCheckBox locationField;
    private boolean readOnly = false;
    /**
     * Image question waiting for a picker result; cleared when a URI arrives or the picker is
     * cancelled.
     */
    private FeedbackImage pendingImage;

    /**
     * Starts from the shared base request and adds the form and reference ids, one "q-<moduleId>"
     * entry per valid answer, checked checkboxes, coordinates and the anonymous flag. Returns null
     * on a JSON error or when location is requested without permission, which submit reports as an
     * invalid submission. Example: a valid star question with module id 42 adds "q-42" holding its
     * getData() value.
     */
    private JSONObject buildSubmission() {
        JSONObject retVal;
        try {
            retVal = ResourceCache.buildRequestJson(getActivity());
            retVal.put("formModuleId", moduleId);
            if (referenceModule == null) {
                retVal.put("referenceTemplateId", 0);
                retVal.put("referenceModuleId", 0);
            } else {
                retVal.put("referenceTemplateId", referenceModule.getTemplateId());
                retVal.put("referenceModuleId", referenceModule.getModuleId());
            }
            // Answers whose view reports isValid false are left out of the request rather than
            // sent empty.
            for (Object obj : questionViews) {
                ItemHolder holder = (ItemHolder) obj;
                if (holder.network.isValid()) {
                    // Image answers send the selected image URI instead of getData().
                    if (holder.network instanceof FeedbackImage) {
                        retVal.put(String.format(Locale.ENGLISH, "q-%d", holder.item.getModuleId()), ((FeedbackImage)holder.network).getUri());
                    } else {
                        retVal.put(String.format(Locale.ENGLISH, "q-%d", holder.item.getModuleId()), holder.network.getData());
                    }
                }
            }
            for (Object obj : inputFields) {
                FeedbackCheckBox checkbox = (FeedbackCheckBox) obj;
                // The location checkbox is never sent under its own key; when checked it yields
                // latitude and longitude strings instead.
                if (checkbox.getKey().equalsIgnoreCase("location")) {
                    if (checkbox.isChecked()) {
                        double[] location = new double[2];
                        // Without permission the whole request is dropped; validateAndSubmit asks
                        // for permission first, and onRequestPermissionsResult submits again once
                        // it is granted.
                        if (LocationHelper.checkLocationPermission(getActivity())) {
                            // If no last known location can be read, the request still goes out,
                            // just without coordinates.
                            if (LocationHelper.getLastLocation(getActivity(), location)) {
                                retVal.put("latitude", Double.toString(location[0]));
                                retVal.put("longitude", Double.toString(location[1]));
                            }
                        } else {
                            return null;
                        }
                    }
                } else if (checkbox.isChecked()) {
                    retVal.put(checkbox.getKey(), checkbox.getValue());
                }
            }
            if (anonymous) {
                retVal.put("anonymous", "1");
            }
            return retVal;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null reply shows the label 54 toast. Codes 200 and 202 both record the answer locally,
     * clear the form and show a tick message, with labels 120 and 119 and slightly different
     * read-only spacing; any other code shows the submit error toast. The getActivity checks guard
     * against a reply that lands after the fragment has left its activity.
     */
    final void handleSubmitResponse(JSONObject jSONObject) {
        View message;
        int responseCode;
        if (jSONObject == null) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), ResourceCache.getInstance(getContext()).getLabel(54), Toast.LENGTH_LONG).show();
            }
            return;
        }

        try {
            // test to see whether the response was success or failure
            responseCode = jSONObject.getInt("response");

            ResourceCache resourceCache = ResourceCache.getInstance(getActivity());
            if (responseCode == 200) {
                if (getActivity() != null) {
                    // Recording the answer is what lets populateContent later show the
                    // already-answered message instead of the form when flag 2 is off.
                    NotesFeedbackDb.recordFeedbackAnswer(getActivity(), AppConfig2.FEEDBACK_FORM_ID, moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getModuleId());
                    // The question views are removed first so the confirmation replaces the form
                    // rather than sitting under it.
                    contentContainer.removeAllViews();
                    message = showMessage(null, resourceCache.getLabel(120), R.drawable.tick);
                    if (readOnly) {
                        message.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                    }
                } else {
                    return;
                }
            } else if (responseCode == 202) {
                if (getActivity() != null) {
                    NotesFeedbackDb.recordFeedbackAnswer(getActivity(), AppConfig2.FEEDBACK_FORM_ID, moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getModuleId());
                    contentContainer.removeAllViews();
                    message = showMessage(null, resourceCache.getLabel(119), R.drawable.tick);
                    if (readOnly) {
                        // Assumes the message view carries RelativeLayout params; read-only mode
                        // adds both a bottom margin and bottom padding here.
                        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)message.getLayoutParams();
                        layout.bottomMargin = AppUtils.dpToPx(16, getContext());
                        message.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                        message.setLayoutParams(layout);
                    }
                } else {
                    return;
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_SUBMIT_ERROR), Toast.LENGTH_LONG).show();
                } else {
                    return;
                }
            }
        } catch (JSONException jse) {
            return;
        }
    }

    /**
     * applyColor is evaluated before isValid in the condition, so every holder is coloured even
     * after a failure. Example: holders returning true, false, true leave isValid false after the
     * second, yet the third is still coloured.
     */
    final void validateAndSubmit(ResourceCache resourceCache) {
        Iterator it = questionViews.iterator();
        boolean isValid = true;
        while (it.hasNext()) {
            ItemHolder holder = (ItemHolder) it.next();
            if (holder.applyColor() && isValid) {
                isValid = true;
            } else {
                isValid = false;
            }
        }
        if (!isValid) {
            Toast.makeText(getActivity(), resourceCache.getLabel(Logger.LABEL_REQUIRED_FIELDS), Toast.LENGTH_LONG).show();
        } else {
            // With location enabled and checked, submit runs at once only if
            // requestLocationPermission returns true; otherwise submission is left to
            // onRequestPermissionsResult, which submits when the permission is granted.
            if (resourceCache.isResourceEnabled(AppConfig2.FEEDBACK_FORM_ID, moduleId, 5)) {
                if (locationField.isChecked()) {
                    if (LocationHelper.requestLocationPermission(getActivity(), new ErrorToastListener(this, resourceCache))) {
                        submit();
                    }
                } else {
                    submit();
                }
            } else {
                submit();
            }
        }
    }

    @Override
    protected boolean useHeaderImage() {
        // The header image is used only in read-only mode.
        return readOnly;
    }

    @Override
    public void loadModules(boolean forceReload) {
        // Loads this form's children under template 201 whose template is 202; forceReload is not
        // used.
        items = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), 201, moduleId, 202);
    }

    @Override
    protected boolean allowAnimation() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked, so any result whose first permission is granted triggers a
        // submit.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission got granted, try to submit again
            submit();
        } else {
            // Permission did not get granted
            Toast.makeText(getActivity(), ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_PERMISSION_DENIED), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void loadHeaderImage(RelativeLayout layout, ScalableImageView headerImage, int moduleId) {
        // The header URL comes from resource string 1 of template 201 for this fragment's own
        // moduleId, not from the moduleId parameter.
        setHeaderImage(layout, headerImage, moduleId, ResourceCache.getInstance(getActivity()).getResourceString(201, this.moduleId, 1));
    }

    @Override
    public void onPhotoImageReceived(Bitmap bitmap) {
    }

    @Override
    public void onPhotoUriReceived(Uri uri) {
        // A URI arriving with no pending question is dropped, and the pending slot is cleared
        // either way so a later result cannot reach an old question.
        if (pendingImage != null) {
            pendingImage.setSelectedImage(uri);
        }
        pendingImage = null;
    }

    @Override
    protected void addSubheaderLayout() {
        // The subheader is shown only outside read-only mode.
        if (!readOnly) {
            super.addSubheaderLayout();
        }
    }

    @Override
    public void onPhotoPickerCancelled() {
        pendingImage = null;
    }

    @Override
    public void onImageSelected(FeedbackImage image) {
        // The target question must be stored before the picker is launched, because the result is
        // routed back only through pendingImage. The cast requires the host activity to be a
        // PortalActivity, and prepare is called before launch.
        pendingImage = image;
        ResultDispatcher dispatcher = ((PortalActivity)getActivity()).createResultDispatcher(this);
        dispatcher.prepare();
        dispatcher.launch();
    }

    /**
     * A null or empty item list shows the no-data view. If the form is not flagged as
     * re-answerable (flag 2) and an answer is already recorded, a tick message is shown. Otherwise
     * the question views, the optional anonymous, location and notice views, and the submit button
     * are built.
     */
    @Override
    public void populateContent(RelativeLayout contentContainer) {
        ResourceCache resourceCache = ResourceCache.getInstance(getActivity());

        // check we have items - if we don't then stop
        if (items == null) {
            showNoData(contentContainer);
            return;
        }

        if (items.size() == 0) {
            showNoData(contentContainer);
            return;
        }

        super.populateContent(contentContainer);

        // check whether the form is enabled
        if (!ResourceCache.getInstance(getActivity()).isResourceEnabled(AppConfig2.FEEDBACK_FORM_ID, moduleId, 2) && NotesFeedbackDb.hasFeedbackAnswer(getActivity(), AppConfig2.FEEDBACK_FORM_ID, moduleId, referenceModule == null ? 0 : referenceModule.getTemplateId(), referenceModule == null ? 0 : referenceModule.getModuleId())) {
            View message = showMessage(contentContainer, resourceCache.getLabel(119), R.drawable.tick);
            if (readOnly) {
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)message.getLayoutParams();
                layout.bottomMargin = AppUtils.dpToPx(16, getContext());
                message.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                message.setLayoutParams(layout);
            }
        } else {
            // New lists on each pass keep views from an earlier population out of validation and
            // the request.
            questionViews = new ArrayList();
            inputFields = new ArrayList();
            ContentListBuilder builder = new ContentListBuilder(getActivity(), this.contentContainer);
            LayoutInflater inflater = getActivity().getLayoutInflater();

            builder.addGap();
            builder.reset();
            int accent = resourceCache.getColor(11);

            // position counts only holders added to questionViews so clear-button tags match their
            // indices; imageCount counts type 8 blocks so dividers appear only between them.
            int position = 0;
            int imageCount = 0;
            ModuleClickListener moduleClickListener = new ModuleClickListener(this);

            for (ModuleItem item1 : (ArrayList<ModuleItem>) items) {
                ItemHolder itemHolder = new ItemHolder(this, item1);
                // Type comes from resource int 3 and the required flag from resource int 2 equal
                // to 1; the holder's enabled field stores that required flag.
                int type = resourceCache.getResourceInt(202, item1.getModuleId(), 3);
                boolean required;
                if (resourceCache.getResourceInt(202, item1.getModuleId(), 2) == 1) {
                    required = true;
                } else {
                    required = false;
                }
                itemHolder.enabled = required;
                String imageUrl = resourceCache.getImageUrl(202, item1.getModuleId(), 1);
                // An image view is built for every item but is added to the layout only by the
                // display types 8, 9 and 10.
                ImageView img = new ImageView(getContext());
                RelativeLayout.LayoutParams imgparam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imgparam.setMargins(AppUtils.dpToPx(24, getContext()), AppUtils.dpToPx(24, getContext()), AppUtils.dpToPx(16, getContext()), AppUtils.dpToPx(8, getContext()));
                img.setLayoutParams(imgparam);
                img.setAdjustViewBounds(true);
                img.setClickable(false);
                img.setScaleType(ImageView.ScaleType.FIT_CENTER);

                View child = null;
                // Types 1 to 7 inflate an input view and set the holder's network; types 8 to 10
                // add display content straight to the builder and leave child null, as does any
                // unknown type, so those items get no holder.
                switch (type) {
                    case 1:
                        child = inflater.inflate(R.layout.core_feedback_stars, null);
                        StarRatingBar stars = (StarRatingBar) child.findViewById(R.id.core_feedback_stars);
                        stars.setStarStyle(uk.co.zalravan.ibtm.R.drawable.feedback_star, uk.co.zalravan.ibtm.R.drawable.feedback_star_selected, accent, 0xffeeeeee);
                        stars.buildStars();
                        itemHolder.network = stars;
                        break;
                    case 2:
                        child = inflater.inflate(R.layout.core_feedback_yesno, null);
                        SegmentedRadioGroup yesNo = (SegmentedRadioGroup) child.findViewById(R.id.core_feedback_yes_no);
                        yesNo.setButtonBackgroundColour(0xffeeeeee);
                        yesNo.setSelectedTextColour(0xffFFFFFF);
                        yesNo.setUnselectedTextColour(0xff95969a);
                        yesNo.setHighlightColour(accent);
                        String[] options = new String[2];
                        options[0] = ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_YES);
                        options[1] = ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_NO);
                        yesNo.setOptions(options);
                        itemHolder.network = yesNo;
                        break;
                    case 3:
                        child = inflater.inflate(R.layout.core_feedback_text, null);
                        FeedbackEditText feedbackTextEditText = (FeedbackEditText) child.findViewById(R.id.core_feedback_text);
                        feedbackTextEditText.setHint(resourceCache.getLabel(Logger.LABEL_ENTER_ANSWER));
                        feedbackTextEditText.setTextColor(accent);
                        feedbackTextEditText.setOnFocusChangeListener(new FocusScrollListener2(this));
                        itemHolder.network = feedbackTextEditText;
                        break;
                    case 4:
                    // Type 7 draws its options from another module's children instead of this
                    // question's own type 203 children.
                    case 7:
                        child = inflater.inflate(R.layout.core_feedback_multi, null);
                        FeedbackMultiSelect feedbackMultiSelect = (FeedbackMultiSelect) child.findViewById(R.id.core_feedback_multi);
                        ArrayList questions;
                        if (type == 7) {
                            questions = new ArrayList();

                            // The value is expected as "parentTemplate,parentModule". Example:
                            // "12,34" loads module 34's children under template 12, while "12,0"
                            // loads every module under template 12; any value without exactly two
                            // parts leaves the option list empty.
                            String questionValue = resourceCache.getResourceString(item1.getTemplateId(), item1.getModuleId(), 7);
                            String[] questionSplit = TextUtils.split(questionValue, ",");
                            if (questionSplit.length == 2) {
                                TemplateConfig template = AccountStore.loadTemplate(getActivity(), Integer.parseInt(questionSplit[0]));
                                if (Integer.parseInt(questionSplit[1]) > 0 ) {
                                    questions = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), Integer.parseInt(questionSplit[0]), Integer.parseInt(questionSplit[1]), template.childTemplateId);
                                } else {
                                    questions = ModuleQueries.loadModulesUnderParentTemplate(getActivity(), Integer.parseInt(questionSplit[0]), template.childTemplateId);
                                }
                            }
                        } else {
                            questions = ModuleQueries.loadModulesByParentAndTemplate(getActivity(), item1.getTemplateId(), item1.getModuleId(), 203);
                        }
                        feedbackMultiSelect.setOptions(questions);
                        feedbackMultiSelect.question = item1;
                        itemHolder.network = feedbackMultiSelect;
                        break;
                    case 5:
                        child = inflater.inflate(R.layout.core_feedback_text_short, null);
                        FeedbackEditText feedbackShortTextEditText = (FeedbackEditText) child.findViewById(R.id.core_feedback_text_short);
                        feedbackShortTextEditText.setHint(resourceCache.getLabel(Logger.LABEL_ENTER_ANSWER));
                        feedbackShortTextEditText.setTextColor(accent);
                        feedbackShortTextEditText.setOnFocusChangeListener(new ItemFocusListener(this));
                        itemHolder.network = feedbackShortTextEditText;
                        break;
                    case 6:
                        child = inflater.inflate(R.layout.core_feedback_image, null);
                        FeedbackImage image = (FeedbackImage) child.findViewById(R.id.core_feedback_image);
                        image.setImageSelectionLauncher(this);
                        image.question = item1;
                        itemHolder.network = image;
                        break;
                    case 8:
                        // image
                        if (imageUrl != null) {
                            img.setVisibility(View.VISIBLE);
                            img.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            img.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            Picasso.get().load(ApiUrls.imagesUrl + imageUrl).noPlaceholder().into(img);
                        } else {
                            img.setVisibility(View.GONE);
                        }
                        builder.addView(img);
                        // A divider goes before each type 8 block after the first, never before
                        // the first one.
                        if (imageCount > 0) {
                            builder.addSpacedDivider();
                        }
                        imageCount++;

                        // title
                        builder.addTitleText(resourceCache.getResourceString(202, item1.getModuleId(), 1), false, false);
                        break;
                    case 9:
                        // image
                        if (imageUrl != null) {
                            img.setVisibility(View.VISIBLE);
                            img.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            img.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            Picasso.get().load(ApiUrls.imagesUrl + imageUrl).noPlaceholder().into(img);
                        } else {
                            img.setVisibility(View.GONE);
                        }
                        builder.addView(img);
                        builder.addText(resourceCache.getResourceString(202, item1.getModuleId(), 1));
                        break;
                    case 10:
                        // image
                        if (imageUrl != null) {
                            img.setVisibility(View.VISIBLE);
                            img.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            img.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            Picasso.get().load(ApiUrls.imagesUrl + imageUrl).noPlaceholder().into(img);
                        } else {
                            img.setVisibility(View.GONE);
                        }
                        builder.addView(img);
                        builder.addSpacedDivider();
                        break;
                }

                // if a view has not been created, then try the next question
                if (child == null) {
                    continue;
                }

                // create the layout
                if (itemHolder.enabled) {
                    ((TextView) child.findViewById(R.id.core_feedback_required)).setTextColor(accent);
                } else {
                    child.findViewById(R.id.core_feedback_required).setVisibility(View.INVISIBLE);
                }
                itemHolder.label = (TextView) child.findViewById(R.id.core_feedback_question);
                itemHolder.label.setText(resourceCache.getResourceString(202, item1.getModuleId(), 1));

                // The question icon is stored in the holder only when an image URL exists.
                ImageView image = (ImageView) child.findViewById(R.id.core_feedback_form_image);
                if (imageUrl != null) {
                    image.setVisibility(View.VISIBLE);
                    image.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    image.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    itemHolder.icon = image;
                    Picasso.get().load(ApiUrls.imagesUrl + imageUrl).noPlaceholder().into(itemHolder.icon);
                } else {
                    image.setVisibility(View.GONE);
                }

                View itemClear = child.findViewById(R.id.core_feedback_clear);
                itemClear.setContentDescription(resourceCache.getLabel(Logger.LABEL_CLEAR));
                // The tag carries this holder's index in questionViews, the one value that tells
                // the shared click listener which question to clear.
                itemClear.setTag(position);
                itemClear.setOnClickListener(moduleClickListener);
                questionViews.add(itemHolder);
                position++;

                // add spacing
                if (items.indexOf(item1) != 0) {
                    // Views inflated with a null root usually have no layout params, hence the
                    // fallback to new TableLayout params.
                    TableLayout.LayoutParams params = (TableLayout.LayoutParams)child.getLayoutParams();
                    if (params == null) {
                        params = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    params.topMargin = AppUtils.dpToPx(16, getContext());
                    child.setLayoutParams(params);
                }

                builder.addView(child);
            }

            int spacing = getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium);

            // sort out required data
            int behaviour = resourceCache.getResourceInt(AppConfig2.FEEDBACK_FORM_ID, moduleId, 4);

            switch (behaviour) {
                case 1:
                    String delegateId = ProjectRecord.getDelegateId(getActivity());
                    if (AppUtils.isValidUuid(delegateId)) {
                        FeedbackCheckBox anonymousCheckBox = new FeedbackCheckBox(getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(spacing, spacing, spacing, 0);
                        anonymousCheckBox.setLayoutParams(params);
                        anonymousCheckBox.setText(resourceCache.getLabel(115));
                        anonymousCheckBox.setKey("anonymous");
                        inputFields.add(anonymousCheckBox);
                        builder.addView(anonymousCheckBox);
                    } else {
                        anonymous = true;
                    }
                    break;
                case 2:
                    // anonymous
                    anonymous = true;
                    break;
                case 3:
                    // text only
                    FrameLayout textLayout = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(spacing, spacing, spacing, 0);
                    textLayout.setLayoutParams(params);
                    ((TextView)textLayout.findViewById(R.id.text_view)).setText(resourceCache.getLabel(117));
                    builder.addView(textLayout);
                    break;
                default:
                    break;
            }

            if (resourceCache.isResourceEnabled(AppConfig2.FEEDBACK_FORM_ID, moduleId, 5)) {
                locationField = new FeedbackCheckBox(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(spacing, spacing, spacing, 0);
                locationField.setLayoutParams(params);
                locationField.setText(resourceCache.getLabel(118));
                locationField.setKey("location");
                // Location starts checked, so coordinates are requested unless the user unticks
                // it.
                locationField.setChecked(true);
                inputFields.add(locationField);
                builder.addView(locationField);
            }

            // The anonymity notice appears whenever anonymous ended up true, whether forced or set
            // by behaviour 1.
            if (anonymous) {
                FrameLayout textLayout = (FrameLayout) inflater.inflate(R.layout.feedback_quote_box, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(spacing, spacing, spacing, 0);
                textLayout.setLayoutParams(params);
                ((TextView)textLayout.findViewById(R.id.text_view)).setText(resourceCache.getLabel(116));
                builder.addView(textLayout);
            }

            // add button layout
            Button formButton = new Button(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(spacing, spacing, spacing, spacing);
            formButton.setPadding(0, 0, 0, 0);
            formButton.setLayoutParams(params);
            formButton.setBackgroundColor(accent);
            formButton.setText(resourceCache.getLabel(9));
            formButton.setTextColor(0xffffffff);
            // The button hands the same ResourceCache to its listener for validation messages.
            formButton.setOnClickListener(new ActionClickListener3(this, resourceCache));
            builder.addView(formButton);
            // showItems runs only after every view, button included, has been added.
            builder.showItems();
            if (!readOnly) {
                builder.addSpacer();
            }

            // set animation if we should animate
            if (autoLoad) {
                this.contentContainer.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                autoLoad = false;
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        if (readOnly) {
            // Read-only mode turns off the static layoutAnimationEnabled flag before the base view
            // is created.
            AppConfig2.layoutAnimationEnabled = false;
        }
        return super.createContentView(inflater);
    }

    public void setReadOnly() {
        // Must be called before the content view is created and populated, since those steps read
        // readOnly.
        readOnly = true;
    }

    public void submit() {
        JSONObject request = buildSubmission();
        // A null request covers both a JSON error and missing location permission.
        if (request == null) {
            Toast.makeText(getActivity(), ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_SUBMIT_INVALID), Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog(ResourceCache.getInstance(getContext()).getLabel(Logger.LABEL_SUBMITTING));
            // The reply is passed to a JsonResponseHandler that holds this fragment.
            FormUploader.upload(getActivity(), ApiUrls.getSubmissionFormAddUrl(), request, new JsonResponseHandler(this));
        }
    }

    public void setReferenceModule(ModuleItem module) {
        // Should be set before populateContent and submit, which both read the reference ids.
        referenceModule = module;
    }

}
