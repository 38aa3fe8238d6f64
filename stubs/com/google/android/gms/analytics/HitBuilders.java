// Stand-in for Google Analytics' HitBuilders (play-services-analytics): builds an event hit's map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Unlike the library's EventBuilder, this one has no setLabel or setValue.
     */
    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> map = new HashMap<>(hit);
            map.put("&t", "event");
            return map;
        }
    }
}
