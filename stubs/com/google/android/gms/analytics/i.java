// Stand-in for Google Analytics' obfuscated class i (play-services-analytics); d builds a screen hit.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

public class i {

    public static class d {

        public Map<String, String> a() {
            return Collections.singletonMap("&t", "screenview");
        }
    }
}
