/*
 * Loads up to FlippingWidgetView.DEFAULT_MAX_ITEMS valid items of one source for a flipping
 * dashboard widget, starting from the constructor. load reads the category ids ticked through
 * FilterCategoryDelegate's preference; with none it fetches items straight away, otherwise it
 * first fetches the configuration so loadItems can test category membership. The kept items are
 * handed over on the main thread, while a failed fetch only ends the loading state. Rows show the
 * name in the tile's text color and the item's image.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.BaseWidgetRecyclerAdapter;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Items of a dynamic source for its flipping dashboard widget: at most
 * FlippingWidgetView.DEFAULT_MAX_ITEMS, taken from the categories saved by the module's category
 * filter when there is such a selection.
 */
public class ItemWidgetAdapter extends BaseWidgetRecyclerAdapter<Item, ItemWidgetAdapter.ViewHolder> {

    private final DynamicManager dynamicManager;

    public ItemWidgetAdapter(@NonNull Context context, @NonNull FlippingWidgetView widgetView, @NonNull WidgetHolder widgetHolder) {
        super(widgetView, widgetHolder);
        dynamicManager = DynamicManager_.getInstance_(context);
        // The source id is set before load, so the configuration and items fetched belong to this
        // widget's source.
        dynamicManager.setSourceId(widgetHolder.getSource().getId());
        load();
    }

    private void load() {
        // Loading state is turned on first; both failure callbacks turn it off.
        setLoadingState(true);
        // The same key as the module's category filter and the factory's customization.
        final Set<String> selection = new UserPreferencesManager().getIdentifiers(String.format(
                Locale.US, "dynamic_preference_%d", widgetHolder.getSource().getId()));
        // An empty selection needs no configuration: loadItems gets null and keeps every valid
        // item.
        if (selection.isEmpty()) {
            loadItems(null, selection);
        } else {
            // The selection holds category ids: the configuration tells which items they hold.
            dynamicManager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<Configuration>() {
                @Override
                public void onDataRetrieved(@NonNull Configuration result, boolean usedCache, @Nullable Exception exception) {
                    loadItems(result, selection);
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {
                    // Without the configuration no items are fetched; the widget only leaves its
                    // loading state.
                    setLoadingState(false);
                }
            });
        }
    }

    private void loadItems(@Nullable final Configuration configuration, @NonNull final Set<String> selection) {
        dynamicManager.getItems(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<List<Item>>() {
            @Override
            public void onDataRetrieved(@NonNull List<Item> result, boolean usedCache, @Nullable Exception exception) {
                final List<Item> shown = new ArrayList<>();
                for (Item item : result) {
                    // The cap counts kept items only: with a cap of 5 and three invalid items
                    // among the first eight, the five valid ones among those eight are shown.
                    if (shown.size() >= FlippingWidgetView.DEFAULT_MAX_ITEMS) {
                        break;
                    }
                    // Null items, items without data and items whose data is not valid are
                    // skipped.
                    if (item == null || item.getData() == null || !item.getData().isValid()) {
                        continue;
                    }
                    // A null configuration means no selection, so every remaining item is kept.
                    if (configuration == null || Item.getPredicateInOneCategories(configuration, selection).apply(item)) {
                        shown.add(item);
                    }
                }
                // The fetch callback's thread is not fixed here, so the list change is posted to
                // the main looper, where views may be touched.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        replaceAll(shown);
                    }
                });
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                setLoadingState(false);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dynamic_widget_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Item item = getItem(position);
        holder.name.setText(item.getName());
        // The tile view's text color keeps names readable on the tile's background.
        holder.name.setTextColor(widgetHolder.getTileView().getTextColor());
        String imageUrl = item.getData() == null ? null : item.getData().getImageURL();
        if (StringUtils.hasLength(imageUrl)) {
            // Remote images fill the image view, cropped at the center, with the local placeholder
            // while loading; without a URL the placeholder is set directly, which also clears a
            // recycled row's image.
            Picasso.get().load(imageUrl).fit().centerCrop().placeholder(R.drawable.widget_placeholder).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.widget_placeholder);
        }
    }

    /**
     * Holds the row's name and image views, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final ImageView image;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
        }
    }
}
