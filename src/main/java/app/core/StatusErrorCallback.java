/*
 * Acts on the status returned by an AppInitTask on behalf of ProjectRegistrar. Statuses 301, 403,
 * 410, 405 and 406 clear some or all of the stored project and start setup again. 418 shows an
 * update-required dialog, and 500 shows a network error. Any other status goes on to
 * fetchRemoteConfig.
 */
package app.core;

import android.content.Context;

import app.task.AppInitTask;
import app.ui2.MessageDialog;

import uk.co.zalravan.ibtm.R;

class StatusErrorCallback extends AppInitTask {
    final ProjectRegistrar controller;

    StatusErrorCallback(ProjectRegistrar controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void onInitFinished(int status, String errorCode) {
        switch (status) {
            case 301:
                // 301 removes only the stored API address for the current project id and keeps the
                // project record.
                ProjectRecord.clearApiAddress(this.controller.context, AppUtils.getStringPref(this.controller.context, "KEY_PROJECT_ID"));
                // retryCount is increased on every path that loops back into setup, including 403,
                // 410, 405 and 406.
                this.controller.retryCount++;
                this.controller.validateProjectSetup();
                return;
            case 403:
            case 410:
                ProjectRecord.deleteProject(this.controller.context, AppUtils.getStringPref(this.controller.context, "KEY_PROJECT_ID"));
                ProjectRegistrar.resetProjectSettings(this.controller.context);
                this.controller.retryCount++;
                this.controller.validateProjectSetup();
                return;
            case 418:
                // The server requires a newer version of the app
                MessageDialog dialog = new MessageDialog(this.controller.context);
                dialog.setTitle(this.controller.context.getString(R.string.update_required));
                dialog.setMessage(this.controller.context.getString(R.string.update_via_google_play_msg));
                dialog.setPositiveButton(this.controller.context.getString(R.string.ok), new UpdateClickListener(this, errorCode, dialog));
                dialog.setOnCancelListener(new CancelUpdateListener(this));
                dialog.setup();
                dialog.show();
                return;
            case 500:
                this.controller.callback.showError("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", R.drawable.loader_icon_network, false);
                return;
            default:
                // 405 resets the settings but keeps the project record; 406 also deletes the
                // record. If errorCode is a valid UUID, it is passed to fetchRegion with mode 1.
                // Otherwise setup is validated again.
                if (status == 406 || status == 405) {
                    if (status == 406) {
                        ProjectRecord.deleteProject(this.controller.context, AppUtils.getStringPref(this.controller.context, "KEY_PROJECT_ID"));
                    }
                    ProjectRegistrar.resetProjectSettings(this.controller.context);
                    this.controller.retryCount++;
                    if (!AppUtils.isValidUuid(errorCode)) {
                        this.controller.validateProjectSetup();
                        return;
                    }
                    this.controller.fetchRegion(errorCode, 1);
                    return;
                }
                this.controller.fetchRemoteConfig();
                return;
        }
    }
}
