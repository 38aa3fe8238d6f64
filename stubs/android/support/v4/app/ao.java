// Stand-in for the support library's NotificationCompat (obfuscated android.support.v4.app.ao):
// a builder that keeps what the app sets and builds a real android.app.Notification, with the
// big-picture style s and the big-text style c.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class ao {

    public static class Builder {
        /** Holds vibrate, lights and flags, copied into the built notification. */
        public final Notification F = new Notification();
        /** Priority. */
        public int j;
        /** Content intent. */
        public PendingIntent d;
        /** Colour. */
        public int z;
        private final Context context;
        private int smallIcon;
        private CharSequence title;
        private CharSequence text;
        private Uri sound;
        private Style style;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder a(int icon) {
            smallIcon = icon;
            return this;
        }

        public Builder a(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder b(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder a(Uri sound) {
            this.sound = sound;
            return this;
        }

        /** Cancels the notification when it is tapped. */
        public Builder a() {
            F.flags |= Notification.FLAG_AUTO_CANCEL;
            return this;
        }

        public Notification b() {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(smallIcon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSound(sound)
                    .setVibrate(F.vibrate)
                    .setLights(F.ledARGB, F.ledOnMS, F.ledOffMS)
                    .setPriority(j)
                    .setContentIntent(d)
                    .setColor(z);
            if (style != null) {
                builder.setStyle(style.platformStyle());
            }
            Notification notification = builder.build();
            notification.flags |= F.flags;
            return notification;
        }
    }

    abstract static class Style {
        abstract Notification.Style platformStyle();
    }

    /** Big picture style: a holds flags, b the picture. */
    public static class s extends Style {
        public int a;
        public Bitmap b;

        public void a(Builder builder) {
            builder.style = this;
        }

        @Override
        Notification.Style platformStyle() {
            return new Notification.BigPictureStyle().bigPicture(b);
        }
    }

    /** Big text style, attached to the builder it is made with. */
    public static class c extends Style {
        private CharSequence bigText;
        private CharSequence summary;
        private CharSequence title;

        public c(Builder builder) {
            builder.style = this;
        }

        public c c(CharSequence text) {
            bigText = text;
            return this;
        }

        public c b(CharSequence summary) {
            this.summary = summary;
            return this;
        }

        public c a(CharSequence title) {
            this.title = title;
            return this;
        }

        @Override
        Notification.Style platformStyle() {
            return new Notification.BigTextStyle().bigText(bigText).setSummaryText(summary)
                    .setBigContentTitle(title);
        }
    }
}
