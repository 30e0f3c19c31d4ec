/*
 * Row handler for a session's location. onViewClick sets the row's icon view to the location
 * drawable tinted with the owner's accent colour. onClick opens module 97 for the owner's room id.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Core.CoreLayoutArguments;

import app.core.BitmapLoader;
import app.core.ClickHandler;
import app.core.ResourceCache;
import app.pages.PageCoordinate;
import app.pages.PageInfo;

import uk.co.zalravan.ibtm.R;

class SessionLocationCallback implements ClickHandler {


    SessionLocationCallback(SessionFragment owner) {
        this.owner = owner;
    }

    final SessionFragment owner;

    public void onViewClick(View parent) {
        ImageView locationIcon = (ImageView)parent.findViewById(R.id.session_item_icon);
        Bitmap icon = BitmapLoader.decodeBitmap(owner.getAppContext(), R.drawable.icon_location, owner.accentColor);
        locationIcon.setImageBitmap(icon);
    }

    public void onClick(View v) {
        // opens the map for the room, with floorplan arguments when element 8192 is present
        if (ResourceCache.getInstance(owner.getAppContext()).hasElement(8192)) {
            CoreLayoutArguments args = new CoreLayoutArguments();
            // The floorplan arguments end at a page coordinate made of module 97 and the owner's
            // room id, the same pair passed to openModule.
            args.floorplanArguments = new PageInfo();
            args.floorplanArguments.endKey = new PageCoordinate(97, owner.roomId);
            owner.openModule(97, owner.roomId, args);
        }
        else {
            owner.openModule(97, owner.roomId, null);
        }
    }
}
