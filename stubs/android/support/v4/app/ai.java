// Stand-in for the support library's LoaderManager (obfuscated android.support.v4.app.ai).
package android.support.v4.app;

import android.support.v4.b.f;

public class ai {

    /** Loader callbacks: a() creates the loader, b() is told each time its data changes. */
    public interface a_2<D> {
        f<D> a();

        void b();
    }

    /** Gets the loader from the callbacks and starts it. */
    public <D> void a(a_2<D> callbacks) {
        callbacks.a().a(callbacks);
    }
}
