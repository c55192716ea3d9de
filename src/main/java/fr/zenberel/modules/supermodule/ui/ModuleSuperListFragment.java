/*
 * Lists the tiles of a super module and opens the module behind a tapped tile. afterViews installs
 * a TileAdapter and fills it from the moduleItems argument. Pull to refresh runs on a background
 * thread, reloads the configuration, reads this source's tiles again and posts them to
 * onRefreshFinished on the UI thread. A tap looks up the tile's source id in the current Config
 * and starts the fragment built by that source's factory, titled with the tile's title.
 */
package fr.zenberel.modules.supermodule.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.supermodule.ModuleSuperModuleFactory;
import fr.zenberel.modules.supermodule.R;
import fr.zenberel.modules.supermodule.core.model.SuperModuleTile;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The modules grouped by a super module source, one row each. Pull to refresh reloads the
 * configuration and rebuilds the rows from it.
 */
@EFragment
public class ModuleSuperListFragment extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById
    ListView listView;

    @ViewById
    SwipeRefreshLayout swipe;

    @ViewById
    View empty;

    /**
     * Given by the factory. showTiles replaces it with each refreshed list and never leaves it
     * null.
     */
    @FragmentArg
    ArrayList<SuperModuleTile> moduleItems;

    /**
     * Created in afterViews. showTiles uses it, so showTiles must not run before the views are
     * bound.
     */
    private TileAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_supermodule_list, container, false);
    }

    /**
     * Registers this fragment as the refresh listener; swipe may be null if the layout has no such
     * view.
     */
    protected void configureSwipeRefreshLayout() {
        if (swipe != null) {
            swipe.setOnRefreshListener(this);
        }
    }

    @AfterViews
    protected void afterViews() {
        adapter = new TileAdapter(getContext());
        listView.setAdapter(adapter);
        // The empty view shows while the adapter holds no tiles, for example when the source has
        // no moduleItems.
        listView.setEmptyView(empty);
        showTiles(moduleItems);
    }

    private void showTiles(@Nullable ArrayList<SuperModuleTile> tiles) {
        // A null list becomes an empty one, so the field stays non-null for later refreshes.
        moduleItems = tiles != null ? tiles : new ArrayList<SuperModuleTile>();
        // Clearing first makes a refresh replace the rows instead of adding to them.
        adapter.clear();
        adapter.addAll(moduleItems);
    }

    @ItemClick
    void listViewItemClicked(SuperModuleTile tile) {
        Source source = Config.getInstance().getSource(tile.getSourceId());
        // A tile whose source is missing from the current configuration, or has no factory, is
        // ignored.
        if (source == null || source.getFactory() == null) {
            return;
        }
        FragmentBuilder builder = source.getFactory().buildModuleFragmentBuilder(getContext(), source, tile.getTitle());
        // A null builder is skipped, so the tap does nothing.
        if (builder != null) {
            startFragment(builder);
        }
    }

    @Override
    @Background
    public void onRefresh() {
        // This runs on the background thread, but setRefreshingState is a @UiThread method, so the
        // spinner update is posted to the main thread.
        setRefreshingState(true);
        new ConfigLoaderManager(getContext()).loadConfigurationOrTryDownload(new ConfigLoaderManager.OnConfigurationLoaded() {
            @Override
            public void onConfigurationLoaded() {
                // sourceId is this fragment's own inherited source id, looked up again in the
                // freshly loaded Config.
                Source source = Config.getInstance().getSource(sourceId);
                // If the source is gone after the reload, null is passed and the current rows
                // stay.
                onRefreshFinished(source != null ? ModuleSuperModuleFactory.getModuleItems(source) : null);
            }

            @Override
            public void onConfigurationError() {
                // On a load error the rows are kept and only the spinner stops.
                onRefreshFinished(null);
            }
        });
    }

    /**
     * Rebuilds the rows from the reloaded tiles; a failed reload (null) keeps the current ones.
     */
    @UiThread
    @SuppressWarnings("unchecked")
    protected void onRefreshFinished(Object data) {
        if (data != null) {
            showTiles((ArrayList<SuperModuleTile>) data);
        }
        // Runs on both paths, so the spinner never stays on after a refresh.
        setRefreshingState(false);
    }

    @UiThread
    protected void setRefreshingState(boolean isRefreshing) {
        if (swipe != null) {
            swipe.setRefreshing(isRefreshing);
        }
    }

    private static class TileAdapter extends ArrayAdapter<SuperModuleTile> {

        TileAdapter(Context context) {
            super(context, R.layout.lp_supermodule_item);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses the recycled row when the ListView offers one and inflates a new row only
            // otherwise.
            View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.lp_supermodule_item, parent, false);
            SuperModuleTile tile = getItem(position);
            ((TextView) view.findViewById(R.id.title)).setText(tile.getTitle());
            ImageView icon = view.findViewById(R.id.icon);
            RequestCreator request = new ImageConfig(tile.getIconURL()).load(getContext(), true);
            // When ImageConfig returns no request, the default icon is set directly. This also
            // replaces an image left on a reused row.
            if (request != null) {
                request.placeholder(R.drawable.lp_supermodule_icon).into(icon);
            } else {
                icon.setImageResource(R.drawable.lp_supermodule_icon);
            }
            return view;
        }
    }
}
