/*
 * Holds app-wide state: the single instance set in onCreate, the backend base address, and the
 * list of open activities that BaseActivity adds to and removes from.
 */
package com.synerel.housekeeper.jy;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static final List<Activity> activities = new ArrayList<>();
    /**
     * The backend's address, read from the base_url setting.
     */
    public static String BASE_URL;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BASE_URL = getString(R.string.base_url);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public static void exitAllActivity() {
        // Loops over a copy, so any removal from the list while the activities finish cannot
        // disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
