/*
 * Builds a form for one member: a colored title bar, name, phone and email inputs, a save area,
 * and one selectable row for each risk category. Each constructor stores the data first, then
 * initialize inflates the layout, calls setupViews to wire the inputs, and adds a RiskMenuItem row
 * per category in riskOptions order. Text edits flow back into the contact fields through
 * FieldTextWatcher. Tapping a row opens a multi-select dialog, MenuSelectionListener writes the
 * result into the item, and updateMenuText redraws the row. Callers read the data back through the
 * getters.
 */
package ui.riskform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import app.ui2.MultiSelectDialog;

import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.Logger;

import uk.co.zalravan.ibtm.R;

import app.module.ModuleItem;
import app.module.Identifiable;

public class RiskMemberForm extends LinearLayout {

    final private int maxMenuItems = 6;
    LinearLayout emailLayout;
    LinearLayout nameLayout;
    LinearLayout phoneLayout;
    RelativeLayout saveContainer;
    /**
     * FieldTextWatcher keeps these in step with the inputs, which is why they are package-private.
     */
    String name;
    String phone;
    String email;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText emailInput;
    /**
     * Holds one RiskMenuItem per risk category, in riskOptions order; getOptions and the
     * existing-member constructor rely on that index match.
     */
    public ArrayList menuItems;
    public TextView headerDescriptionText;
    public ImageView headerImageButton;
    private Context context;
    /**
     * Category ModuleItems; the children of each one are the options its row can select.
     */
    private ArrayList riskOptions;
    private UUID memberId;
    private int horizontalMargin;
    private int verticalMargin;
    private int headerColor;
    /**
     * Set true only by initForNewMember.
     */
    private boolean newMember = false;
    private OnClickListener primaryClickListener;
    private OnClickListener secondaryClickListener;
    private ResourceCache resources;

    public RiskMemberForm(Context c, String name, String phone, String email,
                          String uuid, ArrayList options, ArrayList riskCategories) {
        super(c); // create existing member form
        // riskOptions and the contact fields must be set before initialize, since it loops over
        // the categories and setupViews copies the fields into the inputs.
        riskOptions = riskCategories;
        this.context = c;
        this.name = name;
        this.phone = phone;
        this.email = email;
        // UUID.fromString throws IllegalArgumentException on a malformed id, before any view is
        // built.
        this.memberId = UUID.fromString(uuid);
        this.initialize(c);
        // load data
        int i;
        // Saved selections are applied by index once the rows exist. If options is longer than the
        // category list, this throws IndexOutOfBoundsException; if it is shorter, the remaining
        // rows stay unselected. Each given list becomes the item's selection object itself.
        for (i = 0; i < options.size(); i++) {
            ((RiskMenuItem) menuItems.get(i)).selectedOptions = (ArrayList) options.get(i);
            updateMenuText((RiskMenuItem) menuItems.get(i));
        }
    }
    
    public RiskMemberForm(Context c, ArrayList riskCategories) {
        super(c); // create new member form
        riskOptions = riskCategories;
        // Runs before initialize. Its memberId is kept, but initialize replaces menuItems with a
        // fresh list. The contact fields stay null, so the inputs start empty.
        this.initForNewMember();
        this.initialize(c);
    }
    
