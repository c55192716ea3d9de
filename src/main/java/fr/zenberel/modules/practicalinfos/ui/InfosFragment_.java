/*
 * Subclass of InfosFragment that fills its fields from the fragment arguments, binds its views
 * once the content view exists, and moves several UI callbacks onto the main thread. While
 * onCreate runs, this fragment's own notifier is made the current one, so the listener
 * registration in init_ lands on it; onViewCreated later fires that notifier, which calls
 * onViewChanged to bind recyclerView and swipe. viewDestroyed_ is true until onCreateView and
 * again after onDestroyView, and every wrapped callback drops its call while it is true.
 * FragmentBuilder_ writes the arguments bundle under the same keys that injectFragmentArguments_
 * reads back.
 */
package fr.zenberel.modules.practicalinfos.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.InfosManager_;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfosFragment_
        extends InfosFragment
        implements HasViews, OnViewChangedListener
{
    /**
     * These argument keys are shared by the builder setters and injectFragmentArguments_, so a key
     * changed on only one side makes that value silently absent.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Starts true, so a callback that arrives before any view has been created is dropped rather
     * than touching missing views.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and the original is restored
        // after super.onCreate. init_ must run between the two calls so that its registration goes
        // to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and infosManager are injected before super.onCreate, so the parent's onCreate
        // already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public < T extends View > T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view to search, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout; keeping the result is what lets internalFindViewById
        // search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are cleared after the parent's teardown, and setting the flag makes
        // posted tasks that are still pending return without running.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Called from onCreate, where getActivity() returns the activity the fragment is attached
        // to.
        infosManager = InfosManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the listeners registered in init_, so recyclerView and swipe are bound only after
        // the parent's onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InfosFragment_.FragmentBuilder_ builder() {
        return new InfosFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the inflated layout, which leaves the
        // field null.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        // Runs only after swipe has been assigned on the line above.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // A null bundle, or an absent key, leaves the field with whatever value it already has.
        Bundle args_ = getArguments();
        if (args_ != null) {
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
        }
    }

    public void setTitle(final String title) {
        // On the main thread the call runs at once; from any other thread it is posted to the main
        // thread instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return;
            }
            super.setTitle(title);
        } else {
            // The flag is checked again when the task runs, because the view may be destroyed
            // between posting and running.
            Runnable runnable_ = new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return;
                    }
                    InfosFragment_.super.setTitle(title);
                }
            }
            ;
            // Posted with an empty id and a delay of 0, so the task runs on the main thread as
            // soon as it is dequeued.
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    /**
     * Same dispatch as setTitle: it runs directly on the main thread and is posted from other
     * threads, and it is dropped while the view is destroyed.
     */
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return;
            }
            super.setLoadingState(active);
        } else {
            Runnable runnable_ = new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return;
                    }
                    InfosFragment_.super.setLoadingState(active);
                }
            }
            ;
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    /**
     * The message and duration are captured as final so that the posted task can pass them on
     * unchanged.
     */
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return;
            }
            super.showToast(message, duration);
        } else {
            Runnable runnable_ = new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return;
                    }
                    InfosFragment_.super.showToast(message, duration);
                }
            }
            ;
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    /**
     * All four arguments, including a null action, are forwarded to the parent unchanged on
     * whichever path is taken.
     */
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return;
            }
            super.redirectDataModel(item, isFromConfig, removeCount, action);
        } else {
            Runnable runnable_ = new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return;
                    }
                    InfosFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
                }
            }
            ;
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    /**
     * A data callback from a background loader is posted; if the view has been destroyed by the
     * time it runs, the result is discarded.
     */
    public void onDataRetrieved(@NonNull final PracticalInfo practicalInfo, final boolean fromCache, @Nullable final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return;
            }
            super.onDataRetrieved(practicalInfo, fromCache, e);
        } else {
            Runnable runnable_ = new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return;
                    }
                    InfosFragment_.super.onDataRetrieved(practicalInfo, fromCache, e);
                }
            }
            ;
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    /**
     * An error reported after the view is destroyed is dropped silently, just like the data
     * callback.
     */
    public void onDataNotRetrieved(final Exception e) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return;
            }
            super.onDataNotRetrieved(e);
        } else {
            Runnable runnable_ = new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return;
                    }
                    InfosFragment_.super.onDataNotRetrieved(e);
                }
            }
            ;
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    /**
     * Each setter stores its value in args under the matching key, and build() attaches those args
     * to a new fragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<InfosFragment_.FragmentBuilder_ , InfosFragment> {


        @Override
        public InfosFragment build() {
            // Always instantiates InfosFragment_ rather than the parent class, so that argument
            // injection and view binding take place.
            InfosFragment_ fragment_ = new InfosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns this, so that calls can be chained before build().
         */
        public InfosFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public InfosFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public InfosFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public InfosFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public InfosFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

    }

}
