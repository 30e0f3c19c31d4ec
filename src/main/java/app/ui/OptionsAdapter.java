/*
 * A template scan task for the schedule fragment. Once scans are available, it reloads the module
 * map for template 22 into the owner's sessionInfo, replacing the previous map.
 */
package app.ui;

import android.content.Context;

import java.util.HashMap;

import app.module.ModuleStatusManager;
import app.task.TemplateScanTask;

class OptionsAdapter extends TemplateScanTask
{
    final ScheduleFragment2 owner;
    OptionsAdapter(ScheduleFragment2 fragment, Context context, HashMap hashMap, int i)
    {
        super(context, hashMap, i);
        this.owner = fragment;
    }

    @Override
    public void onScansAvailable()
    {
        this.owner.sessionInfo = ModuleStatusManager.getModuleMapForTemplate(this.owner.getContext(), 22);
    }
}
