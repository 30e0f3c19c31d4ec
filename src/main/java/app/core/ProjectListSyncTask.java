/*
 * EelSyncTask subclass that, once its sync has been applied, passes the map it was given to the
 * owning ProjectRegistrar's checkAssets.
 */
package app.core;

import android.content.Context;

import app.module.EelSyncTask;

import java.util.ArrayList;
import java.util.HashMap;

class ProjectListSyncTask extends EelSyncTask {
    final HashMap map;
    final ProjectRegistrar owner;

    ProjectListSyncTask(ProjectRegistrar owner, Context context, ArrayList list, HashMap projects, HashMap map) {
        super(context, list, projects);
        this.map = map;
        this.owner = owner;
    }

    @Override
    public void onApplied() {
        this.owner.checkAssets(map);
    }
}
