package com.bralatix.nbaprogramaciontv.ui;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ai;
import android.support.v4.app.s;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.a.m;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bralatix.nbaprogramaciontv.R;
import com.bralatix.nbaprogramaciontv.analytics.AnalyticsApplication;
import com.bralatix.nbaprogramaciontv.provider.Partido;
import com.bralatix.nbaprogramaciontv.provider.NbaContract;
import com.bralatix.nbaprogramaciontv.util.GameQueries;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * The main activity. It shows the list of matches and it handles the syncing mechanism.
 */

public class MainActivity extends m implements ai.a_2<Cursor> {

    /**
     * The current top toolbar in the screen
     */
    Toolbar toolbar;
    /**
     * Depending on the mode it is set to, this activity displays matches played or upcoming matches
     * @see MatchAdapter#playedMode
     */
    MatchAdapter adapter;
    /**
     * This view is displayed instead of the RecyclerView when there are no matches to show.
     */
    LinearLayout emptyLayout;
    /**
     * This view contains the list of matches. It is hidden when there are no matches.
     */
    RecyclerView recyclerView;
    /**
     * Lets the user pull down the list to request a sync.
     */
    public static SwipeRefreshLayout refreshLayout;
    /**
     * Receives the messages sent during the sync.
     */
    private BroadcastReceiver syncReceiver;
    /**
     * The extras of the intent that started the activity
     */
    private Bundle extras;
    /**
     * A Tracker sends the user's events to Google Analytics.
     */
    Tracker analyticsTracker;
    /**
     * Default shared preferences; the same store that the settings screen writes to.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Get the Analytics tracker from the application object
        analyticsTracker = ((AnalyticsApplication) getApplication()).getTracker();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installs the toolbar as the action bar through the support delegate.
        d().a(toolbar);

        extras = getIntent().getExtras();

        // Inicializa el SwipeRefreshLayout y le pone el listener
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        // The receiver is created once here, but it is only registered between onResume and
        // onPause.
        syncReceiver = new SyncReceiver(this);

        emptyLayout =  (LinearLayout) findViewById(R.id.layoutnohaypartidos);
        recyclerView = (RecyclerView) findViewById(R.id.lista);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Gets the loader manager (creating it if needed) and starts the loader
        s host = d.a;
        ai loaderManager;
        if (host.i != null) {
            loaderManager = host.i;
        } else {
            host.j = true;
            host.i = host.a("(root)", host.k, true);
            loaderManager = host.i;
        }
        // Starts the loader that watches the matches URI. When its data changes, the callback
        // below reloads the adapter.
        loaderManager.a(this);

        /* This activity could be started from a notification if there is a match
        nearly going to start. If the activity is started by that notification, this program builds the
        adapter, searching for the match which ID comes in the bundle and scrolls the list to it.
         */
        if (extras !=null){
            // Creamos el adaptador con la lista de partidos
            loadMatches();
            // Encuentra la posición del partido cuyo ID contiene la notificación
            int position=0;
            // This query runs again, so a new adapter is built here. loadMatches returns null when
            // no matches are to come; then there is nothing to walk and the list stays at the top.
            ArrayList<Partido> partidos = loadMatches();
            for (Partido partido : partidos != null ? partidos : new ArrayList<Partido>()){
                if (partido.idPartido==extras.getInt("id")){
                    break;
                }
                position++;
            }
            // Scrolls the list to that position
            if (!recyclerView.s && recyclerView.l != null) {
                recyclerView.l.a(recyclerView, position);
            }
        }

        // If there are no matches saved yet, requests a sync
        if (GameQueries.queryPartidos(getApplicationContext(), null, null, "idPartido") == null){
            requestSync();
        }
        // This call always rebuilds the adapter, which replaces any adapter set up above.
        loadMatches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This must match the action that the sync broadcasts with.
        IntentFilter syncIntent = new IntentFilter("android.intent.action.SYNC");

