/*
 * Dialog button handler that opens the dialer with the stored number filled in. With ACTION_DIAL
 * the user places the call, so no call permission is needed. The number is appended to "tel:"
 * exactly as given.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class PhoneDialListener implements DialogInterface.OnClickListener
{
    private Context context;
    private String phoneNumber;

    public PhoneDialListener(Context context, String phoneNumber)
    {
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }
}
