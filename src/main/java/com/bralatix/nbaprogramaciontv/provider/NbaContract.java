package com.bralatix.nbaprogramaciontv.provider;

import android.net.Uri;

public final class NbaContract {

    public static final Uri baseUri = Uri.parse("content://com.bralatix.nbaprogramaciontv");

    public static final class PartidosContract {
        public static final Uri partidosUri = baseUri.buildUpon().appendPath("partidos").build();

        /**
         * For .../partidos/42 this returns the string "42".
         */
        public static String getPartidoId(Uri partidoUri) {
            return partidoUri.getLastPathSegment();
        }
    }

}
