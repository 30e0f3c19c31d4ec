/*
 * Keeps a page of key contacts, stored as a JSON array in a string preference under the project id
 * plus "_KeyContacts", and shows each contact as an editable row. populateContent must run before
 * anything else: it sets the sizes, colour, appConfig and storedContacts that every other method
 * reads. addContactRow draws a row and, when asked, appends and saves that contact. removeContact
 * only filters the array in memory, so saveContacts has to follow for the removal to persist.
 * Importing reads device contacts into contactList in showContactPicker, which
 * onRequestPermissionsResult opens once a request with permissionRequestCode is granted.
 */
package app.crisis;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.SwipeRefreshTabFragment;
import app.menu2.ScrollDialog;
import app.pages.ActionClickListener;
import app.pages.ContentListBuilder;
import app.ui2.MessageDialog;
import ui.riskform.RiskMemberForm;

import com.bugsnag.android.Bugsnag;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

/**
 * Lists the stored key contacts and lets the user add new ones or import them from the device.
 */
public class ContactImportFragment extends SwipeRefreshTabFragment
{
    /**
     * Holds the contacts in memory; each element is an object with name, phone and uuid. It is
     * loaded in populateContent, and removeContact replaces it with a new array.
     */
    JSONArray storedContacts;

    View addButton;
    View importContactsButton;
    View footerView;
    View headerView4;

    ResourceCache appConfig;

    /**
     * Holds the device contacts from the latest showContactPicker call as ContactEntry objects;
     * index i matches the tag of the i-th check box in the picker.
     */
    ArrayList contactList;

    /**
     * These three stay zero until populateContent sets them: the icon and margin sizes from 24 dp
     * and 16 dp, and the text colour from appConfig.
     */
    private int iconSize;
    private int marginSize;
    private int textColor;
    /**
     * Must equal the code used when asking for the contacts permission; onRequestPermissionsResult
     * ignores results carrying any other code.
     */
    int permissionRequestCode = 13;

    /**
     * Shared by the whole page; each group of views is added between a reset() and the showItems()
     * that displays it.
     */
    ContentListBuilder rowBuilder;

    public ContactImportFragment()
    {
        contactList = new ArrayList();
    }

    /**
     * Draws one contact as a header with its name and an Edit button, a phone row, and a hidden
     * RiskMemberForm, then wires listeners between these views. When isPersisted is true, the
     * contact is also appended to storedContacts and the whole array is saved. populateContent
     * passes false, since those contacts already sit in the array and saving them again would
     * duplicate them.
     */
    final void addContactRow(String name, String phone, String uuid, boolean isPersisted)
    {
        // Clears earlier views so that the showItems call below shows only this contact's views.
        rowBuilder.reset();

        View rowHeader = buildContactRow(name);
        rowBuilder.addCustomView(rowHeader);

        // The format gives "bi_7.png"; Locale.ENGLISH keeps the digit ASCII whatever the device
        // locale. The ActionClickListener carries action 4 and the phone number.
        View rowContent = rowBuilder.addImageRow(getActivity().getLayoutInflater(), phone, String.format(Locale.ENGLISH, "bi_%s.png", 7), 0, new ActionClickListener(this, 4, phone), null);
        // Tag 200 finds the phone text inside the builder's row, and tag 1000 finds the name set
        // in buildContactRow. Both are handed to the listeners below.
        TextView rowTextView = rowContent.findViewWithTag(200);

        TextView headerTitle = rowHeader.findViewWithTag(1000);

        RiskMemberForm myRiskMemberForm = new RiskMemberForm(getContext(), new ArrayList());
        myRiskMemberForm.hideEmailInput();
        myRiskMemberForm.setUUID(uuid);
        // The form starts hidden; the listeners wired below hold references to it together with
        // the header and phone views.
        myRiskMemberForm.setVisibility(View.GONE);

        // This is the Edit container that buildContactRow gave this id, so clicks register there
        // and not on the whole header.
        RelativeLayout headerItem = rowHeader.findViewById(R.id.risk_header_view_edit);
        headerItem.setOnClickListener(
            new ContactSaveClickListener(this, rowContent, myRiskMemberForm, headerTitle, rowTextView)
        );

        myRiskMemberForm.setSecondaryClickListener(
            new FormValidateClickListener(this, myRiskMemberForm, headerItem, headerTitle, rowTextView, rowContent)
        );

        myRiskMemberForm.setPrimaryClickListener(
            new ItemDismissClickListener(this, rowHeader, rowContent, myRiskMemberForm)
        );

        rowBuilder.addCustomView(myRiskMemberForm);

        rowBuilder.showItems();

        if (isPersisted)
        {
            // A JSONException from put is caught with no action, so the row stays on screen but
            // the contact is neither stored nor saved.
            try
            {
                JSONObject copy = new JSONObject()
                        .put("name", name)
                        .put("phone", phone)
                        .put("uuid", uuid);

                storedContacts.put(copy);
                saveContacts();
            }
            catch (JSONException e)
            {
            }
        }
    }

