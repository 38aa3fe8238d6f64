// Stand-in for Google Analytics' obfuscated class t (play-services-analytics): a hit map as text.
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class t {

    // The entries sorted by key, e.g. "{&ea=GitHub, &ec=Acción, &t=event}".
    public static String a(Map<String, ?> map) {
        return new TreeMap<>(map).toString();
    }
}
