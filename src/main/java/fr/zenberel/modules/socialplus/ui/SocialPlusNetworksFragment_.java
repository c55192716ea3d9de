/*
 * Fills in the fields of the networks list fragment. It reads the arguments, including the
 * networks list, from the Bundle, gets the manager instance, binds recyclerView and swipe once the
 * view exists, and routes UI calls to the main thread. Calls must follow this order: onCreate
 * registers the fragment on its own notifier, onCreateView stores the root view, then
 * onViewCreated triggers onViewChanged, which finds views through that root. viewDestroyed_ blocks
 * the UI wrappers outside the window between onCreateView and onDestroyView. FragmentBuilder_
 * writes arguments under the same constant keys.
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

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;
import fr.zenberel.modules.socialplus.core.model.Network;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialPlusNetworksFragment_ extends SocialPlusNetworksFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Key for the list read into networks; the other five keys match those of the Twitter
     * fragment's builder.
     */
    public static final String NETWORKS_ARG = "networks";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True outside the created-view window; each wrapper tests it both on the direct path and
     * inside the posted task.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier current before this call is saved and restored afterwards, so only the
        // registration made in init_ goes to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and manager must be in place before super.onCreate, which runs with them
        // already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Read once into a local; null before onCreateView and after onDestroyView, and then every
        // lookup yields null.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before onViewCreated so that onViewChanged can resolve ids against this root.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Base cleanup runs while views are still referenced; afterwards only the two bound views
        // and the root are cleared, matching what onViewChanged sets.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Only the manager is looked up here; the adapter is a field of the base class, created
        // with the instance.
        socialPlusManager = SocialPlusManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SocialPlusNetworksFragment_.FragmentBuilder_ builder() {
        return new SocialPlusNetworksFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only these two views are bound, and neither is null-checked here.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // Called after swipe is bound so the base setup sees the current view.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each key is read only if present, so a builder that omits a key leaves that field at its
        // default value.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(NETWORKS_ARG)) {
                // The cast checks only that the value is an ArrayList; the element type is not
                // checked, so a wrong element type fails only when an element is used.
                networks = ((ArrayList<Network> ) args_.getSerializable(NETWORKS_ARG));
            }
        }
    }

    /**
     * Direct call on the main thread; otherwise a zero-delay task that checks viewDestroyed_ again
     * before calling the base method, because the view may go away while the task waits.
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
                        SocialPlusNetworksFragment_.super.setTitle(title);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * Same routing; a loading change requested once the view is gone is discarded.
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
                        SocialPlusNetworksFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * A toast requested from a background thread is dropped if the view is destroyed before the
     * task runs.
     */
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
                        SocialPlusNetworksFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * Arguments are captured final and passed unchanged to the base method, on this thread or
     * inside the posted task.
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
                        SocialPlusNetworksFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * Same builder pattern as the Twitter fragment; build() creates this subclass so argument
     * injection and view binding take place.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SocialPlusNetworksFragment_.FragmentBuilder_, SocialPlusNetworksFragment>
    {


        @Override
        public SocialPlusNetworksFragment build() {
            SocialPlusNetworksFragment_ fragment_ = new SocialPlusNetworksFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public SocialPlusNetworksFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        /**
         * The whole list is stored as one Serializable value under NETWORKS_ARG; ArrayList is
         * serializable, and its Network elements must be as well when the Bundle is written.
         */
        public SocialPlusNetworksFragment_.FragmentBuilder_ networks(ArrayList<Network> networks) {
            args.putSerializable(NETWORKS_ARG, networks);
            return this;
        }

    }

}
