// Stand-in for the support library's NotificationCompat (obfuscated android.support.v7.a.ah):
// a_2 is its builder, all of whose work is in android.support.v4.app.ao.Builder.
package android.support.v7.a;

import android.content.Context;
import android.support.v4.app.ao;

public class ah {
    public static class a_2 extends ao.Builder {
        public a_2(Context context) {
            super(context);
        }
    }
}
