package app.crisis;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 *   Click listener for the check boxes attached to each contact in the list.
 *
 */

class MemberCheckListener
        implements CompoundButton.OnCheckedChangeListener
{
    final CheckBox checkBox;
    final ContactImportFragment fragment;

    /**
     *   @param checkBox  Checkbox that belongs to this selection item
     */

    MemberCheckListener(ContactImportFragment fragment, CheckBox checkBox)
    {
        this.checkBox = checkBox;
        this.fragment = fragment;
    }


    /**
     * The checkbox tag holds the contact's index in contactList; it must be an Integer.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        ((ContactEntry) fragment.contactList.get((Integer)checkBox.getTag())).selected = isChecked;
    }
}
