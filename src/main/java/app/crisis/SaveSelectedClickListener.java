package app.crisis;

import android.view.View;

import java.util.UUID;

import app.menu2.ScrollDialog;

/**
 *  Adds the selected contacts as rows, saves them and dismisses the dialog.
 */

class SaveSelectedClickListener
        implements View.OnClickListener
{
    final ScrollDialog dialog;
    final ContactImportFragment fragment;


    /**
     *  @param fragment  Parent fragment
     */

    SaveSelectedClickListener(ContactImportFragment fragment, ScrollDialog dialog)
    {
        this.dialog   = dialog;
        this.fragment = fragment;
    }


    /**
     *  Entry point for the addition of imported contacts to the team list.
     */

    @Override
    public void onClick(View view)
    {
        // Buttons, footer and header are detached so new rows go above them, then re-attached
        // afterwards.
        fragment.rowBuilder.removeItem(fragment.addButton);
        fragment.rowBuilder.removeItem(fragment.importContactsButton);
        fragment.rowBuilder.removeItem(fragment.footerView);
        // Remove the 'introduction' header view
        fragment.rowBuilder.removeItem(fragment.headerView4);

        for (int i = 0; i <fragment. contactList.size(); i++)
        {
            if (((ContactEntry) fragment.contactList.get(i)).selected)
                fragment.addContactRow(((ContactEntry) fragment.contactList.get(i)).name,
                        ((ContactEntry) fragment.contactList.get(i)).phone,
                        UUID.randomUUID().toString(), true);
        }

        fragment.saveContacts();
        dialog.dismiss();

        // The intro header comes back only when nothing is stored after saving.
        if (fragment.storedContacts.length() == 0)
            fragment.rowBuilder.attachView(fragment.headerView4);

        fragment.rowBuilder.attachView(fragment.addButton);
        fragment.rowBuilder.attachView(fragment.importContactsButton);
        fragment.rowBuilder.attachView(fragment.footerView);
    }
}
