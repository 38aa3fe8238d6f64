package com.bralatix.nbaprogramaciontv.ui;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatix.nbaprogramaciontv.R;
import com.bralatix.nbaprogramaciontv.provider.Partido;
import com.bralatix.nbaprogramaciontv.util.GameQueries;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class organises the information retrieved from the provider so it can be used by Views.
 */

class MatchAdapter extends RecyclerView.a_2 {
    /**
     * The list of matches read from the provider. The views will be filled with the info in it.
     */
    ArrayList<Partido> matches;
    /**
     * The list of operations to be executed on the database (mainly to toggle the notifications).
     */
    ArrayList<ContentProviderOperation> pendingOperations = new ArrayList<ContentProviderOperation>();
    /**
     * The context, needed in some methods and inherited from the origin activity. It is needed for the
     * provider.
     */
    Context context;
    /**
     * The layout shown when there are no matches.
     */
    private LinearLayout emptyLayout;
    /**
     * The recyclerview the Views are in.
     */
    private RecyclerView recyclerView;
    /**
     * The adapter can be set to show passed matches instead of upcoming matches. The method
     * reloadMatches uses it to set the query sql and the order.
     */
    private boolean playedMode;

    /**
     * Produces a ViewHolder based on the layout. This class will handle the view contents.
     *
     * @see MatchViewHolder
     * @param parent RecyclerView
     * @return MatchViewHolder
     */
    @Override
    public final RecyclerView.t a (ViewGroup parent){
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista, parent, false);
        return new MatchViewHolder(layoutView);
    }

    /**
     * Called by RecyclerView to display data at specified position.
     * Uses methods from {@link MatchAdapter.MatchViewHolder}.
     *
     * @param viewHolder MatchViewHolder
     * @param position int
     */
    @Override
    public final void a (RecyclerView.t viewHolder, final int position) {
        MatchViewHolder holder = (MatchViewHolder) viewHolder;
        // Parse the time of the game
        Date gameTime = GameQueries.parseFechaYhora(matches.get(position).fechaYhora);
        // check if the game has already ended (2.5 hours after its start)
        if (hasPassed(gameTime, 9000000)) {
            holder.playedBadge.setVisibility(View.VISIBLE);
            holder.channelLayout.setVisibility(View.GONE);
            // if not, show the channel logo(s)
        } else {
            holder.playedBadge.setVisibility(View.GONE);
            holder.channelLayout.setVisibility(View.VISIBLE);
        }
        // Show or don't show the "new" badge depending on how many times the entry has been read
        if (matches.get(position).lecturas < 2){
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        // local team logo
        String url = matches.get(position).imgEquipoLocal;
        // Logos are loaded from the URL stored in each row. Every branch resets the visibility
        // because views are recycled.
        Glide.with(holder.a.getContext()).load(url).into(holder.localLogo);
        // visitor team logo
        url = matches.get(position).imgEquipoVisitante;
        Glide.with(holder.a.getContext()).load(url).into(holder.visitorLogo);
        // channel(s) logo(s)
        url = matches.get(position).canal;
        Glide.with(holder.a.getContext()).load(url).into(holder.channelLogo);
        url = matches.get(position).canal2;
        // "vacio", like a null, marks that there is no second channel.
        try {
            if (url == null || url.equals("vacio")) {
                holder.channelLogo2.setVisibility(View.GONE);

            } else {
                holder.channelLogo2.setVisibility(View.VISIBLE);
                Glide.with(holder.a.getContext()).load(url).into(holder.channelLogo2);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Hide the versus labels and the visitor logo when no teams play, set the texts
        String localTeam = matches.get(position).nombreEquipoLocal;
        // This row has no teams, so the versus views and the visitor logo are hidden.
        if (localTeam.equals("ALL STAR WEEKEND")){
            holder.versusLogos.setVisibility(View.GONE);
            holder.versusLabel.setVisibility(View.GONE);
            holder.visitorLogo.setVisibility(View.GONE);
        }else{
            holder.versusLogos.setVisibility(View.VISIBLE);
            holder.versusLabel.setVisibility(View.VISIBLE);
            holder.visitorLogo.setVisibility(View.VISIBLE);
        }
        holder.localTeam.setText(localTeam);
        holder.visitorTeam.setText(matches.get(position).nombreEquipoVisitante);
        holder.time.setText(matches.get(position).textoFechaYhora);
        // Set the score text and hide the score when no scores available
        if (matches.get(position).puntosLocal != 0){
            holder.localScore.setVisibility(View.VISIBLE);
            holder.visitorScore.setVisibility(View.VISIBLE);
            String localPoints = String.valueOf(matches.get(position).puntosLocal);
            holder.localScore.setText(localPoints);
            String awayPoints = String.valueOf(matches.get(position).puntosVisitante);
            holder.visitorScore.setText(awayPoints);
        } else {
            holder.localScore.setVisibility(View.GONE);
            holder.visitorScore.setVisibility(View.GONE);
        }
        // set the FABs and their listeners
        if (hasPassed(gameTime, 9000000)){
            holder.activeButton.setVisibility(View.GONE);
            holder.inactiveButton.setVisibility(View.GONE);
        }
        else if (matches.get(position).notificacion){
            holder.activeButton.setVisibility(View.VISIBLE);
            holder.inactiveButton.setVisibility(View.GONE);
        } else {
            holder.activeButton.setVisibility(View.GONE);
            holder.inactiveButton.setVisibility(View.VISIBLE);
        }
        // The listeners capture the position at bind time, so they index into matches as it was
        // then.
        holder.activeButton.setOnClickListener(new DisableNotificationListener(this, position));
        holder.inactiveButton.setOnClickListener(new EnableNotificationListener(this, gameTime, position));
    }

    MatchAdapter(ArrayList<Partido> partidos, Context ctx, Boolean soloJugado, LinearLayout empty, RecyclerView lista) {
        matches = partidos;
        context = ctx;
        playedMode = soloJugado;
        emptyLayout = empty;
        recyclerView = lista;
    }

    @Override
    public final int a() {
        return matches != null ? matches.size() : 0;
    }

    final void reloadMatches(){
        String timeFromSql[] = {GameQueries.formatDate(System.currentTimeMillis())};
        // When playedMode is true, ended games are listed with the newest first; when it is
        // false, games not yet ended are listed from the earliest.
        if (playedMode) {
            matches = GameQueries.queryPartidos(context, "datetime(fechaYhora,'+150 minutes')< ?", timeFromSql, "fechaYhora DESC");
        } else {
            matches = GameQueries.queryPartidos(context,
                        "datetime(fechaYhora,'+150 minutes')> ?", timeFromSql,
                        "fechaYhora");
        }

        if (matches!=null){
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Notifies the observers that the data has changed
        a.a();
    }

    /**
     * Returns whether the date introduced has passed, comparing with the current time and the
     * received margin.
     * @param date the date introduced
     * @param margin a margin (can be positive or negative)
     * @return boolean whether the date has passed or not
     */
    static boolean hasPassed(Date date, long margin){
        assert date != null;
        return date.getTime()+margin < System.currentTimeMillis();
    }

    /**
     * Provides reference to the views for each data item of each list
     */
    final class MatchViewHolder extends RecyclerView.t {
        ImageView localLogo;
        ImageView visitorLogo;
        TextView localTeam;
        TextView visitorTeam;
        TextView time;
        TextView localScore;
        TextView visitorScore;
        ImageView channelLogo;
        ImageView channelLogo2;
        ImageView newBadge;
        ImageView playedBadge;
        TextView versusLogos;
        TextView versusLabel;
        LinearLayout channelLayout;
        FloatingActionButton activeButton;
        FloatingActionButton inactiveButton;

        /**
         * A ViewHolder holds the inflated views for a particular layout.
         *
         * @param layoutView a View inflated with the proper layout, using a proper LayoutInflater
         */
        MatchViewHolder(View layoutView) {
            // The view lookups must match the IDs in the item_lista layout. Any view that is
            // missing comes back as null.
            super(layoutView);

            localLogo = (ImageView) layoutView.findViewById(R.id.imgLocal);
            visitorLogo = (ImageView) layoutView.findViewById(R.id.imgVisitante);
            localTeam = (TextView) layoutView.findViewById(R.id.equipolocal);
            visitorTeam = (TextView) layoutView.findViewById(R.id.equipovisitante);
            time = (TextView) layoutView.findViewById(R.id.horario);
            channelLogo = (ImageView) layoutView.findViewById(R.id.imgCanal);
            channelLogo2 = (ImageView) layoutView.findViewById(R.id.imgCanal2);
            newBadge = (ImageView) layoutView.findViewById(R.id.imgnuevo);
            playedBadge = (ImageView) layoutView.findViewById(R.id.imgjugado);
            versusLogos = (TextView) layoutView.findViewById(R.id.vsEscudos);
            versusLabel = (TextView) layoutView.findViewById(R.id.vs);
            localScore = (TextView) layoutView.findViewById(R.id.puntosLocal);
            visitorScore = (TextView) layoutView.findViewById(R.id.puntosVisitante);
            activeButton = (FloatingActionButton) layoutView.findViewById(R.id.fab_activo);
            inactiveButton = (FloatingActionButton) layoutView.findViewById(R.id.fab_inactivo);
            channelLayout = (LinearLayout) layoutView.findViewById(R.id.layoutcanal);

        }
    }

}