        //registrar el BroadCast
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, syncIntent);

        // The prompt is checked on every resume, so it keeps reappearing until the "analytics"
        // preference is true.
        showAnalyticsPrompt();
    }

    @Override
    protected void onPause(){
        super.onPause();

        //borrar Broadcast
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this screen's layout, unless a newer instance has already put its own there.
        if (refreshLayout == findViewById(R.id.swipeRefresh)) {
            refreshLayout = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()){
            // Settings activity intent
            case R.id.action_settings:
                intent = new Intent(this, AjustesActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_correo:
                // Intent used to send email. Applying "Uri.encode" will add "%20" everywhere there are spaces, so the message will not be malformed.
                String uriText = "mailto:" + "support@mail.example" +
                        "?subject=" + Uri.encode(getResources().getString(R.string.app_name)) +
                        "&body=" + Uri.encode(getString(R.string.texto_mail));
                // Parse it for the intent
                Uri uri = Uri.parse(uriText);

                // Send the intent
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(uri);
                startActivity(Intent.createChooser(intent, getString(R.string.dialogo_mail)));
                return true;
            // Shares a text with the store URL of the app
            case R.id.action_compartir:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.texto_compartir)+"\n"+
                        "https://play.google.com/store/apps/details?id=com.bralatix.nbaprogramaciontv&hl=es");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.action_compartir)));

                // Build and send an Event.
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Acción").setAction("Compartir").build());
                return true;
                // Opens the store page of the app for rating it
            case R.id.action_valorar:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bralatix.nbaprogramaciontv&hl=es"));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.action_valorar)));
                return true;
            case R.id.action_github:
                intent = new Intent(Intent.ACTION_VIEW);
                // Link to project source app
                intent.setData(Uri.parse("https://github.com/example-org/example-repo"));
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.action_github)));
                // Build and send an Event.
                analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Acción").setAction("GitHub").build());
                return true;
            case R.id.action_listas:
                // Find the view of this item and create a popupMenu displaying the list types (played vs upcoming)
                View menuItemView = findViewById(R.id.action_listas);
                PopupMenu popupMenu = new PopupMenu(this, menuItemView);
                popupMenu.inflate(R.menu.menu_tipo_listas);
                popupMenu.setOnMenuItemClickListener(new MainMenuClickListener(this));
                popupMenu.show();
                return true;
        }

        // Items not handled above get the default options handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final android.support.v4.b.f<Cursor> a() {
        Uri partidosUri = NbaContract.PartidosContract.partidosUri;
        return new android.support.v4.b.d(this, partidosUri, "fechaYhora");
    }

    @Override
    public final void b() {
        if (adapter!=null) {
            adapter.reloadMatches();
        }

    }

    /**
     * Calls for a new sync using a custom Account and setting the desired frequency.
     * <p>
     * It checks if Internet connection is available first.
     */
    final void requestSync() {
        // Declara la cuenta
        Account cuenta = new Account(getApplicationContext().getString(R.string.app_name), "com.bralatix.nbaprogramaciontv.cuenta");
        // particularidades del servicio
        ContentResolver.setIsSyncable(cuenta, getString(R.string.autoridad_provider), 1);
        ContentResolver.setSyncAutomatically(cuenta, getString(R.string.autoridad_provider), true);
        ContentResolver.addPeriodicSync(cuenta, getString(R.string.autoridad_provider), Bundle.EMPTY, 21600);

        // Chequea la conexion a Internet
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Only the connectivity check decides whether the spinner is shown. The sync settings
        // above are applied either way.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (isConnected) {
            // Forces the refresh icon to be shown as refreshing
            refreshLayout.post(new RefreshRunnable(this));
        } else {
            Snackbar snackbar = Snackbar.a(findViewById(android.R.id.content),R.string.no_conexion)
                    .a(R.string.aceptar, new EmptyClickListener(this));
            limitSnackbarLines(snackbar);
            snackbar.a();
            // Stops the spinner started by the pull gesture when there is no connection.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Limits the lines the snackbar text can take
     * @param snackbar the current snackbar object
     */
    private static void limitSnackbarLines(Snackbar snackbar){
        // Relies on the support Snackbar's internal text view ID.
        TextView tv = ((TextView)snackbar.c.findViewById(R.id.snackbar_text));
        tv.setMaxLines(10);
    }

    /**
     * Finds the matches saved in the Provider and sets the initial state.
     * @return list of matches
     */
    final ArrayList<Partido> loadMatches(){
        // Gets the actual gameTime in the desired format
        String timeFromSql[] = {GameQueries.formatDate(System.currentTimeMillis())};
        // fetches the games that have not ended yet
        ArrayList<Partido> lista = GameQueries.queryPartidos(getApplicationContext(),
                        "datetime(fechaYhora,'+150 minutes')> ?", timeFromSql,
                        "fechaYhora");

        // Change the screen state depending on the results
        if (lista!=null){
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Adapter is constructed with the list
        adapter = new MatchAdapter(lista,getApplicationContext(),false,emptyLayout,recyclerView);
        recyclerView.setAdapter(adapter);
        toolbar.setTitle(R.string.actividad_principal_programacion);
        toolbar.setSubtitle(R.string.proximos_partidos);

        return lista;
    }

    /**
     * Shows a snackbar saying analytics data is collected.
     */
    final void showAnalyticsPrompt(){
        // Shows an Analytics collection prompt
        if (!preferences.getBoolean("analytics", false)){
            Snackbar snackbar = Snackbar.a(findViewById(android.R.id.content),R.string.analytics)
                    .a(R.string.entendido, new AnalyticsClickListener(this));
            limitSnackbarLines(snackbar);
            snackbar.a();
        }
    }
}
