/*
 * Handles a click by asking the hosting PortalActivity to ensure the contacts read permission,
 * passing the fragment's request code and a rationale label. The fragment's contact picker opens
 * only when ensurePermission returns true.
 */
package app.crisis;

import android.Manifest;
import android.view.View;

import app.core.Logger;
import app.main.PortalActivity;

/**
 *   Ensures permission to access contacts, then shows the contact picker.
 *
 */

class ContactsPermissionListener
        implements View.OnClickListener
{
    final ContactImportFragment fragment;


    /**
     *  @param fragment  Parent fragment
     */

    ContactsPermissionListener(ContactImportFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v)
    {
        // A host that is not a PortalActivity makes the click do nothing, and the instanceof test
        // guards the cast that follows.
        if ((fragment.getActivity() instanceof PortalActivity) &&
                ((PortalActivity)fragment.getActivity()).ensurePermission(
                        Manifest.permission.READ_CONTACTS, fragment.permissionRequestCode,
                        Logger.CONTACTS_PERMISSION_RATIONALE))
        {
            fragment.showContactPicker();
        }
    }
}
