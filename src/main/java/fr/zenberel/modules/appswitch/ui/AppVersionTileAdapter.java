package fr.zenberel.modules.appswitch.ui;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter pour une liste d'applications de façon à ce qu'elles soient affichées en grille
 * Les applications sont affichées avec une image, un nom, une action pour les supprimer et une action générique pour les sélectionner
 */
class AppVersionTileAdapter extends ArrayListRecyclerAdapter<AppVersion, AppVersionTileAdapter.ViewHolder> {


    /**
     * Correspond à l'application qui est sélectionnée actuellement
     */
    private int appId;

    /**
     * Mode édition
     */
    private boolean edition;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_appswitch_app_tile, parent, false));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Position 0 holds null, the "add" tile built by setApps.
        final AppVersion appVersion = getItem(position);
        if (appVersion != null) {
            //Suppression de la teinte par défaut
            //noinspection ConstantConditions
            ImageViewCompat.setImageTintList(holder.image, null);
            //Image de l'application

            if (StringUtils.hasLength(appVersion.getLogoURL())) {
                //noinspection ConstantConditions
                Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(holder.image.getContext(), appVersion.getLogoURL())).fit().into(holder.image);
            } else {
                // A load still pending for the app this tile showed before would paint over it.
                Picasso.get().cancelRequest(holder.image);
                //noinspection ConstantConditions
                holder.image.setImageDrawable(null);
            }

            //Nom de l'application
            //noinspection ConstantConditions
            holder.name.setText((appVersion.getName()));
            //Suppression de station
            //noinspection ConstantConditions
            holder.close.setVisibility(edition ? View.VISIBLE : View.GONE);
            //Application sélectionnée
            if (appVersion.getId() == appId) {
                // Only the selected app gets the frame. Others clear it so a recycled tile loses
                // it.
                holder.image.setBackgroundResource(R.drawable.lp_appswitch_selected);
            } else {
                holder.image.setBackground(null);
            }
        } else {
            Picasso.get().cancelRequest(holder.image);
            //noinspection ConstantConditions
            holder.image.setImageResource(R.drawable.lp_appswitch_add);
            //noinspection ConstantConditions
            ImageViewCompat
                    .setImageTintList(holder.image, ColorStateList.valueOf(ResourceUtil.getColor(holder.itemView.getContext(), R.attr.zenberel_color_primary)));
            //noinspection ConstantConditions
            holder.name.setText(holder.name.getContext().getString(R.string.lp_appswitch_add_city));

            // The add tile never shows the close button or the selection frame.
            holder.close.setVisibility(View.GONE);
            holder.image.setBackground(null);
        }

        //Bloque le clic sur la vue lorsqu'on est en mode édition et que l'on n'a pas clique sur le bouton pour ajouter une station
        if (edition && appVersion != null) {
            // In edition mode app tiles ignore clicks on the tile itself. Only their close button
            // still reports, while the add tile stays clickable.
            holder.itemView.setOnClickListener(null);
        } else {
            //Autorise le clic sur la vue
            holder.itemView.setOnClickListener(holder);
        }
    }

    /**
     * Change la liste des villes
     *
     * @param applications nouvelles applications
     */
    public void setApps(final List<AppVersion> applications) {
        /*
         * Ajoute l'objet nul pour ajouter une nouvelle application à la liste
         * On ajoute l'application sélectionné en deuxième objet de la liste
         */
        final List<AppVersion> apps = new ArrayList<>();
        // Index 0 is always the null "add" entry.
        apps.add(null);
        // applications must not be null and must not contain null.
        for(final AppVersion version: applications) {
            if(version.getId() == this.appId) {
                // The selected app goes right after the add tile. This uses the current appId, so
                // setSelectedApp must run before setApps to affect the order.
                apps.add(1, version);
            } else {
                apps.add(version);
            }
        }
        //Applique les applications
        replaceAll(apps);
    }

    /**
     * Active ou désactive le mode édition. Raffraichit également la liste
     *
     * @param edition {@code true} pour activer le mode édition
     */
    void setEdition(final boolean edition) {
        // Rebinds every tile, toggling close buttons and tile click listeners.
        this.edition = edition;

        notifyDataSetChanged();
    }

    /**
     * Sélectionne la bonne application
     * @param appId id de l'application sélectionné
     */
    void setSelectedApp(final int appId) {
        // Only the highlight is refreshed. The order is changed by the next setApps call.
        this.appId = appId;

        //Mise à jour
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView name;
        final View close;

        ViewHolder(final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            close = itemView.findViewById(R.id.close);
            // The close button and, outside edition mode, the whole tile both report through this
            // listener with the same position. The clicked view is not passed on.
            close.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            fireOnClick(getAdapterPosition());
        }
    }
}
