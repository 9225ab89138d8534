/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib (an outside ad-attribution service). It sends
 * nothing anywhere: startTracking does nothing and trackEvent records each event in memory,
 * where test code reads them with getTrackedEvents() (and empties them with clearTrackedEvents()).
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One recorded event: its name and its values. */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<TrackedEvent> events = new ArrayList<TrackedEvent>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void startTracking(Application application, String devKey) {
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null
                ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        events.add(new TrackedEvent(eventName, Collections.unmodifiableMap(values)));
    }

    /** Test code: the events recorded so far, oldest first. */
    public synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<TrackedEvent>(events);
    }

    /** Test code: forgets the recorded events. */
    public synchronized void clearTrackedEvents() {
        events.clear();
    }
}
