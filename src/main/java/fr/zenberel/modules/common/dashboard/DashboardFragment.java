/*
 * Builds the root screen from the first configured dashboard. onViewCreated loads the Dashboard,
 * sets up a grid whose span per tile comes from TileUtil, and calls refresh, which copies the
 * dashboard's visible widget holders into the tiles list that the adapter, the span lookup and the
 * drag callback all read. Adding or removing a tile changes the Dashboard first and then
 * refreshes; a drag moves entries in tiles and, when it ends, saveOrder writes the shown order
 * back. The host activity must implement ModuleFragmentListener, as taps and onResume cast it to
 * that.
 */
package fr.zenberel.modules.common.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.data.Dashboard;
import fr.zenberel.modules.common.dashboard.data.DashboardCustomization;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The app's root screen: the configuration's dashboard, its visible widgets as a grid of tiles.
 * A tap opens the tile's module. In EDIT mode tiles can be added and removable ones removed; in
 * EDIT and MOVE modes a long press drags a tile to another place.
 */
public class DashboardFragment extends Fragment {

    /**
     * Each change to this list is followed by an adapter notification, so the grid and the list
     * keep the same positions.
     */
    private final List<WidgetHolder> tiles = new ArrayList<>();
    private final TileAdapter adapter = new TileAdapter();
    /**
     * Set in onViewCreated; the adapter, span lookup and callbacks all read it and only run after
     * that.
     */
    private Dashboard dashboard;
    private View addButton;
    private int columns;
    private int margin;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_dashboard_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first dashboard of the configuration; DashboardManager falls back the same way.
        List<DashboardConfiguration> configurations = Config.getInstance().getDashboards();
        int reference = CollectionUtils.hasItems(configurations) ? (int) configurations.get(0).reference : -1;
        dashboard = DashboardManager.getInstance().getDashboard(view.getContext(), reference);
        view.setBackgroundColor(dashboard.getConfiguration().backgroundColor);

        // The column count is kept because both the span lookup and the tile height in
        // onBindViewHolder divide the grid by it.
        columns = TileUtil.getColumnsNumber(view.getContext());
        margin = getResources().getDimensionPixelSize(R.dimen.lp_dashboard_tile_margin);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                WidgetHolder tile = tiles.get(position);
                // Span is the tile's width times its size multiplier, capped at the column count:
                // with 4 columns, width 3 and multiplier 2, min(4, 6) gives 4 spans.
                return Math.min(columns, TileUtil.getSizeMultiplier(tile, dashboard.getDefaultRowHeight(), columns) * tile.getWidth());
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.dashboard_recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Only MOVE and EDIT get the drag helper; in OFF mode a long press does nothing.
        if (dashboard.getConfiguration().customization != DashboardCustomization.OFF) {
            new ItemTouchHelper(new DragCallback()).attachToRecyclerView(recyclerView);
        }

        addButton = view.findViewById(R.id.dashboard_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        // Runs last because refresh sets the visibility of addButton, which must already be found.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from a module: the app's name again
        ((ModuleFragmentListener) getActivity()).setModuleTitle(getString(R.string.app_name));
    }

    /**
     * Rebuilds the whole tile list from the dashboard and redraws every tile; used after each add
     * or remove so the grid shows what the dashboard now stores.
     */
    private void refresh() {
        tiles.clear();
        tiles.addAll(dashboard.getVisibleWidgetHolders());
        adapter.notifyDataSetChanged();
        addButton.setVisibility(dashboard.showAddButton() ? View.VISIBLE : View.GONE);
    }

