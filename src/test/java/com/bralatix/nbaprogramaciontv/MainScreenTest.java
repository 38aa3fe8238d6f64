/*
 * Drives the splash and MainActivity on Robolectric, with rows inserted through the provider by
 * Host. The tests check what the list shows, the toolbar menu and its choosers, the
 * pull-to-refresh sync request and the per-game alert button. Sync requests are counted from the
 * shadow content resolver before and after an action. Analytics hits are read from the log, and
 * stored flags are read back through Host.rowsStored. Each test runs in a fresh application, so
 * the first MainActivity started shows the Analytics prompt.
 */
package com.bralatix.nbaprogramaciontv;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toolbar;

import com.bralatix.nbaprogramaciontv.ui.AjustesActivity;
import com.bralatix.nbaprogramaciontv.ui.MainActivity;
import com.bralatix.nbaprogramaciontv.ui.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static com.bralatix.nbaprogramaciontv.Host.game;
import static com.bralatix.nbaprogramaciontv.Host.shown;
import static com.bralatix.nbaprogramaciontv.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The store page link expected both after the share text and as the data of the rate intent.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.bralatix.nbaprogramaciontv&hl=es";

    @Test
    public void splashAnimatesThenOpensMainActivity() throws Exception {
        // This splash is built and destroyed at once. At the end it must still have started
        // nothing, so leaving the splash early stops it from opening MainActivity.
        SplashScreenActivity left = Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop().destroy().get();
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        ImageView gif = splash.findViewById(R.id.gif);
        assertTrue(((AnimationDrawable) gif.getBackground()).isRunning());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Real sleep, with no idling of the main looper: MainActivity has to be started after 4.5
        // s of wall time.
        Thread.sleep(4500);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void listShowsGamesStillToComeEarliestFirst() {
        // Rows are inserted in mixed order, with start offsets in minutes of 600, -200, 60, 300
        // and -60. The list keeps the game that began 60 minutes ago, drops the one from 200
        // minutes ago and sorts the rest by start, so the rows show ids 1, 2, 3 and 4.
        ContentValues started = game(1, -60), soon = game(2, 60), allStar = game(3, 300), later = game(4, 600);
        started.put("puntosLocal", 50);
        started.put("puntosVisitante", 48);
        // With lecturas 1 the new badge shows, while Host.game's default of 2 leaves it hidden, as
        // row 4 checks. A canal2 of "vacio" hides the second channel logo.
        soon.put("lecturas", 1);
        soon.put("canal2", "vacio");
        // With this local name the row has no rival: no vs text, no crests separator and no away
        // crest.
        allStar.put("nombreEquipoLocal", "ALL STAR WEEKEND");
        Host.insert(later, game(5, -200), soon, allStar, started);
        MainActivity main = Host.startMain(null);

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.actividad_principal_programacion), toolbar.getTitle());
        assertEquals(main.getString(R.string.proximos_partidos), toolbar.getSubtitle());
        ViewGroup rows = Host.rowsShown(main);
        assertEquals(4, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("Local 1", text(row, R.id.equipolocal));
        assertEquals("Visitante 1", text(row, R.id.equipovisitante));
        assertEquals("Hora 1", text(row, R.id.horario));
        assertEquals("50", text(row, R.id.puntosLocal));
        assertEquals("48", text(row, R.id.puntosVisitante));
        // The game that already started shows its score and the inactive bell, but neither the
        // played badge nor the new badge.
        assertTrue(shown(row, R.id.fab_inactivo) && !shown(row, R.id.imgjugado) && !shown(row, R.id.imgnuevo));
        row = rows.getChildAt(1);
        assertTrue(shown(row, R.id.imgnuevo) && !shown(row, R.id.imgCanal2) && !shown(row, R.id.puntosLocal));
        row = rows.getChildAt(2);
        assertEquals("ALL STAR WEEKEND", text(row, R.id.equipolocal));
        assertFalse(shown(row, R.id.vs) || shown(row, R.id.vsEscudos) || shown(row, R.id.imgVisitante));
        row = rows.getChildAt(3);
        assertTrue(shown(row, R.id.vs) && shown(row, R.id.imgCanal2) && !shown(row, R.id.imgnuevo));
    }

    /**
     * Simulated pull: touch down at y=50, move 250 px down to y=300 and release, then idle the
     * looper so the work the refresh posted runs.
     */
    private static void drag(MainActivity main) {
        View list = main.findViewById(R.id.swipeRefresh);
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragDownRequestsSync() {
        Host.insert(game(1, 60));
        MainActivity main = Host.startMain(null);
        // The count is taken just before the drag, so only the pull's own request is measured.
        int before = Host.syncRequests();
        drag(main);
        assertTrue(MainActivity.refreshLayout.isRefreshing());
        assertEquals(before + 1, Host.syncRequests());
    }

    @Test
    public void dragWithoutNetworkSaysSoAndStopsSpinner() {
        Host.insert(game(1, 60));
        MainActivity main = Host.startMain(null);
        // With no active network, the pull must show the no-connection snackbar with an accept
        // action, stop the spinner and request no sync.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int before = Host.syncRequests();
        drag(main);
        assertEquals(main.getString(R.string.no_conexion), Host.snackbar(main));
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.snackbar_text).getParent();
        // Child 0 of the snackbar's layout is its text and child 1 is its action button.
        assertEquals(main.getString(R.string.aceptar), ((Button) bar.getChildAt(1)).getText().toString());
        assertFalse(MainActivity.refreshLayout.isRefreshing());
        assertEquals(before, Host.syncRequests());
    }

    @Test
    public void analyticsPromptUntilAccepted() {
        Host.insert(game(1, 60));
        MainActivity main = Host.startMain(null);
        assertEquals(main.getString(R.string.analytics), Host.snackbar(main));
        Button accept = (Button) ((ViewGroup) main.findViewById(R.id.snackbar_text).getParent()).getChildAt(1);
        assertEquals(main.getString(R.string.entendido), accept.getText().toString());
        // Accepting sends a screenview and an acceptance event, stores analytics as true and
        // dismisses the prompt. A second MainActivity then starts without it.
        accept.performClick();
        assertTrue(Host.hits().contains("&t=screenview"));
        assertTrue(Host.hits().contains("&ea=Se acepta analytics"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("analytics", false));
        assertNull(Host.snackbar(main));
        assertNull(Host.snackbar(Host.startMain(null)));
    }

    /** Picks a menu item and returns the intent that the chooser it opens offers. */
    private static Intent chosen(int item, int title) {
        // One game is inserted so MainActivity has a list. The menu tests check the chooser's
        // title and the intent it wraps in EXTRA_INTENT.
        Host.insert(game(1, 60));
        MainActivity main = Host.startMain(null);
        shadowOf(main).clickMenuItem(item);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void settingsMenuOpensSettings() {
        // No rows are inserted, so the settings item must also work on an empty list.
        MainActivity main = Host.startMain(null);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(AjustesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mailMenuOffersMailToSupport() {
        Intent mail = chosen(R.id.action_correo, R.string.dialogo_mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Context context = Host.context();
        // Subject and body go through Uri.encode into the mailto data, so spaces and accents in
        // the strings appear percent-encoded.
        assertEquals("mailto:support@mail.example?subject=" + Uri.encode(context.getString(R.string.app_name))
                + "&body=" + Uri.encode(context.getString(R.string.texto_mail)), mail.getDataString());
    }

    @Test
    public void shareMenuOffersTextWithStoreLink() {
        Intent share = chosen(R.id.action_compartir, R.string.action_compartir);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the string resource, a newline, then STORE.
        assertEquals(Host.context().getString(R.string.texto_compartir) + "\n" + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(Host.hits().contains("&ea=Compartir"));
    }

    @Test
    public void rateMenuOffersStorePage() {
        Intent rate = chosen(R.id.action_valorar, R.string.action_valorar);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
    }

    @Test
    public void sourceMenuOffersProjectPage() {
        Intent source = chosen(R.id.action_github, R.string.action_github);
        assertEquals(Intent.ACTION_VIEW, source.getAction());
        assertEquals("https://github.com/example-org/example-repo", source.getDataString());
        assertTrue(Host.hits().contains("&ea=GitHub"));
    }

    /**
     * Calls the listener of the popup that action_listas opened last, with the chosen item, in
     * place of a tap on the popup.
     */
    private static void pickList(MainActivity main, int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void listTypeSwitchesToPlayedGamesAndBack() {
        // Offsets in minutes: game 1 started about 2 days ago (-3000) with a 100-90 score, game 2
        // about 4 days ago (-6000), and game 3 is an hour ahead. The played list shows only the
        // first two, most recent first, with the played badge and no bell.
        ContentValues played = game(1, -3000);
        played.put("puntosLocal", 100);
        played.put("puntosVisitante", 90);
        Host.insert(game(2, -6000), played, game(3, 60));
        MainActivity main = Host.startMain(null);
        int before = Host.syncRequests();
        shadowOf(main).clickMenuItem(R.id.action_listas);
        pickList(main, R.id.action_jugados);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.actividad_principal_resultados), toolbar.getTitle());
        assertEquals(main.getString(R.string.partidos_jugados), toolbar.getSubtitle());
        ViewGroup rows = Host.rowsShown(main);
        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("100", text(row, R.id.puntosLocal));
        assertTrue(shown(row, R.id.imgjugado) && !shown(row, R.id.fab_activo) && !shown(row, R.id.fab_inactivo));
        assertEquals("Local 2", text(rows.getChildAt(1), R.id.equipolocal));
        // Switching to the played list also requests exactly one sync.
        assertEquals(before + 1, Host.syncRequests());

        shadowOf(main).clickMenuItem(R.id.action_listas);
        pickList(main, R.id.action_proximos);
        assertEquals(main.getString(R.string.actividad_principal_programacion), toolbar.getTitle());
        assertEquals("Local 3", text(Host.rowsShown(main).getChildAt(0), R.id.equipolocal));
    }

    @Test
    public void bellOnSetsTheFlagUnlessTheGameStartsWithinFiveMinutes() {
        // Game 1 starts in 3 minutes, so turning on its bell is refused with a toast and its
        // stored flag stays 0. Game 2 is an hour away and is accepted.
        Host.insert(game(1, 3), game(2, 60));
        MainActivity main = Host.startMain(null);
        Host.rowsShown(main).getChildAt(0).findViewById(R.id.fab_inactivo).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se puede activar"));
        assertEquals(0, (int) Host.rowsStored().get(1).getAsInteger("notificacion"));

        Host.rowsShown(main).getChildAt(1).findViewById(R.id.fab_inactivo).performClick();
        // The looper is idled before the checks so the work the click posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Activada notificación de partido", ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) Host.rowsStored().get(2).getAsInteger("notificacion"));
        assertTrue(shown(Host.rowsShown(main).getChildAt(1), R.id.fab_activo));
    }

    @Test
    public void bellOffClearsTheFlag() {
        ContentValues flagged = game(1, 60);
        flagged.put("notificacion", true);
        Host.insert(flagged);
        MainActivity main = Host.startMain(null);
        Host.rowsShown(main).getChildAt(0).findViewById(R.id.fab_activo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Desactivada notificación de partido", ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) Host.rowsStored().get(1).getAsInteger("notificacion"));
        assertTrue(shown(Host.rowsShown(main).getChildAt(0), R.id.fab_inactivo));
    }

    @Test
    public void openingFromAnAlertScrollsToThatGame() {
        // Opening for id 9, a game 200 minutes past, finds no matching row, and the empty-list
        // layout shows.
        Host.insert(game(9, -200));
        View empty = Host.startMain(new Intent().putExtra("id", 9)).findViewById(android.R.id.content);
        assertTrue(shown(empty, R.id.layoutnohaypartidos));
        for (int id = 1; id <= 8; id++) {
            // Games 1 to 8 start 60 to 480 minutes ahead, so game 5 is the fifth row, child 4.
            Host.insert(game(id, 60 * id));
        }
        MainActivity main = Host.startMain(new Intent().putExtra("id", 5));
        View list = main.findViewById(R.id.lista);
        int top = Host.rowsShown(main).getChildAt(4).getTop();
        // The check that top is above 0 gives the equality meaning: the list really scrolled so
        // that game 5's row sits at its top.
        assertTrue(top > 0);
        assertEquals(top, list.getScrollY());
    }
}
