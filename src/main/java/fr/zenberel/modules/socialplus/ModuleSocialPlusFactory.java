/*
 * Supplies the socialplus screens. buildFragmentBuilder opens the network list with the source's
 * "networks" object read as a list of Network. getNetworkFragment picks a feed screen for a single
 * network, and only Twitter networks, matched by type without regard to case, get one.
 */
package fr.zenberel.modules.socialplus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworkTwitterFragment_;
import fr.zenberel.modules.socialplus.ui.SocialPlusNetworksFragment_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Module factory registered under the "socialplus" key: the networks of the source's "networks".
 */
public class ModuleSocialPlusFactory extends BaseModuleFactory {

    @NonNull
    @Override
    public String getKey() {
        return "socialplus";
    }

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // The anonymous TypeReference subclass keeps the generic ArrayList<Network> type, so
        // Jackson reads the object as a list of typed networks.
        return SocialPlusNetworksFragment_.builder().networks(source.getObject("networks", new TypeReference<ArrayList<Network>>() {
        }));
    }

    /**
     * The feed screen of a network that has one, null otherwise.
     */
    @Nullable
    public static FragmentBuilder<?, ? extends AbstractModuleFragment> getNetworkFragment(@NonNull Network network) {
        // Calling equalsIgnoreCase on the constant lets a null network type simply fail to match.
        if (Network.TYPE_TWITTER.equalsIgnoreCase(network.getType())) {
            return SocialPlusNetworkTwitterFragment_.builder().network(network).overrideTitle(network.getName());
        }
        return null;
    }
}
