/*
 * Runs the whole start in one test. Host copies the game data, serves it and stores the server's
 * URL as the urlServidor preference before any activity opens. The splash is polled until it
 * starts an activity, and that intent opens MainActivity. Every sync the app asks for then runs
 * through Host before the screen is printed and drawn. Native graphics mode lets the decor view be
 * drawn into a real bitmap.
 */
package com.bralatix.nbaprogramaciontv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.bralatix.nbaprogramaciontv.ui.MainActivity;
import com.bralatix.nbaprogramaciontv.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.bralatix.nbaprogramaciontv.Host.shown;
import static com.bralatix.nbaprogramaciontv.Host.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on Robolectric (run with -Dtest=AppStart): the stand-in server on its data
 * file, the launcher activity, MainActivity when the splash opens it, and the syncs it requests.
 * Prints the main screen and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        try {
            SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
            Intent next = null;
            // Polls up to 100 × 100 ms = 10 s. If the splash has started nothing by then, next
            // stays null and the print below throws a NullPointerException.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("Splash finished: " + splash.isFinishing() + ", opens " + next.getComponent().getShortClassName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Each call runs at most one sync, so looping until it returns false also runs syncs
            // requested while earlier ones ran.
            while (host.runRequestedSyncs()) {
                System.out.println("Sync run for the app");
            }
            print(main);
            View screen = main.getWindow().getDecorView();
            // Measuring and laying out at exactly 480×800 gives the view tree a fixed size before
            // it is drawn.
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so target must already exist there.
            try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as target/main-screen.png");
        } finally {
            // Stops the server even when a step above fails.
            host.server.stop();
        }
    }

    private static void print(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle() + " / " + toolbar.getSubtitle());
        ViewGroup rows = Host.rowsShown(main);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The score is printed only when the row shows it. The bell reads on, off or none,
            // depending on which of the two alert buttons is visible.
            String score = shown(row, R.id.puntosLocal) ? " " + text(row, R.id.puntosLocal) + "-" + text(row, R.id.puntosVisitante) : "";
            String bell = shown(row, R.id.fab_activo) ? "on" : shown(row, R.id.fab_inactivo) ? "off" : "none";
            System.out.println(text(row, R.id.equipolocal) + " vs " + text(row, R.id.equipovisitante) + " | "
                    + text(row, R.id.horario) + score + " | alert " + bell);
        }
        if (main.findViewById(R.id.layoutnohaypartidos).getVisibility() == View.VISIBLE) {
            System.out.println("(no games)");
        }
        String snackbar = Host.snackbar(main);
        System.out.println("Snackbar: " + (snackbar == null ? "none" : snackbar));
    }
}
