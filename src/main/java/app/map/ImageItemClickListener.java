/*
 * Opens a tapped image-log entry full screen: the item at the tapped position is read from the
 * adapter, which must hold ImageLogEntry items for the cast, and its address and description go to
 * FullImageActivity as the "imageUri" and "imageDesc" extras.
 */
package app.map;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.SharedUI.FullImageActivity;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final ImageLogFragment owner;

    ImageItemClickListener(ImageLogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ImageLogEntry item = (ImageLogEntry) adapterView.getItemAtPosition(i);
        Intent loadImage = new Intent(owner.getActivity(), FullImageActivity.class);
        loadImage.putExtra("imageUri", item.getAddress());
        loadImage.putExtra("imageDesc", item.getDescription());
        owner.startActivity(loadImage);
    }
}
