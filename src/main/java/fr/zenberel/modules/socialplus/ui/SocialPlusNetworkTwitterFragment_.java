/*
 * Fills in the fields of the Twitter network fragment. It reads the fragment arguments from the
 * Bundle, gets the manager and adapter instances, finds the views once the view exists, and moves
 * UI calls onto the main thread. onCreate installs this instance's OnViewChangedNotifier while
 * init_ registers the fragment, so the notify in onViewCreated reaches onViewChanged, which binds
 * the views and configures the swipe layout. viewDestroyed_ is true before onCreateView and after
 * onDestroyView, and the UI wrapper methods do nothing while it is true. FragmentBuilder_ stores
 * values under the same keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.socialplus.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkTwitterAdapter_;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusNetworkTwitterFragment_ extends SocialPlusNetworkTwitterFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys used by both the FragmentBuilder_ setters and injectFragmentArguments_; if a
     * string changes on only one side, that argument silently stops arriving.
     */
    public static final String NETWORK_ARG = "network";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Root view returned by the base onCreateView; internalFindViewById returns null for every id
     * while this is null.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; onCreate makes it current so that init_ registers the
     * fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so wrapper calls such as setTitle made before onCreateView are dropped rather
     * than touching views that do not exist yet.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the one it replaced; that
        // one is put back after super.onCreate, so only the registration done in init_ lands on
        // this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments, manager and adapter are already set when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        // Unchecked cast: if the view under the id has another type, the ClassCastException
        // appears at the caller's cast, as in onViewChanged.
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be stored before onViewCreated fires the notifier, because every lookup in
        // onViewChanged goes through internalFindViewById on this view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first while the views are still referenced; the fields are then
        // cleared so the old view tree is not held until the next onCreateView.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        background = null;
        actionLabel = null;
        optionalInformation = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity() is the context for both instances; in onCreate the fragment is already
        // attached, so it is not null here.
        socialPlusManager = SocialPlusManager_.getInstance_(getActivity());
        adapter = SocialPlusNetworkTwitterAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SocialPlusNetworkTwitterFragment_.FragmentBuilder_ builder() {
        return new SocialPlusNetworkTwitterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout has no such id; only background is null-checked
        // before a listener is attached.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        background = ((LinearLayout) hasViews.internalFindViewById(R.id.background));
        actionLabel = ((TextView) hasViews.internalFindViewById(R.id.actionLabel));
        optionalInformation = ((TextView) hasViews.internalFindViewById(R.id.optionalInformation));
        if (background!= null) {
            background.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Outer-instance call so the click reaches this fragment's background()
                    // method, not a method of the anonymous listener.
                    SocialPlusNetworkTwitterFragment_.this.background();
                }

            }
            );
        }
        // Runs last, after swipe has been bound from the new view.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // Without arguments every field keeps its default; each key is also checked on its own, so
        // a builder that set only network leaves sourceId, title and the rest untouched.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                // A value of another type stored under this key throws ClassCastException here,
                // during onCreate.
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(NETWORK_ARG)) {
                network = ((Network) args_.getSerializable(NETWORK_ARG));
            }
        }
    }

    /**
     * On the main thread the base method runs at once; from any other thread it is posted with a
     * zero delay, and viewDestroyed_ is checked again when the task runs, because the view can be
     * destroyed between posting and running.
     */
    public void setTitle(final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        SocialPlusNetworkTwitterFragment_.super.setTitle(title);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * Same thread routing as setTitle; a change in loading state requested while no view exists is
     * dropped, not deferred.
     */
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        SocialPlusNetworkTwitterFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0L);
        }
    }

    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        SocialPlusNetworkTwitterFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * All four arguments are captured final, so a call from a background thread delivers the same
     * item, flags and count when the posted task runs.
     */
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.redirectDataModel(item, isFromConfig, removeCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        SocialPlusNetworkTwitterFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * The list reference is handed on as given; if the view is destroyed before the posted task
     * runs, this data is not applied to the adapter.
     */
    void updateAdapter(final List<? extends Item> data) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if(!viewDestroyed_) {
                super.updateAdapter(data);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    if(!viewDestroyed_) {
                        SocialPlusNetworkTwitterFragment_.super.updateAdapter(data);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * Collects values in the inherited args Bundle; build() creates this subclass, so the wiring
     * above runs even though the result is typed as the base fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SocialPlusNetworkTwitterFragment_.FragmentBuilder_, SocialPlusNetworkTwitterFragment>
    {


        @Override
        public SocialPlusNetworkTwitterFragment build() {
            SocialPlusNetworkTwitterFragment_ fragment_ = new SocialPlusNetworkTwitterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        /**
         * putSerializable only accepts Serializable, so Network must implement it;
         * injectFragmentArguments_ casts it back when reading.
         */
        public SocialPlusNetworkTwitterFragment_.FragmentBuilder_ network(Network network) {
            args.putSerializable(NETWORK_ARG, network);
            return this;
        }

    }

}
