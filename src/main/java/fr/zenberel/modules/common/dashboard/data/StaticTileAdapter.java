/*
 * Binds tiles into StaticWidgetView holders for a grid RecyclerView. The item height comes from
 * screen width, column count, tile height and TileUtil's size multiplier. The nested
 * SpanSizeLookup gives GridLayoutManager the multiplier times the tile width. Label, icon,
 * background image or background colour all come from the tile's TileView, with images loaded
 * through Picasso RequestCreators.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;

import java.util.List;

public class StaticTileAdapter<D extends TileInterface> extends ArrayListRecyclerAdapter<D, BaseWidgetView> implements TileAdapterInterface {

    /**
     * Subtracted twice from each tile height, once for each side.
     */
    protected final int padding;
    protected final int defaultTileHeight;
    protected final int columnsNumber;

    private StaticTileAdapter<D>.TileSpanSizeLookup spanSizeLookup;

    public StaticTileAdapter(@NonNull Context context, int padding, int defaultTileHeight) {
        this.padding = padding;
        this.defaultTileHeight = defaultTileHeight;
        // The column count is fixed at construction for spans, while setTileSize recomputes it
        // from the item's context.
        this.columnsNumber = TileUtil.getColumnsNumber(context);
        this.spanSizeLookup = new TileSpanSizeLookup();
    }

    @Override
    public List<? extends TileInterface> getData() {
        return getItems();
    }

    @NonNull
    @Override
    public BaseWidgetView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseWidgetView holder = new StaticWidgetView(parent, viewType);
        // A listener is attached only if one is already set when the holder is created.
        // getAdapterPosition is read at click time, so moved items report their current position.
        if (hasOnClickListener()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticTileAdapter.this.fireOnClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout id for the tile's label type, so tiles with the same label
        // type share recycled holders. A tile without tile view takes the base layout.
        TileView tileView = getItem(position).getTileView();
        return tileView != null ? tileView.getLayoutId() : 0;
    }

    protected void setTileSize(View itemView, D tile) {
        // Integer math, left to right. For example, width 1080 with 4 columns gives 270; tile
        // height 6 gives 1620; with multiplier 1 and padding 8, the result is 1604.
        int height = itemView.getContext().getResources().getDisplayMetrics().widthPixels  / TileUtil.getColumnsNumber(itemView.getContext()) * tile.getHeight() * TileUtil.getSizeMultiplier(tile, defaultTileHeight, columnsNumber) - (padding * 2);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseWidgetView holder, int position) {
        D tileInterface = getItem(position);
        TileView tileView = tileInterface.getTileView();
        // A tile without a TileView gets no size or styling, so the holder keeps what it already
        // had.
        if (tileView != null) {
            setTileSize(holder.itemView, tileInterface);

            // The name, icon and background views are each null-checked, since a layout may lack
            // any of them.
            if (holder.name != null) {

                if (StringUtils.hasLength(tileInterface.getName())) {
                    holder.name.setTextColor(tileInterface.getTileView().getTextColor());
                    holder.name.setText(tileInterface.getName());

                    holder.name.setVisibility(View.VISIBLE);
                } else {
                    holder.name.setVisibility(View.GONE);
                }

            }

            if (holder.icon != null) {
                // A missing icon config gives no request and hides the view instead of showing a
                // previous image.
                RequestCreator iconRequestCreator = (tileInterface.getTileView().getIcon() == null) ? null : tileInterface.getTileView().getIcon().load(holder.icon.getContext(), true);

                if (iconRequestCreator != null) {
                    holder.icon.setVisibility(View.VISIBLE);

                    iconRequestCreator.noFade().into(holder.icon);
                } else {
                    holder.icon.setVisibility(View.GONE);
                }

            }

            if (holder.background != null) {

                RequestCreator backgroundRequestCreator = (tileInterface.getTileView().getBackgroundImage() == null) ? null : tileInterface.getTileView().getBackgroundImage().load(holder.background.getContext(), false);

                if (backgroundRequestCreator != null) {
                    // Both branches set the item background, so a recycled holder never keeps the
                    // previous tile's colour. It is made transparent when an image covers it.
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);

                    holder.background.setVisibility(View.VISIBLE);

                    backgroundRequestCreator.noFade().fit().centerCrop().into(holder.background);
                } else {
                    holder.background.setVisibility(View.GONE);
                    holder.itemView.setBackgroundColor(tileView.getBackgroundColor());
                }

            }

        }
    }

    public TileSpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    /**
     * Span equals multiplier times tile width; for example, width 6 with multiplier 1 takes 6
     * spans.
     */
    private class TileSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            try {
                return TileUtil.getSizeMultiplier(getItem(position), defaultTileHeight, columnsNumber) * getItem(position).getWidth();
            } catch (Throwable t) {
                // fallback span when the item can't be read
                return 12;
            }
        }
    }

    public int getColumnsNumber() {
        return columnsNumber;
    }

    public int getDefaultTileHeight() {
        return defaultTileHeight;
    }
}
