package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheStrategy;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A module screen showing a list with pull-to-refresh and the loading, empty and error states.
 * Subclasses fill the list in {@link #afterViews()} and fetch in {@link #load(int)}.
 */
@EFragment
public abstract class BaseRecyclerViewFragment extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById
    protected RecyclerView recyclerView;

    @ViewById
    protected SwipeRefreshLayout swipe;

    protected UIStateDelegate stateDelegate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_common_recycler_view, container, false);
    }

    /**
     * Called by the `_` class once the views are bound: sets up the list, the refresh and the
     * states, then starts the screen with {@link #afterViews()}.
     */
    protected void configureSwipeRefreshLayout() {
        if (recyclerView != null && recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        if (swipe != null) {
            swipe.setOnRefreshListener(this);
        }
        stateDelegate = new UIStateDelegate() {
            @Override
            public void setState(@NonNull UIState state) {
                // A pull-to-refresh keeps the shown list under the refresh spinner.
                if (state == UIState.LOADING && getState() == UIState.DATA && swipe != null && swipe.isRefreshing()) {
                    return;
                }
                super.setState(state);
                if (state != UIState.LOADING && swipe != null) {
                    swipe.setRefreshing(false);
                }
            }
        };
        stateDelegate.setViews(getView(), swipe != null ? R.id.swipe : R.id.recyclerView);
        stateDelegate.setOnRetryListener(new Runnable() {
            @Override
            public void run() {
                load(CacheStrategy.ASYNC_IF_NEEDED);
            }
        });
        afterViews();
    }

    protected abstract void afterViews();

    /**
     * Fetches the screen's data with the given cache strategy.
     */
    protected abstract void load(int cacheStrategy);

    @Override
    public void onRefresh() {
        load(CacheStrategy.CACHE_THEN_ASYNC);
    }

    protected void setEnabledSwipeRefreshLayout(boolean enabled) {
        if (swipe != null) {
            swipe.setEnabled(enabled);
        }
    }
}