    /**
     * Builds the header of a contact row: the contact's name and an edit button.
     *
     * @return The RelativeLayout containing the name and the edit button
     */
    private View buildContactRow(String name){
        //Row Wrapper
        ViewGroup headerWrapper = new RelativeLayout(getContext());


        //Row Title
        TextView rowHeading = new TextView(getContext());
        rowHeading.setText(name);
        rowHeading.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.bodyTextTitle));
        rowHeading.setTextColor(textColor);
        // addContactRow finds this title again through tag 1000.
        rowHeading.setTag(1000);

        RelativeLayout.LayoutParams headerTitleLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        headerTitleLayout.setMargins(marginSize, marginSize, 0, 0);
        rowHeading.setLayoutParams(headerTitleLayout);

        //Edit button for row
        RelativeLayout headerItem = new RelativeLayout(getContext());
        // The id lets addContactRow look up this container with findViewById to attach its click
        // listener.
        headerItem.setId(R.id.risk_header_view_edit);

        RelativeLayout.LayoutParams headerItemLayout = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        headerItemLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The chained assignment sets both the right and the top margin to marginSize.
        headerItemLayout.rightMargin = headerItemLayout.topMargin = marginSize;

        headerItem.setLayoutParams(headerItemLayout);

        ImageView headerImage =  new ImageView(getContext());

        RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams(
            iconSize,
            iconSize
        );
        imageLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        headerImage.setLayoutParams(imageLayout);
        // The icon is tinted with the page text colour so that it matches the title and the Edit
        // label.
        headerImage.setImageBitmap(BitmapLoader.getTintedBitmap(getActivity(), R.drawable.icon_circle_add, textColor));
        // The id is required because the Edit label below is placed LEFT_OF this image.
        headerImage.setId(R.id.risk_edit_icon);

        TextView headerItemTitle = new TextView(getContext());
        headerItemTitle.setText("Edit");
        headerItemTitle.setTextColor(textColor);
        RelativeLayout.LayoutParams headerItemTitleLayout = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        headerItemTitleLayout.addRule(RelativeLayout.LEFT_OF, headerImage.getId());
        headerItemTitleLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        headerItemTitleLayout.rightMargin = AppUtils.dpToPx(8, getContext());
        headerItemTitle.setLayoutParams(headerItemTitleLayout);

        headerItem.addView(headerImage);
        headerItem.addView(headerItemTitle);

        //Assemble Row
        headerWrapper.addView(headerItem);
        headerWrapper.addView(rowHeading);

        return headerWrapper;
    }

    /**
     * Used to create an empty state view
     *
     * @return the view shown while no contacts are stored
     */
    private View buildEmptyState()
    {
        LinearLayout twoTextViewlayout = new LinearLayout(getContext());
        twoTextViewlayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(marginSize, marginSize, marginSize, marginSize);
        twoTextViewlayout.setLayoutParams(params);

        TextView text1 = new TextView(getContext());
        text1.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.CONTACTS_EMPTY));
        text1.setGravity(Gravity.CENTER);
        // Without a unit, setTextSize reads 16 as scaled pixels.
        text1.setTextSize(16);

        twoTextViewlayout.addView(text1);

        return twoTextViewlayout;
    }

    /**
     * Removes the contact with the given UUID from the stored contacts.
     */
    final void removeContact(String stringUUID)
    {
        // Copies every entry whose uuid differs, and swaps the copy in only after the loop, so an
        // error part-way leaves storedContacts unchanged. All entries sharing the uuid are
        // dropped.
        JSONArray tempCache = new JSONArray();

        try
        {
            for (int i = 0; i < storedContacts.length(); i++)
            {
                // An entry without a uuid key makes get throw, which the catch logs, and the array
                // is then left as it was. A null stringUUID never equals a stored value, so in
                // that case every entry is kept.
                if (!storedContacts.getJSONObject(i).get("uuid").equals(stringUUID))
                {
                    tempCache.put(storedContacts.get(i));
                }
            }
            storedContacts = tempCache;
        } catch (Exception e){
            Logger.error(e.getMessage());
        }
    }

    final void saveContacts()
    {
        // Overwrites the whole preference under the same per-project key that populateContent
        // reads, then records a Bugsnag breadcrumb.
        AppUtils.putJsonArrayPref(getContext(), appConfig.projectId + "_KeyContacts", storedContacts);
        Bugsnag.leaveBreadcrumb("Added store custom  contacts to SharedPref. ");
    }

    /**
     * Builds a ScrollDialog with a title, one check box row per phone number of each device
     * contact, and an Import footer whose SaveSelectedClickListener receives the dialog. The
     * contacts provider is queried directly on the calling thread, which needs the contacts read
     * permission.
     */
    final void showContactPicker()
    {
        ScrollDialog scrollDialog = new ScrollDialog(getContext());

        TextView labelView   = new TextView(getContext());
        labelView.setText(ResourceCache.getInstance(getContext()).getLabel(Logger.CONTACTS_IMPORT_TITLE));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.bodyTextTitle));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginSize, marginSize, 0, 0);
        labelView.setLayoutParams(layoutParams);
        labelView.setTextColor(textColor);

        scrollDialog.addView(labelView);



        // contactList is rebuilt on every call so that its indices line up with the check box tags
        // created below; any earlier selections are lost.
        contactList = new ArrayList();
        ContentResolver contentResolver = getContext().getContentResolver();
        // Fetches every contact with all columns; when the count is zero the loop is skipped, and
        // the dialog then holds only the title and footer.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                String id = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts._ID));

                String name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

                // Only contacts flagged with a phone number get a second query. A contact with two
                // numbers yields two entries, so the picker shows two rows with the same name.
                if (cursor.getInt(cursor.getColumnIndex(
                        ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0)
                {
                    Cursor phoneCursor = contentResolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{id},
                            null);
                    while (phoneCursor.moveToNext())
                    {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contactList.add(new ContactEntry(this, name, phoneNumber));
                    }
                    // Each per-contact phone cursor is closed inside the loop, and the outer
                    // cursor is closed after the loop.
                    phoneCursor.close();
                }
            }
        }
        cursor.close();

        for (int i = 0; i < contactList.size(); i++)
        {
            LinearLayout contactLayout = new LinearLayout(getContext());
            contactLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams2.setMargins(marginSize, marginSize, 0, 0);
            contactLayout.setLayoutParams(layoutParams2);

            CheckBox checkBox = new CheckBox(getContext());
            // Tag i ties this check box to contactList.get(i) for MemberCheckListener.
            checkBox.setTag(i);
            checkBox.setOnCheckedChangeListener(new MemberCheckListener(this, checkBox));
            TextView contactText = new TextView(getContext());
            contactText.setText(((ContactEntry) contactList.get(i)).name + " - " + ((ContactEntry) contactList.get(i)).phone);

            contactLayout.addView(checkBox);
            contactLayout.addView(contactText);

            scrollDialog.addView(contactLayout);
        }

        RelativeLayout footerLayout = new RelativeLayout(getContext());
        footerLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView sendText = new TextView(getContext());
        sendText.setText("Import");

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams3.setMargins(0, marginSize, marginSize, marginSize);
        sendText.setLayoutParams(layoutParams3);
        sendText.setTextColor(textColor);

        // The listener receives the dialog so it can act on contactList and close the picker.
        sendText.setOnClickListener(new SaveSelectedClickListener(this, scrollDialog));

        footerLayout.addView(sendText);
        scrollDialog.addView(footerLayout);
        scrollDialog.show();
    }

    /**
     * Shows an error dialog about the contacts permission.
     */
    final void showPermissionError()
    {
        MessageDialog errorMsg = new MessageDialog(getContext());
        errorMsg.setTitle(R.string.error_occured);
        errorMsg.setMessage(ResourceCache.getInstance(getContext()).getLabel(Logger.CONTACTS_PERMISSION_ERROR));
        errorMsg.setPositiveButton(ResourceCache.getInstance(getContext()).getLabel(34), null);
        errorMsg.applyErrorStyle();
        errorMsg.show();
    }

    /**
     * Opens the contact picker once the contacts permission has been granted.
     *
     * @param requestCode int of the request code sent to the Permission Request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which fits a request for a single permission. An empty
        // result array or a denial does nothing here; showPermissionError is not called from this
        // method.
        if (requestCode == permissionRequestCode
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            showContactPicker();
        }
    }

    /**
     * Builds the page in a fixed order: resource content for section 3, the Key Contacts
     * subheading with the empty-state view when no contacts are stored, one row per stored
     * contact, then the Add and Import titles and a spacer.
     */
    @Override
    public void populateContent(RelativeLayout layoutContainer)
    {
        super.populateContent(layoutContainer);

        appConfig = ResourceCache.getInstance(getContext());
        iconSize = AppUtils.dpToPx(24, getContext());
        marginSize = AppUtils.dpToPx(16, getContext());
        textColor = appConfig.getColor(11);

        // Text that does not parse as a JSON array falls back to an empty array.
        String unparsedData = AppUtils.getStringPref(getContext(), appConfig.projectId + "_KeyContacts");
        try {
            storedContacts = new JSONArray(unparsedData);
        } catch (JSONException e)
        {
            storedContacts = new JSONArray();
        }

        rowBuilder = new ContentListBuilder(getContext(), contentContainer);
        // The empty-state view is built on every pass but added only when the array is empty.
        headerView4 = buildEmptyState();

        String resourceData = appConfig.getResourceString(getTemplateId(), getModuleId(), 3);

        rowBuilder.reset();
        rowBuilder.parseContent(this, resourceData);
        rowBuilder.showItems();

        rowBuilder.reset();
        rowBuilder.addSubheading(ResourceCache.getInstance(getContext()).getLabel(Logger.KEY_CONTACTS_HEADING), true);

        if (storedContacts.length() == 0)
        {
            rowBuilder.addCustomView(headerView4);
        }

        rowBuilder.showItems();

        // An entry missing name, phone or uuid throws a JSONException, which is logged, and that
        // entry is skipped while the rest still show.
        for (int i = 0; i < storedContacts.length(); i++)
        {
            JSONObject item;
            try
            {
                item = (JSONObject) storedContacts.get(i);
                addContactRow((String)item.get("name"), (String)item.get("phone"), (String)item.get("uuid"), false);
            }
            catch (JSONException e)
            {
                Logger.error(e.getMessage());
            }
        }

        rowBuilder.reset();

        // Kept as fields along with the import button and footer so that other code in the class
        // can reach these views after the build.
        addButton = rowBuilder.addTappableTitle(ResourceCache.getInstance(getContext()).getLabel(Logger.ADD_CONTACT), new AddMemberClickListener(this));
        importContactsButton = rowBuilder.addTappableTitle("Import Contacts", new ContactsPermissionListener(this));

        rowBuilder.showItems();

        footerView = rowBuilder.addSpacer();
    }
}
