package com.dorvano.tablet.metrics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the analytics service that the common library reports to, which is not served
 * here: each event is logged and recorded in memory, joined with " / ".
 */
public final class Analytics {

    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private Analytics() {
    }

    public static void init(Context context) {
        Log.d("Analytics", "init " + context.getPackageName());
    }

    public static void reportAction(String... values) {
        String event = String.join(" / ", values);
        Log.d("Analytics", event);
        EVENTS.add(event);
    }

    public static List<String> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
