/*
 * Puts a project on the device the way the app expects after setup. The project id goes into
 * shared preferences, the databases are created, and a ProjectRecord is saved whose API address
 * points at the server StubServer.start() returns. ResourceCache is reset last, so the next
 * getInstance reads this project.
 */
package app.pages;

import android.content.Context;

import app.core.AppUtils;
import app.core.ProjectRecord;
import app.core.ResourceCache;

/** A set-up event on the device, as setup leaves it: its id, databases and project row. */
final class TestProject {
    static final String ID = "6f1c2a3e-0000-4000-8000-000000000001";

    static void install(Context context) throws java.io.IOException {
        // commit, unlike apply, writes before it returns, so the id is stored before the calls
        // that follow.
        context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE).edit()
                .putString("KEY_PROJECT_ID", ID).commit();
        AppUtils.setUpDatabases(context);
        ProjectRecord record = new ProjectRecord();
        record.projectId = ID;
        record.name = "Demo Event";
        record.shortDescription = "";
        // the stand-in server, which holds no event under this id
        record.apiAddress = server.StubServer.start() + "api/";
        record.saveProject(context);
        ResourceCache.reset();
    }
}
