package com.evletor.floathead.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppTool {
    /** The app's screens, in the order they were created. */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }
}
