/*
 * Shows the feed of one social network. afterViews fills the header from the network argument,
 * installs the adapter and asks SocialPlusManager for the items, cache first and then a fresh
 * load. Results come back through the CacheCallback methods. Data goes to updateAdapter on the UI
 * thread, which replaces the rows and sets the EMPTY or DATA state, while a failure goes to the
 * state delegate's error view. A tap on the header or on a post builds a common Network model and
 * passes it to redirectDataModel.
 */
package fr.zenberel.modules.socialplus.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkTwitterAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The feed of one network: a header with the network's action label, then its posts. A tap on a
 * post opens its link, a tap on the header the network's page.
 */
@EFragment
public class SocialPlusNetworkTwitterFragment
        extends BaseRecyclerViewFragment
        implements CacheManager.CacheCallback<ArrayList<Item>>,
        ArrayListRecyclerAdapter.OnClickListener<Item> {

    /**
     * Declared with its full name because the imported Network is the common item model used for
     * redirects, not this feed's network.
     */
    @FragmentArg
    fr.zenberel.modules.socialplus.core.model.Network network;

    @Bean
    SocialPlusManager socialPlusManager;

    @Bean
    SocialPlusNetworkTwitterAdapter adapter;

    @ViewById
    LinearLayout background;

    @ViewById
    TextView actionLabel;

    @ViewById
    TextView optionalInformation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_socialplus_feed, container, false);
    }

    @Override
    protected void afterViews() {
        // The manager gets the inherited source id before any request is made, because
        // retrieveItems depends on that source.
        socialPlusManager.setSourceId(sourceId);
        actionLabel.setText(network.getActionLabel());
        optionalInformation.setText(network.getOptionalInformation());
        // The optional information line is hidden when its text is null or empty, so the header
        // does not keep a blank row.
        optionalInformation.setVisibility(StringUtils.hasLength(network.getOptionalInformation()) ? View.VISIBLE : View.GONE);
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        // Called last, so the header and adapter are ready before any result arrives.
        load(CacheStrategy.CACHE_THEN_ASYNC);
    }

    @Override
    protected void load(int cacheStrategy) {
        // The loading state is set before the request; each callback then replaces it with data,
        // empty or error.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        socialPlusManager.retrieveItems(network, cacheStrategy, this);
    }

    @Override
    protected String getDefaultTitle() {
        // Guards against a missing argument, giving no title instead of failing.
        return network != null ? network.getName() : null;
    }

    @Override
    public void onDataRetrieved(@NonNull ArrayList<Item> data, boolean fromCache, @Nullable Exception e) {
        // The fromCache flag and the exception are ignored, so a cached result is shown the same
        // way as a fresh one.
        updateAdapter(data);
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        stateDelegate.error(e);
    }

    @UiThread
    void updateAdapter(List<? extends Item> data) {
        adapter.replaceAll(data);
        // An empty list shows the EMPTY state rather than an empty list of rows.
        stateDelegate.setState(data.isEmpty() ? UIStateDelegate.UIState.EMPTY : UIStateDelegate.UIState.DATA);
    }

    @Click
    void background() {
        redirectDataModel(new Network(network.getName(), network.getUrl(), true));
    }

    @Override
    public void onItemClick(int position, Item item) {
        // The post's author serves as the name and the post's own link as the URL.
        redirectDataModel(new Network(item.getAuthor(), item.getUrl(), true));
    }
}
