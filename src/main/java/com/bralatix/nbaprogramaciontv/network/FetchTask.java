package com.bralatix.nbaprogramaciontv.network;

import com.bralatix.nbaprogramaciontv.provider.Partido;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the fetched JSON array into the fetcher's games, then sets finished, also when the JSON
 * is not valid, so the sync waiting on it never hangs.
 */
public final class FetchTask implements Runnable {

    private final GameListFetcher fetcher;

    public FetchTask(GameListFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        try {
            // Expects fetch() to have set body first. A missing key or wrong type throws
            // JSONException and ends the loop, keeping the games already added.
            JSONArray lista = new JSONArray(fetcher.body);
            for (int i = 0; i < lista.length(); i++) {
                JSONObject o = lista.getJSONObject(i);
                // New games start unread (lecturas 0) and without alert.
                fetcher.games.add(new Partido(o.getInt("idPartido"), o.getString("imgEquipoLocal"),
                        o.getString("imgEquipoVisitante"), o.getString("nombreEquipoLocal"),
                        o.getString("nombreEquipoVisitante"), o.getString("textoFechaYhora"),
                        o.getString("canal"), o.getString("canal2"), o.getString("fechaYhora"),
                        0, false, o.getInt("puntosLocal"), o.getInt("puntosVisitante")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // In finally so finished is set on every path. The volatile write comes after the
            // adds, so a thread that reads finished as true also sees those games.
            fetcher.finished = true;
        }
    }
}
