/*
 * A tile that cycles through the items of an attached RecyclerView adapter in a ViewFlipper, with
 * an optional page indicator. setAdapter registers an observer, so every adapter change rebuilds
 * all flipper pages on the main thread. The in-animation listener refreshes the indicator each
 * time a page finishes sliding in. The loading bar is shown when content is bound and hidden once
 * the adapter reports at least one item.
 */
package fr.zenberel.modules.common.widget;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.common.utils.Logger;

public class FlippingWidgetView extends StaticWidgetView implements Animation.AnimationListener {

    public static final int DEFAULT_MAX_ITEMS = 4;

    @Nullable
    public final Indicator indicator;

    public final ViewFlipper flipper;

    /**
     * A single observer instance, so the same object can be unregistered when the adapter is
     * replaced.
     */
    private final RecyclerView.AdapterDataObserver observer = new Observer();

    private RecyclerView.Adapter adapter;

    public FlippingWidgetView(@NonNull ViewGroup parent, @NonNull WidgetHolder widgetHolder) {
        this(parent, widgetHolder, R.layout.lp_common_widget_flipping);
    }

    public FlippingWidgetView(@NonNull ViewGroup parent, @NonNull WidgetHolder widgetHolder, @LayoutRes int layout) {
        // The tile's layout id selects the LayoutCfg, while layout is the inner resource that must
        // contain the flipper.
        super(parent, widgetHolder.getTileView().getLayoutId(), layout);
        indicator = itemView.findViewById(R.id.indicator);
        flipper = itemView.findViewById(R.id.flipper);
    }

    @Override
    protected void initContent() {
        super.initContent();
        // Loading stays visible until updateAdapter finds at least one item.
        setLoadingState(true);
        // The flipper must have an in-animation set, or getInAnimation returns null and this
        // throws.
        flipper.getInAnimation().setAnimationListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        updateIndicator();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    private void updateIndicator() {
        if (indicator != null && adapter != null && widgetHolder != null) {
            // The indicator is hidden for zero or one item. With 3 items it shows three indicators
            // and marks the one at the displayed child index.
            indicator.setVisibility(adapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
            indicator.setNumberOfIndicator(adapter.getItemCount());
            indicator.setColor(widgetHolder.getTileView().getTextColor());
            indicator.setPosition(flipper.getDisplayedChild());
        }
    }

    public FlippingWidgetView setAdapter(@Nullable RecyclerView.Adapter adapter) {
        // The old adapter is detached and its pages removed before switching; passing null leaves
        // the flipper empty and stops further updates.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            flipper.removeAllViews();
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            updateAdapter();
        }
        return this;
    }

    protected void updateAdapter() {
        // Every change, whatever its range, rebuilds all pages from scratch. Each item gets a
        // newly created and bound view holder, and flipping restarts only with two or more items.
        // Errors are logged instead of thrown, since this runs in a posted runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    flipper.removeAllViews();
                    flipper.stopFlipping();
                    final int count = adapter.getItemCount();
                    for (int i = 0; i < count; i++) {
                        RecyclerView.ViewHolder viewHolder = adapter.createViewHolder(flipper, adapter.getItemViewType(i));
                        adapter.onBindViewHolder(viewHolder, i);
                        flipper.addView(viewHolder.itemView);
                    }
                    if (FlippingWidgetView.this.adapter.getItemCount() > 0) {
                        setLoadingState(false);
                    }
                    if (FlippingWidgetView.this.adapter.getItemCount() > 1) {
                        flipper.startFlipping();
                    }
                    updateIndicator();
                } catch (Throwable t) {
                    Logger.error("", t);
                }
            }
        });
    }

    /**
     * Maps every kind of adapter notification to a full rebuild.
     */
    class Observer extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            updateAdapter();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateAdapter();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            updateAdapter();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateAdapter();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateAdapter();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateAdapter();
        }
    }
}
