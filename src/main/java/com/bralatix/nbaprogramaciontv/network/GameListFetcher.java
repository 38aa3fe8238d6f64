package com.bralatix.nbaprogramaciontv.network;

import com.bralatix.nbaprogramaciontv.provider.Partido;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Fetches the remote game list. fetch() downloads the JSON body; a FetchTask then fills games
 * from it and sets finished.
 */
public final class GameListFetcher {

    public ArrayList<Partido> games = new ArrayList<>();
    /**
     * Volatile so a thread polling it sees the write made on the FetchTask's thread.
     */
    public volatile boolean finished;
    private final String url;
    /**
     * Package-private so FetchTask can read it; it stays null until a fetch succeeds.
     */
    String body;

    public GameListFetcher(String url) {
        this.url = url;
    }

    /**
     * Plain GET. Returns false on any status other than 200, or when the server can't be reached.
     */
    public boolean fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect waits up to 10 s and each read up to 15 s, after which IOException turns
            // into false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                try (InputStream in = connection.getInputStream()) {
                    // Decoded as UTF-8 whatever charset the response declares.
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                return true;
            } finally {
                // Runs on every path, including the non-200 return and an exception thrown while
                // reading.
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
