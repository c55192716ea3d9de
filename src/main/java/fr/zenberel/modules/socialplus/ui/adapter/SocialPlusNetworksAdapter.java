/*
 * Lists the networks of a social source, one row each, with the name and an icon fetched by
 * Picasso. The icon URL is the prefix made by buildUrl followed by the network's type. buildUrl
 * has to run before rows are bound; otherwise iconUrl is still null, and string concatenation
 * turns it into a URL starting with "null". A tap on a row reports its position through
 * fireOnClick.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.Network;

import java.util.Locale;

/**
 * The networks of a social source: each with its name and its icon, served by the CMS for the
 * source.
 */
public class SocialPlusNetworksAdapter extends ArrayListRecyclerAdapter<Network, SocialPlusNetworksAdapter.ViewHolder> {

    /**
     * The shared prefix for icon URLs, set only by buildUrl; the network type is appended to it
     * for each row.
     */
    private String iconUrl;

    /**
     * Builds the icon URLs for the networks of that source.
     */
    public void buildUrl(long sourceId) {
        // With sourceId 12 the prefix is the configured root URL followed by
        // /modulesocialplus/12/icon/. Locale.US keeps the digits ASCII whatever the device locale.
        iconUrl = ClientConfig.getInstance().rootUrl + String.format(Locale.US, "/modulesocialplus/%d/icon/", sourceId);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_socialplus_network_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Network network = getItem(position);
        holder.name.setText(network.getName());
        // A network of type twitter thus loads …/modulesocialplus/12/icon/twitter. The placeholder
        // drawable shows while the image loads.
        Picasso.get().load(iconUrl + network.getType())
                .placeholder(R.drawable.lp_socialplus_network)
                .into(holder.icon);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireOnClick(getAdapterPosition());
                }
            });
        }
    }
}
