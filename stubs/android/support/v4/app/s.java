// Stand-in for the support library's fragment host (obfuscated android.support.v4.app.s): holds
// the loader manager i, creating it when asked to.
package android.support.v4.app;

public class s {
    public ai i;
    public boolean j;
    public boolean k;

    public ai a(String who, boolean started, boolean create) {
        // This always gives a new manager, while the library reuses the one kept for who.
        return create ? new ai() : null;
    }
}
