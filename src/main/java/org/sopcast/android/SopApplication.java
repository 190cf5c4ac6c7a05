/*
 * Publishes the running Application in a static field, set in onCreate, for code that has no
 * Context at hand.
 */
package org.sopcast.android;

import android.app.Application;

/** The app's Application. */
public class SopApplication extends Application {
    public static SopApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
