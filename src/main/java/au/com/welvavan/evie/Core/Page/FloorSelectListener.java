/*
 * Records the picked floor index on the screen and asks the page to switch to that floor's module
 * id.
 */
package au.com.welvavan.evie.Core.Page;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.Locale;

import app.module.ModuleItem;

/**
 * A floor picked in the header's list is shown on the page (if the page offers setFloor).
 */
class FloorSelectListener implements MaterialSpinner.OnItemSelectedListener {

    final CorePageFloorplan owner;

    FloorSelectListener(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        // Positions outside floorModules (for example -1 when nothing is selected) are ignored, so
        // floorIndex stays valid.
        if (position < 0 || position >= owner.floorModules.size())
            return;
        owner.floorIndex = position;
        int moduleId = ((ModuleItem) owner.floorModules.get(position)).getModuleId();
        // For module 15 this runs "typeof setFloor === 'function' && setFloor(15)". Locale.ENGLISH
        // keeps the digits ASCII on any device, and the typeof check avoids a script error on
        // pages without setFloor.
        owner.runJavascript(String.format(Locale.ENGLISH, "typeof setFloor === 'function' && setFloor(%d)", moduleId));
    }
}
