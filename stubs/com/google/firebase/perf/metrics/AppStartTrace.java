// Stand-in for the performance service's app start trace: records when each activity reached onCreate/onStart/onResume.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AppStartTrace {
    private static final Map<String, Long> TIMES = new HashMap<>();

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

    /** Last recorded uptime (ms) for "phase activity", e.g. "onCreate com.example.Main", or null. */
    public static synchronized Long getTime(String phase, String activity) {
        return TIMES.get(phase + " " + activity);
    }

    private static synchronized void record(String phase, String activity) {
        long now = SystemClock.uptimeMillis();
        TIMES.put(phase + " " + activity, now);
        Log.d("AppStartTrace", phase + " " + activity + " at " + now);
    }
}
