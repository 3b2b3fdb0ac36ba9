// Stand-in for the performance service's app start trace: logs when each activity reached onCreate/onStart/onResume.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public final class AppStartTrace {

    private AppStartTrace() {
    }

    public static void setLauncherActivityOnCreateTime(String activity) {
        record("onCreate", activity);
    }

    public static void setLauncherActivityOnStartTime(String activity) {
        record("onStart", activity);
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
        record("onResume", activity);
    }

    private static void record(String phase, String activity) {
        // Only logs, unlike Firebase Performance, which builds an app-start trace from these
        // times.
        Log.d("AppStartTrace", phase + " " + activity + " at " + SystemClock.uptimeMillis());
    }
}
