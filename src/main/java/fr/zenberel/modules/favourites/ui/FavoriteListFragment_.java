/*
 * Extends FavoriteListFragment to fill its argument fields from the fragment Bundle, bind its
 * recyclerView and swipe views, and run some UI calls on the main thread. In onCreate, init_
 * registers this fragment with a notifier and copies the arguments. After the parent's
 * onViewCreated, the notifier calls onViewChanged, which looks views up through
 * internalFindViewById in the view saved by onCreateView. The lifecycle methods and the
 * main-thread wrappers share viewDestroyed_, so UI work that arrives after onDestroyView is
 * dropped, and FragmentBuilder_ writes arguments under the same keys that injectFragmentArguments_
 * reads.
 */
package fr.zenberel.modules.favourites.ui;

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
import fr.zenberel.modules.favourites.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteListFragment_
        extends FavoriteListFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * These values are the Bundle keys used both by FragmentBuilder_ and by
     * injectFragmentArguments_. They do not always match the constant names; for example,
     * MODULE_MESSAGE_ARG stores under moduleFragmentArg, so bundles built without the builder must
     * use these exact strings.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    public final static String EMPTY_MESSAGE_ARG = "emptyMessage";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so the wrapped UI methods do nothing until onCreateView has run; volatile makes
     * each write visible to whichever thread checks it next.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Swaps in this fragment's notifier while init_ and super.onCreate run, so the
        // registration in init_ lands in onViewChangedNotifier_, and the previous notifier is
        // restored afterwards. Arguments are injected before super.onCreate, so the parent's
        // onCreate already sees the fields set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so any lookup in those windows
        // yields null views.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is stored before viewDestroyed_ is cleared, so internalFindViewById
        // works once UI calls are allowed.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every reference to the destroyed view hierarchy; setting viewDestroyed_ last makes
        // any UI task still queued skip its work.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs only after the parent's onViewCreated returns, so recyclerView and
        // swipe are not yet bound inside the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FavoriteListFragment_.FragmentBuilder_ builder() {
        return new FavoriteListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // The casts throw ClassCastException if these ids name other view types in the layout;
        // configureSwipeRefreshLayout is called only after both fields are assigned.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        configureSwipeRefreshLayout();

    }

    private void injectFragmentArguments_() {

        // A field is overwritten only when its key is present, so missing keys, or a missing
        // Bundle, leave the current values untouched.
        Bundle args_ = getArguments();

        if (args_ == null) {
            return;
        }

        if (args_.containsKey(SOURCE_ID_ARG)) {
            sourceId = args_.getLong(SOURCE_ID_ARG);
        }
        if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
            overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
        }
        if (args_.containsKey(MODULE_MESSAGE_ARG)) {
            moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
        }
        if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
            isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
        }
        if (args_.containsKey(ANALYTICS_ARG)) {
            analytics = args_.getString(ANALYTICS_ARG);
        }
        if (args_.containsKey(EMPTY_MESSAGE_ARG)) {
            emptyMessage = args_.getParcelable(EMPTY_MESSAGE_ARG);
        }

    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once; otherwise it is posted through
        // UiThreadExecutor with no delay. In both cases viewDestroyed_ is checked when the call
        // actually runs, so a background load that sets the title after the view is gone does
        // nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                FavoriteListFragment_.super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.setTitle(title);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Routed the same way as setTitle, so loading-state changes from any thread reach the
        // parent only on the main thread while the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                FavoriteListFragment_.super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.setLoadingState(active);
                    }
                }
            }, 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                FavoriteListFragment_.super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.showToast(message, duration);
                    }
                }
            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
        // Uses the same thread routing, so a redirect requested after the view is destroyed is
        // silently dropped rather than delivered.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                FavoriteListFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        FavoriteListFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
                    }
                }
            }, 0L);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FavoriteListFragment_.FragmentBuilder_, FavoriteListFragment>
    {

        @Override
        public FavoriteListFragment build() {
            // Always returns the FavoriteListFragment_ subclass, so the built fragment gets
            // argument injection and view binding; args is the Bundle filled by the setters below.
            FavoriteListFragment_ fragment_ = new FavoriteListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining; for example,
         * builder().sourceId(42).build() gives a fragment whose sourceId becomes 42 during
         * onCreate.
         */
        public FavoriteListFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public FavoriteListFragment_.FragmentBuilder_ emptyMessage(LocalizedString emptyMessage) {
            args.putParcelable(EMPTY_MESSAGE_ARG, emptyMessage);
            return this;
        }

    }

}
