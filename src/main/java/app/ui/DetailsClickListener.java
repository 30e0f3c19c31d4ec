/*
 * On click, opens a screen aimed at the profile's publicId, one position above this fragment. Flag
 * 4017 selects a messaging screen; otherwise a kiosk screen opens.
 */
package app.ui;

import android.view.View;

import app.core.ResourceCache;
import app.map.KioskFragment;
import app.map.MessagingFragment;

import org.json.JSONException;

class DetailsClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;
    DetailsClickListener(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The flag is read on every click, so a changed flag applies without a new listener. If
        // the profile JSON lacks publicId, the JSONException is swallowed and no screen opens.
        try
        {
            if (ResourceCache.getInstance(this.fragment.getContext()).isFlagEnabled(4017))
            {
                MessagingFragment messagingFragment = new MessagingFragment();
                messagingFragment.setTargetId(this.fragment.profileJson.getString("publicId"));
                this.fragment.getHostActivity().replaceFragment(messagingFragment, this.fragment.position + 1, Boolean.TRUE);
                return;
            }
            KioskFragment kioskFragment = new KioskFragment();
            kioskFragment.setTargetId(this.fragment.profileJson.getString("publicId"));
            this.fragment.getHostActivity().replaceFragment(kioskFragment, this.fragment.position + 1, Boolean.TRUE);
        }
        catch (JSONException ignored){}
    }
}
