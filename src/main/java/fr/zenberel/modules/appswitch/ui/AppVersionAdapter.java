/*
 * Binds each AppVersion of the list to a row showing its logo, its name, its distance from the
 * user and a button whose label and tint tell whether the app is among the selected ones. Rows
 * read two pieces of adapter state: the set of selected ids, rebuilt by refreshSelectedApps from
 * ConfigLoaderManager, and the optional user location, set by setUserLocation, which also reorders
 * the list. Both setters end with notifyDataSetChanged so every visible row is rebound with the
 * new state. A click anywhere on a row sends its adapter position to fireOnClick.
 */
package fr.zenberel.modules.appswitch.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

/**
 * Adaptateur pour une liste d'application
 */
class AppVersionAdapter extends ArrayListRecyclerAdapter<AppVersion, AppVersionAdapter.ViewHolder> {

    /**
     * Resource id of the host app's "ic_launcher" mipmap, or 0 when the lookup finds none; it is
     * only used as the logo placeholder when non-zero.
     */
    private final int placeHolder;

    /**
     * Liste des applications sélectionnées
     * La clé représente l'id l'application, la valeur indique si la station est sélectionnée et n'est jamais fausse
     */
    private final SparseBooleanArray selectedApps =new  SparseBooleanArray();

    /**
     * Position de l'utilisateur, utilisée pour trier les résultats et afficher les distances
     */
    @Nullable
    private Location userLocation;

    /**
     * Correspond à l'adaptateur pour la liste des applications d'un même produit
     *
     * @param context contect
     */
    AppVersionAdapter(@NonNull final Context context) {
        // The name is looked up in the running app's own package rather than through R, so each
        // host app supplies its own launcher icon; getIdentifier returns 0 when no such resource
        // exists.
        placeHolder = context.getResources().getIdentifier("ic_launcher",
                "mipmap", context.getPackageName());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params of the root are resolved.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_appswitch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final AppVersion appVersion = getItem(position);

        // Only a non-empty logo URL is loaded, scaled down but never up to a square of the list
        // image height; otherwise the drawable is cleared so a recycled row does not keep the
        // previous app's logo.
        if (StringUtils.hasLength(appVersion.getLogoURL())) {
            //noinspection ConstantConditions
            RequestCreator creator = Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(holder.image.getContext(), appVersion.getLogoURL()))
                    .resizeDimen(R.dimen.lp_common_list_item_image_height, R.dimen.lp_common_list_item_image_height)
                    .onlyScaleDown();
            if (placeHolder != 0) {
                creator.placeholder(placeHolder);
            }
            creator.into(holder.image);
        } else {
            //noinspection ConstantConditions
            holder.image.setImageDrawable(null);
        }

        //noinspection ConstantConditions
        holder.name.setText(appVersion.getName());

        // Without a location the text is cleared instead of left as is, so a recycled row does not
        // show the distance of another app.
        if (userLocation == null) {
            //noinspection ConstantConditions
            holder.distance.setText(null);
        } else {
            //noinspection ConstantConditions
            holder.distance
                    .setText(LocationUtils.formattedDistanceFromUser(holder.distance.getContext(),
                            LocationUtils.distance(appVersion.getLatitude(), appVersion.getLongitude(),
                                    userLocation.getLatitude(), userLocation.getLongitude())));
        }

        // SparseBooleanArray.get returns false for absent keys, so only ids loaded by
        // refreshSelectedApps get the "added" label and the fixed green tint; all others get the
        // "chose" label tinted with the theme's primary color.
        if (selectedApps.get(appVersion.getId())) {
            //noinspection ConstantConditions
            holder.button.setText(R.string.lp_app_switch_added);
            //noinspection ConstantConditions
            ViewCompat.setBackgroundTintList(holder.button, ColorStateList.valueOf(0xFF66CC00));
        } else {
            //noinspection ConstantConditions
            holder.button.setText(R.string.lp_app_switch_chose);
            ViewCompat.setBackgroundTintList(holder.button, ColorStateList.valueOf(ResourceUtil.getColor(holder.button.getContext(),
                    R.attr.zenberel_color_primary)));
        }
    }

    /**
     * Rafraichit la liste des applications sélectionnées
     */
    public void refreshSelectedApps() {
        // Clearing first drops ids that are no longer selected; without it a deselected app would
        // still show as added.
        selectedApps.clear();

        // A null result leaves the set empty, so every row shows as not selected.
        final List<Integer> selectedAppIds = ConfigLoaderManager.getSelectedAppIds();

        if (selectedAppIds != null) {
            for (final Integer appId : selectedAppIds) {
                // append is fastest for ascending keys but falls back to a normal put otherwise,
                // so any order works and a duplicate id just stores true again.
                selectedApps.append(appId, true);
            }
        }
        //Rafraichit la liste
        notifyDataSetChanged();
    }

    /**
     * Change la position de l'utilisateur et met à jour l'affichage
     *
     * @param userLocation position de l'utilisateur
     */
    public void setUserLocation(@Nullable final Location userLocation) {
        //Trie la liste par rapport à la position de l'utilisateur
        this.userLocation = userLocation;
        // The list is reordered before notifying, so rows rebind in the new order and with the new
        // distances in one pass; the comparator is built from the same location, which may be
        // null.
        sort(CollectionUtils.getDistanceComparator(userLocation));
        //Applique les modifications à l'adaptateur
        notifyDataSetChanged();
    }

    /**
     * Holds the four views of a row, looked up once when the row is created, and forwards clicks
     * on the whole row.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView name;
        final TextView distance;
        final AppCompatTextView button;

        ViewHolder(final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            distance = itemView.findViewById(R.id.distance);
            button = itemView.findViewById(R.id.button);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // getAdapterPosition gives the row's current place in the list and can be NO_POSITION
            // (-1) while the holder is being removed.
            fireOnClick(getAdapterPosition());
        }
    }
}
