/*
 * onCreate runs once per process before any activity, so crash reporting and Firebase are both set
 * up by the time Loader starts.
 */
package au.com.welvavan.evie;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import app.core.AppUtils;

/**
 * Starts crash reporting before anything writes a preference (every preference write leaves a
 * Bugsnag breadcrumb), and Firebase for the push token.
 */
public class EventsApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.initBugsnag(this);
        // The ids come from the google_* string resources.
        FirebaseApp.initializeApp(this);
    }
}
