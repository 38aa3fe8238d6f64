// Stand-in for the support library's Loader (obfuscated android.support.v4.b.f).
package android.support.v4.b;

import android.support.v4.app.ai;

public abstract class f<D> {
    /** Starts the loader, which reports its changes to the callbacks. */
    public abstract void a(ai.a_2<D> callbacks);
}
