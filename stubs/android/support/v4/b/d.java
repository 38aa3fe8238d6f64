// Stand-in for the support library's CursorLoader (obfuscated android.support.v4.b.d): watches
// the Uri and its descendants, and calls the callbacks' b() on the main thread at each change.
package android.support.v4.b;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ai;

public class d extends f<Cursor> {
    private final Context context;
    private final Uri uri;

    public d(Context context, Uri uri, String sortOrder) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void a(final ai.a_2<Cursor> callbacks) {
        // This never queries or delivers a cursor, unlike CursorLoader; it only reports changes.
        context.getContentResolver().registerContentObserver(uri, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        callbacks.b();
                    }
                });
    }
}
