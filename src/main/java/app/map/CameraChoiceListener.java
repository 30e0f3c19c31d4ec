/*
 * Click handler for the camera choice: records which entry the outer fragment is editing, then
 * opens its source picker set to camera.
 */
package app.map;

import android.view.View;

class CameraChoiceListener implements View.OnClickListener {

    final int index;
    final ListItemLongClickListener owner;

    CameraChoiceListener(ListItemLongClickListener owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.owner.editIndex = index;
        owner.owner.showImageSourcePicker(ImageSource.CAMERA);
    }
}
