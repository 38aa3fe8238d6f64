/*
 * Keeps a map of string parameters and hands out a new map with every key prefixed. The source map
 * is never modified, and toString passes it to t.a.
 */
package com.google.android.gms.analytics.a;

import com.google.android.gms.analytics.t;

import java.util.HashMap;
import java.util.Map;

public final class c {
    Map<String, String> a = new HashMap<>();

    // Copies the entries, putting the prefix in front of each key
    public final Map<String, String> a(String prefix) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : this.a.entrySet()) {
            String prefixValue = String.valueOf(prefix);
            String key = String.valueOf(entry.getKey());
            // A key of length zero maps to the prefix by itself, and a null prefix or key becomes
            // "null". For example, prefix "p" and key "k2" give "pk2".
            params.put(key.length() != 0 ? prefixValue.concat(key) : new String(prefixValue), entry.getValue());
        }
        return params;
    }

    @Override
    public final String toString() {
        return t.a(this.a);
    }
}
