/*
 * A dashboard tile that shows one article item from its source. initContent gives the article
 * manager the tile's source, and refreshData requests that source's items with a cache-then-async
 * strategy and shows the first item. When a non-cached result arrives and the item allows
 * refreshing, refreshData is scheduled again after a delay, so refreshes form a chain. Callbacks
 * and the scheduled task reach the tile only through a weak reference, so a pending request or
 * timer does not keep the tile alive.
 */
package fr.zenberel.modules.article.ui.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import fr.zenberel.modules.article.core.ArticleManager;
import fr.zenberel.modules.article.core.ArticleManager_;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.item.widget.ItemWidgetView;
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

public class ArticleWidgetView extends ItemWidgetView {

    /**
     * Fallback delay of 60000 ms, used when the item gives no positive estimate.
     */
    private static final int DEFAULT_REFRESH_DELAY = 1000 * 60; // 1 minute

    private final ArticleManager articleManager;

    public ArticleWidgetView(@NonNull ViewGroup container, @NonNull TileView tileView) {
        super(container, tileView);
        articleManager = ArticleManager_.getInstance_(container.getContext());
    }

    @Override
    protected void initContent() {
        super.initContent();
        // The manager is set to this tile's source before any refresh; refreshData also sends the
        // same id in its request.
        articleManager.setSourceId(widgetHolder.getSource().getId());
    }

    @Override
    protected void refreshData() {
        setLoadingState(true);

        List<String> ids = new ArrayList<>();
        // The request holds exactly one id: the tile's source id as a string.
        ids.add(String.valueOf(widgetHolder.getSource().getId()));

        final WeakReference weakSelfReference = new WeakReference<>(this);

        articleManager.getGenericItems(ids, CacheStrategy.CACHE_THEN_ASYNC,
                new CacheManager.CacheCallback<List<DynamicItem>>() {
                    @UiThread(propagation = UiThread.Propagation.REUSE)
                    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
                    @Override
                    public void onDataRetrieved(@NonNull List<DynamicItem> dynamicItems, boolean hasCachedData,
                                                @Nullable Exception e) {
                        // The tile has been collected, so the result is dropped.
                        if (weakSelfReference.get() == null) {
                            return;
                        }
                        // An empty result shows nothing and schedules nothing, which ends the
                        // refresh chain.
                        if (!dynamicItems.isEmpty()) {
                            DynamicItem dynamicItem = dynamicItems.get(0);
                            // set item.
                            ((ArticleWidgetView) weakSelfReference.get()).setItem(dynamicItem);

                            // register auto-refresh if needed.
                            if (!hasCachedData && dynamicItem.isRefreshEnabled()) {
                                // Example: an estimate of 30000 gives a delay of 30000 ms, while
                                // an estimate of 0 or less falls back to 60000 ms.
                                int delay = dynamicItem.getDelayUntilEstimatedRefreshTime() > 0 ?
                                        dynamicItem.getDelayUntilEstimatedRefreshTime() : DEFAULT_REFRESH_DELAY;

                                // Each fresh result schedules the next refresh, so refreshes
                                // continue as a chain while results keep arriving. The task holds
                                // the tile through the weak reference alone.
                                ThreadUtils.executeOnBackground(() -> {
                                    // Read once: the tile may be collected between two reads.
                                    ArticleWidgetView self = (ArticleWidgetView) weakSelfReference.get();
                                    if (self == null) {
                                        return;
                                    }
                                    self.refreshData();
                                }, delay);
                            }
                        }
                    }

                    // A failure ends the loading state and schedules no further refresh, so the
                    // chain stops here.
                    @Override
                    public void onDataNotRetrieved(Exception e) {
                        // The same single weak-reference read as in the scheduled task.
                        ArticleWidgetView self = (ArticleWidgetView) weakSelfReference.get();
                        if (self != null) {
                            self.setLoadingState(false);
                        }
                    }
                });
    }
}
