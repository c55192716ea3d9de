/*
 * A tile bound to a single item. initContent clears the item, shows the empty state and posts
 * refreshData; the subclass then calls setItem, which ends the loading state and posts showItem to
 * paint title, description, picture and background from the item. Once the item carries data,
 * hasCustomClickActions turns true and DashboardFragment calls customClickActions instead of
 * opening the module.
 */
package fr.zenberel.modules.common.item.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.StaticWidgetView;

/**
 * Dashboard tile showing one item of its source: title, description and picture. Subclasses fetch
 * the item in {@link #refreshData()}, which runs once the tile is bound, and pass it to
 * {@link #setItem(DynamicItem)}. A tap opens the item's own screen.
 */
public abstract class ItemWidgetView extends StaticWidgetView {

    @Nullable
    public TextView title;
    @Nullable
    public TextView description;
    @Nullable
    public ImageView image;

    @Nullable
    private DynamicItem item;

    public ItemWidgetView(@NonNull ViewGroup container, @NonNull TileView tileView) {
        super(container, tileView.getLayoutId(), R.layout.lp_common_item_widget);
        // Each view may be absent from the tile's layout, so all three are nullable and showItem
        // checks each before use.
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
        image = itemView.findViewById(R.id.image);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Cleared first so a reused view does not show the previous tile's item while the new one
        // loads.
        item = null;
        showItem();
        // Posted, so that subclasses finish their own initContent before the first fetch.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    /**
     * Fetches the item; calls {@link #setItem(DynamicItem)} with it.
     */
    protected abstract void refreshData();

    public void setItem(@Nullable DynamicItem item) {
        this.item = item;
        setLoadingState(false);
        // Only the view update is posted, so setItem may be called from a fetch that ends off the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showItem();
            }
        });
    }

    @Nullable
    public DynamicItem getItem() {
        return item;
    }

    private void showItem() {
        // A local copy keeps one pass on one item even if setItem replaces the field meanwhile.
        DynamicItem shown = item;
        if (title != null) {
            title.setText(shown == null ? null : shown.getTitle());
            // Hidden when there is no item or its title is empty.
            title.setVisibility(shown != null && StringUtils.hasLength(shown.getTitle()) ? View.VISIBLE : View.GONE);
            if (shown != null) {
                title.setTextColor(shown.getDataTextColor());
            }
        }
        if (description != null) {
            description.setText(shown == null ? null : StringUtils.fromHtml(shown.getDescription()));
            description.setVisibility(shown != null && StringUtils.hasLength(shown.getDescription()) ? View.VISIBLE : View.GONE);
            if (shown != null) {
                description.setTextColor(shown.getDataTextColor());
            }
        }
        if (image != null) {
            // Cancelling first keeps an earlier, slower load from landing in a reused ImageView.
            Picasso.get().cancelRequest(image);
            // The background URL wins and the icon is the fallback: an empty background URL with
            // an icon set loads the icon.
            String url = shown == null ? null : (StringUtils.hasLength(shown.getBackgroundURL()) ? shown.getBackgroundURL() : shown.getIcon());
            if (StringUtils.hasLength(url)) {
                image.setVisibility(View.VISIBLE);
                Picasso.get().load(url).placeholder(R.drawable.widget_placeholder).fit().centerCrop().into(image);
            } else {
                image.setImageDrawable(null);
                image.setVisibility(View.GONE);
            }
        }
        // A colour of 0 leaves the current background as it is.
        if (shown != null && shown.getDataBackgroundColor() != 0) {
            itemView.setBackgroundColor(shown.getDataBackgroundColor());
        }
    }

    @Override
    public boolean hasCustomClickActions() {
        // True only once an item with data is shown.
        return item != null && item.getData() != null;
    }

    /**
     * Opens the shown item's screen.
     */
    @Override
    public void customClickActions(ModuleFragmentListener moduleFragmentListener) {
        BaseItem data = item == null ? null : item.getData();
        if (data == null) {
            return;
        }
        // A null screen from the configuration means the data has none to open, and the tap does
        // nothing.
        Object ui = Config.getInstance().getDataModelUi(itemView.getContext(), data, false, null);
        if (ui != null) {
            Config.showUi(moduleFragmentListener, ui);
        }
    }
}
