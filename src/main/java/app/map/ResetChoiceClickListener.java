/*
 * Click handler that reopens the image log's source picker with ImageSource.NONE as the source.
 */
package app.map;

import android.view.View;

class ResetChoiceClickListener implements View.OnClickListener {

    final ImageLogFragment owner;

    ResetChoiceClickListener(ImageLogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showImageSourcePicker(ImageSource.NONE);
    }
}
