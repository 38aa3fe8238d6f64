// Stand-in for the support library's AppCompatActivity (obfuscated android.support.v7.a.m), with
// only the members MainActivity calls: d() is its delegate, field d its fragment controller.
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.s;
import android.support.v7.widget.Toolbar;

public class m extends Activity {
    public final Controller d = new Controller();

    public final Delegate d() {
        return new Delegate();
    }

    /** Fragment controller: field a is the fragment host that holds the loader manager. */
    public static final class Controller {
        public final s a = new s();
    }

    public final class Delegate {
        /** Makes the toolbar the action bar, which then shows the options menu. */
        public void a(Toolbar toolbar) {
            // This sets the framework action bar, not AppCompat's support action bar.
            setActionBar(toolbar);
        }
    }
}
