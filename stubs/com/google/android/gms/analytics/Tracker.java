// Stand-in for Google Analytics' Tracker (play-services-analytics): it writes each hit to the
// Android log, tag "Analytics", instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> valores = new HashMap<>();

    // Sets a value that every later hit carries, e.g. "&cd", the screen.
    public void a(String clave, String valor) {
        valores.put(clave, valor);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> todo = new HashMap<>(valores);
        todo.putAll(hit);
        Log.i("Analytics", t.a(todo));
    }
}
