/*
 * Lists the saved favourite items and opens an item's screen on tap. afterViews applies the
 * optional empty text, attaches the adapter and loads. onResume reloads once the state delegate
 * exists, so changes made on other screens show up. Loading is synchronous: the adapter is
 * refilled from FavoriteUserPreferenceManager, and the state is DATA or EMPTY by item count.
 * Swipe-to-refresh is turned off.
 */
package fr.zenberel.modules.favourites.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.favourites.R;
import fr.zenberel.modules.favourites.core.FavoriteUserPreferenceManager;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * The items kept by FavoriteUserPreferenceManager. A tap opens the item's screen.
 */
@EFragment
public class FavoriteListFragment
        extends BaseRecyclerViewFragment
        implements ArrayListRecyclerAdapter.OnClickListener<BaseItem> {

    /**
     * Optional text for the empty state, replacing the layout's own; given through the fragment
     * builder.
     */
    @FragmentArg
    LocalizedString emptyMessage;

    /**
     * One adapter per fragment instance; afterViews sets this fragment as its click listener and
     * attaches it to the RecyclerView.
     */
    private final FavoriteAdapter adapter = new FavoriteAdapter();

    @Override
    protected void afterViews() {
        setEnabledSwipeRefreshLayout(false);
        if (emptyMessage != null) {
            ((TextView) getView().findViewById(R.id.lp_common_state_empty)).setText(emptyMessage.get());
        }
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        // load ignores its argument; 0 only fills the signature.
        load(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourites may have changed on another screen while this one was hidden.
        if (stateDelegate != null) {
            // load calls stateDelegate, so this skips reloading while it is still unset.
            load(0);
        }
    }

    @Override
    protected void load(int cacheStrategy) {
        // replaceAll swaps the whole list for the current favourites, so removed favourites
        // disappear too.
        adapter.replaceAll(FavoriteUserPreferenceManager.getFavoriteItems(getContext()));
        // For example, with no favourites the count is 0 and the state becomes EMPTY, showing
        // emptyMessage if one was given.
        stateDelegate.setState(adapter.getItemCount() > 0 ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_favourites_title);
    }

    @Override
    public void onItemClick(int position, BaseItem item) {
        // The tapped item is handed to the base class's redirect, which opens that item's screen.
        redirectDataModel(item);
    }

    /**
     * Rows of BaseItem showing the name and an image; a row tap goes through fireOnClick to the
     * fragment's onItemClick.
     */
    static class FavoriteAdapter extends ArrayListRecyclerAdapter<BaseItem, FavoriteAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_favourites_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BaseItem item = getItem(position);
            holder.name.setText(item.getName());
            // With no image URL (null or empty) the placeholder is set directly. With a URL,
            // Picasso shows the placeholder until the image arrives. Both branches replace
            // whatever image a recycled row showed before.
            if (StringUtils.hasLength(item.getImageURL())) {
                Picasso.get().load(item.getImageURL()).placeholder(R.drawable.lp_favourites_placeholder).into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.lp_favourites_placeholder);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final ImageView image;

            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                image = itemView.findViewById(R.id.image);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it matches the row's current
                        // place in the list rather than the one it had when bound.
                        fireOnClick(getAdapterPosition());
                    }
                });
            }
        }
    }
}
