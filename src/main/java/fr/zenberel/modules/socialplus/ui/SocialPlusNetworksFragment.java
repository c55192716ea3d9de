/*
 * Shows the list of networks passed in as a fragment argument and opens a network-specific
 * fragment when one is tapped. afterViews hands sourceId to the manager and adapter, fills the
 * adapter, turns off pull-to-refresh because load does nothing, and sets the DATA state directly.
 * A tap asks ModuleSocialPlusFactory for a builder; when it returns null, the tap is ignored.
 */
package fr.zenberel.modules.socialplus.ui;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.socialplus.ModuleSocialPlusFactory;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworksAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.api.builder.FragmentBuilder;

@EFragment
public class SocialPlusNetworksFragment
        extends BaseRecyclerViewFragment 
		implements ArrayListRecyclerAdapter.OnClickListener<Network> {

    @FragmentArg
    ArrayList<Network> networks;

    @Bean
    SocialPlusManager socialPlusManager;

    /**
     * Created once per fragment instance, not per view; afterViews uses replaceAll, so a recreated
     * view shows the list again without duplicates.
     */
    private final SocialPlusNetworksAdapter adapter = new SocialPlusNetworksAdapter();

    @Override
    protected void afterViews() {
        socialPlusManager.setSourceId(sourceId);
        adapter.buildUrl(sourceId);
        adapter.setOnClickListener(this);
        adapter.replaceAll(networks);
        recyclerView.setAdapter(adapter);
        setEnabledSwipeRefreshLayout(false);
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
    }

    @Override
    public void onItemClick(int position, Network item) {
        FragmentBuilder builder = ModuleSocialPlusFactory.getNetworkFragment(item);
        if (builder != null) {
            startFragment(builder);
        }
    }

    /**
     * Left empty because the list comes entirely from the networks argument, so a cache strategy
     * has nothing to fetch.
     */
    @Override
    protected void load(int cacheStrategy) {
    }

    @Override
    protected String getDefaultTitle() {
        // No default title is supplied here.
        return null;
    }
}