    private void showAddDialog() {
        // Kept final so the index the dialog reports picks from the same list the titles were
        // built from.
        final List<WidgetHolder> candidates = dashboard.getInvisibleWidgetHolders();
        String[] titles = new String[candidates.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = candidates.get(i).getTitle();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_dashboard_add)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dashboard.addVisibleWidget(candidates.get(which));
                        refresh();
                    }
                })
                .show();
    }

    private void openTile(@NonNull BaseWidgetView widgetView, @NonNull WidgetHolder tile) {
        ModuleFragmentListener listener = (ModuleFragmentListener) getActivity();
        // getActivity gives null when the fragment is detached; the tap is then dropped.
        if (listener == null) {
            return;
        }
        // A widget that handles its own tap, such as ItemWidgetView with a loaded item, goes
        // first; otherwise the source's factory builds the module screen, and a null builder
        // leaves the tap without effect.
        if (widgetView.hasCustomClickActions()) {
            widgetView.customClickActions(listener);
        } else {
            FragmentBuilder<?, ? extends AbstractModuleFragment> builder = tile.getSource().getFactory()
                    .buildModuleFragmentBuilder(getActivity(), tile.getSource(), tile.getTitle());
            if (builder != null) {
                Config.showUi(listener, builder);
            }
        }
    }

    /**
     * Saves the order shown after a drag: each tile's new place becomes its order.
     */
    private void saveOrder() {
        // Each tile is copied into a WidgetWrapper with its place as order, so the holders in
        // tiles keep their own order: dragging C to the front of A, B, C sends C 0, A 1, B 2.
        List<WidgetWrapper> edited = new ArrayList<>();
        for (int i = 0; i < tiles.size(); i++) {
            WidgetWrapper wrapper = new WidgetWrapper(tiles.get(i));
            wrapper.setOrder(i);
            edited.add(wrapper);
        }
        dashboard.reOrder(edited);
    }

    /**
     * Joins the inflated tile frame with the widget view built for it and the frame's remove
     * button.
     */
    static class TileHolder extends RecyclerView.ViewHolder {
        final BaseWidgetView widgetView;
        final View remove;

        TileHolder(@NonNull ViewGroup frame, @NonNull BaseWidgetView widgetView) {
            super(frame);
            this.widgetView = widgetView;
            // under the remove button
            frame.addView(widgetView.itemView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            remove = frame.findViewById(R.id.dashboard_tile_remove);
        }
    }

    private class TileAdapter extends RecyclerView.Adapter<TileHolder> {

        // One view type per widget holder: each view is built by the holder's factory for it.
        private final List<WidgetHolder> viewTypes = new ArrayList<>();

        @Override
        public int getItemCount() {
            return tiles.size();
        }

        /**
         * Uses each holder's identity as its view type: a holder seen for the first time is
         * appended and gets its index, so a view built by one holder's factory is only rebound to
         * that same holder. With tiles A, B, A gets 0 and B gets 1, and they keep them after a
         * drag; entries stay for the adapter's life.
         */
        @Override
        public int getItemViewType(int position) {
            WidgetHolder tile = tiles.get(position);
            for (int i = 0; i < viewTypes.size(); i++) {
                if (viewTypes.get(i) == tile) {
                    return i;
                }
            }
            viewTypes.add(tile);
            return viewTypes.size() - 1;
        }

        @NonNull
        @Override
        public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            WidgetHolder tile = viewTypes.get(viewType);
            ViewGroup frame = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dashboard_tile, parent, false);
            // The widget view comes from the factory of the tile's own module, built inside the
            // frame.
            return new TileHolder(frame, tile.getSource().getFactory().buildWidgetView(tile, frame));
        }

        @Override
        public void onBindViewHolder(@NonNull final TileHolder holder, int position) {
            final WidgetHolder tile = tiles.get(position);
            // As StaticTileAdapter: a grid unit is the screen width over the columns.
            int height = holder.itemView.getResources().getDisplayMetrics().widthPixels / columns * tile.getHeight()
                    * TileUtil.getSizeMultiplier(tile, dashboard.getDefaultRowHeight(), columns) - (margin * 2);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.setMargins(margin, margin, margin, margin);
            holder.itemView.setLayoutParams(params);
            holder.widgetView.init(tile);
            holder.widgetView.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTile(holder.widgetView, tile);
                }
            });
            // The remove button shows only in EDIT mode and only for tiles whose TileView says
            // they may be removed.
            boolean removable = dashboard.getConfiguration().customization == DashboardCustomization.EDIT
                    && tile.getTileView() != null && tile.getTileView().isRemovable();
            holder.remove.setVisibility(removable ? View.VISIBLE : View.GONE);
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal goes by uuid, then refresh rebuilds the list from the dashboard.
                    dashboard.removeVisibleWidget(tile.getUuid());
                    refresh();
                }
            });
        }
    }

    class DragCallback extends ItemTouchHelper.SimpleCallback {

        DragCallback() {
            // Tiles may be dragged in all four directions; the 0 turns swiping off, so onSwiped is
            // never reached.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // Moving the entry keeps tiles in step with the screen: moving 0 to 2 in A, B, C gives
            // B, C, A.
            tiles.add(to, tiles.remove(from));
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // clearView runs once the dragged tile is released, so the order is saved once per
            // gesture rather than at each step of it.
            super.clearView(recyclerView, viewHolder);
            // the drag ended
            saveOrder();
        }
    }
}