    /**
     * Needs the layout inflated and the margins, color and resources set first, which initialize
     * does before calling this.
     */
    private void setupViews() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin,
                verticalMargin);
        this.setLayoutParams(params);
        LinearLayout formTitleBar = this
                .findViewById(R.id.formTitleBar);
        formTitleBar.setBackgroundColor(headerColor);
        TextView title = (TextView) formTitleBar
                .findViewById(R.id.headerTitleTxtView);
        title.setText(ResourceCache.getInstance(context)
                .getLabel(Logger.FORM_LBL_MEMBER_TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.bodyTextTitle));

        TextView addUserBtnText = (TextView) formTitleBar
                .findViewById(R.id.headerBtnDescripTxt);
        addUserBtnText.setText(ResourceCache.getInstance(context)
                .getLabel(Logger.FORM_LBL_HEADER_BUTTON));
        addUserBtnText.setTextColor(Color.WHITE);
        addUserBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.bodyTextTitle));

        headerImageButton = (ImageView) formTitleBar
                .findViewById(R.id.headerImgBtn);
        headerImageButton.setBackgroundColor(Color.TRANSPARENT);
        headerImageButton.setClickable(true);
        // Same view id as addUserBtnText, so the primary listener covers both the header image and
        // this label.
        headerDescriptionText = (TextView) formTitleBar
                .findViewById(R.id.headerBtnDescripTxt);
    
        LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        formParams.setMargins(0, verticalMargin, 0, verticalMargin);

        nameLayout = findViewById(R.id.nameInputLayout);
        phoneLayout = findViewById(R.id.phoneInputLayout);
        emailLayout = findViewById(R.id.emailInputLayout);
        saveContainer = findViewById(R.id.risk_form_save_container);
        
        TextView saveBtn = saveContainer.findViewById(R.id.risk_form_save_button);
        saveBtn.setText(resources.getLabel(18));

        nameInput = (EditText) nameLayout.findViewById(R.id.inputValueName);
        phoneInput = (EditText) phoneLayout.findViewById(R.id.inputValuePhone);
        emailInput = (EditText) emailLayout.findViewById(R.id.inputValueEmail);

        // Watchers are attached before the setText calls below, so those calls pass through them
        // and write the same values back into the fields.
        nameInput.addTextChangedListener(new FieldTextWatcher(this, nameInput));
        phoneInput.addTextChangedListener(new FieldTextWatcher(this, phoneInput));
        emailInput.addTextChangedListener(new FieldTextWatcher(this, emailInput));

        nameInput.setHint(ResourceCache.getInstance(context).getLabel(Logger.FORM_LBL_NAME_HINT));
        phoneInput.setHint(ResourceCache.getInstance(context).getLabel(Logger.FORM_LBL_PHONE_HINT));
        emailInput.setHint(ResourceCache.getInstance(context).getLabel(Logger.FORM_LBL_EMAIL_HINT));
        nameInput.setText(name);
        phoneInput.setText(phone);
        emailInput.setText(email);
    }

    private void addMenuItem(LayoutInflater i, ModuleItem riskCategory,
                             ViewGroup fc) {
        // Inflated without a parent, so the row's layout params are set by hand before it is added
        // to the container.
        View v = i.inflate(R.layout.risk_select_list_layout, null);
        ViewGroup.MarginLayoutParams lparams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, verticalMargin, 0, verticalMargin);
    
        v.setLayoutParams(lparams);
        TextView selectListTitle = (TextView) v
                .findViewById(R.id.selectListTitle);
        TextView selectBtnText = (TextView) v
                .findViewById(R.id.selectListBtnDesc);
        TextView selectedOption = v
                .findViewById(R.id.riskOptionSelection);
        ImageButton editButton = (ImageButton) v
                .findViewById(R.id.selectListImgBtn);
        editButton.setColorFilter(headerColor, PorterDuff.Mode.MULTIPLY);

        selectListTitle.setText(resources.getResourceStringFor(riskCategory, 1));
        selectListTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.bodyTextTitle));
        selectListTitle.setTextColor(headerColor);
        selectBtnText.setText("Edit");
        selectBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.bodyTextTitle));
        selectBtnText.setTextColor(headerColor);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Indents the selection summary, with a left margin of twice horizontalMargin, a right
        // margin of one, and no bottom margin.
        lp.setMargins(horizontalMargin * 2, verticalMargin, horizontalMargin, 0);

        selectedOption.setTypeface(null, Typeface.ITALIC);
        selectedOption.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.bodyTextTitle));
        selectedOption.setLayoutParams(lp);

        // The "Edit" label and the image button both get listeners for this same item, so either
        // one opens its dialog.
        RiskMenuItem item = new RiskMenuItem(this, riskCategory, selectedOption,
                editButton);
        menuItems.add(item);

        selectBtnText.setOnClickListener(new EditLabelClickListener(this, item));
        editButton.setOnClickListener(new EditButtonClickListener(this, item));

        fc.addView(v);
    }

    private void initialize(Context context) {
        resources = ResourceCache.getInstance(context);
        
        this.menuItems = new ArrayList();
        this.context = context;

        // setupViews and addMenuItem use these margins, so they must be computed before either
        // runs.
        this.horizontalMargin = AppUtils.dpToPx(16, context);
        this.verticalMargin = AppUtils.dpToPx(8, context);
        this.headerColor = resources.getColor(11);

        LayoutInflater inflater = (android.view.LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself with attach set to true, so the findViewById calls below
        // find the layout's children.
        inflater.inflate(R.layout.risk_member_form_layout, this, true);
    
        ViewGroup riskContainer = findViewById(R.id.risk_form_container);
    
        TextView phoneLabel = findViewById(R.id.inputTitlePhone);
        String phoneText = resources.getLabel(Logger.FORM_LBL_PHONE) + ":";
        phoneLabel.setText(phoneText);
        setupViews();
    
        ModuleItem riskCategory;
        // A null riskOptions throws here; an empty one gives a form with no rows.
        for (Object o : this.riskOptions) {
            riskCategory = (ModuleItem) o;
            addMenuItem(inflater, riskCategory, riskContainer);
        }

        // Each row is drawn once now. Its selection is still empty, so it shows the unselected
        // label until the existing-member constructor fills it.
        for (Object o : menuItems) {
            this.updateMenuText((RiskMenuItem) o);
        }
    }

    private void initForNewMember() {
        this.newMember = true;
        this.memberId = UUID.randomUUID();
        this.menuItems = new ArrayList();
    }

    /**
     * Selected entries are indexes into the category's children. Each index is resolved to its
     * label, and the labels are joined by the platform line separator, with none after the last.
     * Example: selections [2, 0] show child 2's label, a newline, then child 0's label, in
     * selection order. An index outside children throws IndexOutOfBoundsException.
     */
    final void updateMenuText(RiskMenuItem menuItem) {
        int numSelectedOptions = menuItem.selectedOptions.size();

        if (numSelectedOptions == 0 || menuItem.selectedOptions.isEmpty()) {
            menuItem.selectionView.setText(ResourceCache.getInstance(context).
                    getLabel(Logger.GENERIC_LBL_UNSELECTED));
        } else {
            StringBuilder selectedString = new StringBuilder();

            for (int i = 0; i < numSelectedOptions; i++) {
        
                selectedString.append(resources.
                        getResourceStringFor((Identifiable)menuItem.riskCategory.children.
                                get((int) menuItem.selectedOptions.get(i)), 1));

                if (i < numSelectedOptions - 1) {
                    selectedString.append(System.getProperty("line.separator"));
                }
            }
            menuItem.selectionView.setText(selectedString);
        }
    }

    public void setPrimaryClickListener(OnClickListener l){
        // A null listener is ignored, so any earlier one stays attached.
        if (l == null) return;

        this.primaryClickListener = l;
        if (headerImageButton != null) {
            headerImageButton.setOnClickListener(primaryClickListener);
        }
        if (headerDescriptionText != null) {
            headerDescriptionText.setOnClickListener(primaryClickListener);
        }
    }

    public void setSecondaryClickListener(OnClickListener l){
        // Unlike the primary setter, this one stores null and passes it on to the save container.
        this.secondaryClickListener = l;
        if (saveContainer != null) {
            saveContainer.setOnClickListener(secondaryClickListener);
        }
    }

    public String getEmail() {
        return this.email;
    }

    public String getMemberID() {
        return this.memberId.toString();
    }

    /**
     * Returns the live list, so changes made by the caller alter the form's rows.
     */
    public ArrayList<RiskMenuItem> getMenuHolder() {
        return this.menuItems;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns a new outer list in category order whose inner lists are the items' own selection
     * lists, so changing them changes the form.
     */
    public ArrayList<ArrayList<Integer>> getOptions() {
        ArrayList<ArrayList<Integer>> result = new ArrayList<>();
        for (int i = 0; i < menuItems.size(); i++) {
            result.add(((RiskMenuItem) menuItems.get(i)).selectedOptions);
        }
        return result;
    }

    public String getPhone() {
        return this.phone;
    }

    public void hideEmailInput() {
        if (emailLayout != null) {
            emailLayout.setVisibility(View.GONE);
        }
    }

    public void hideSaveButton() {
        if (this.saveContainer != null) {
            this.saveContainer.setVisibility(View.GONE);
        }
    }

    public void showSelectionDialog(RiskMenuItem menuItem) {
        // Passes the category's options and the current selection. The chosen indexes come back
        // through MenuSelectionListener, which stores them and redraws the row.
        MultiSelectDialog dialog = new MultiSelectDialog(context,
                menuItem.riskCategory.children, menuItem.selectedOptions,
                new MenuSelectionListener(this, menuItem));
        dialog.setLimits(1, 0);
        dialog.show();
    }

    public void setEmail(String emailAddress) {
        this.email = emailAddress;
        // Setting the input's text also fires its FieldTextWatcher, which writes the same value
        // back into the field.
        this.emailInput.setText(emailAddress);
    }

    public void setName(String fullName) {
        this.name = fullName;
        this.nameInput.setText(fullName);
    }

    public void setPhone(String phoneNumber) {
        this.phone = phoneNumber;
        this.phoneInput.setText(phoneNumber);
    }

    public void setUUID(String uuid) {
        // Throws IllegalArgumentException on a malformed id, leaving the old id in place.
        this.memberId = UUID.fromString(uuid);
    }
}
