/*
 * Extends AppSwitchFragment with the lifecycle plumbing it relies on. During onCreate, arguments
 * are copied into fields and the location and app-switch managers are fetched. View fields and
 * click listeners are bound once the view exists and cleared again when it is destroyed. onCreate
 * registers the fragment with its own OnViewChangedNotifier, and onViewCreated fires that
 * notifier, which leads to onViewChanged doing the binding. Several UI-facing methods are routed
 * to the main thread and dropped whenever the view is gone, as tracked by viewDestroyed_;
 * FragmentBuilder_ writes the same argument keys that injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.appswitch.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager_;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSwitchFragment_ extends AppSwitchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them back; renaming one on a single side makes that value silently ignored.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    /**
     * Root view returned by the parent's onCreateView; it is null before that and after
     * onDestroyView, so internalFindViewById then returns null for every id.
     */
    private View contentView_;
    /**
     * Collects the listeners registered during onCreate and calls them back from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True until onCreateView and again after onDestroyView; every main-thread method below checks
     * it and does nothing while it is true.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped for this fragment's own so the registration inside init_
        // lands here, and the previous one is restored afterwards. init_ runs before
        // super.onCreate, so the parent's onCreate already sees the argument fields and both
        // managers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a wrong view type only fails at the
        // caller's assignment, with a ClassCastException.
        return ((T)(((contentView_) == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here on the guarded UI methods below are allowed to reach the parent.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped so they do not outlive the view hierarchy, and
        // viewDestroyed_ is raised last so later calls to the guarded methods, including tasks
        // already posted, are skipped.
        contentView_ = null;
        recyclerView = null;
        swipe = null;
        header = null;
        search = null;
        permissions = null;
        data = null;
        validate = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate installed at this point, that is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        locationManager = LocationManager_.getInstance_(getActivity());
        manager = AppSwitchManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent's onViewCreated has returned, so the view
        // fields are still null while the parent's method runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks the id; the two click listeners below are
        // attached only when their view exists.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        header = hasViews.internalFindViewById(R.id.header);
        search = ((EditText) hasViews.internalFindViewById(R.id.search));
        permissions = hasViews.internalFindViewById(R.id.permissions);
        data = hasViews.internalFindViewById(R.id.data);
        validate = hasViews.internalFindViewById(R.id.validate);
        {
            View view = hasViews.internalFindViewById(R.id.activate_location);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AppSwitchFragment_ .this.activateLocation();
                    }

                }
                );
            }
        }
        {
            // The validate view is looked up again for its listener; a click calls the parent's
            // validate().
            View view = hasViews.internalFindViewById(R.id.validate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AppSwitchFragment_ .this.validate();
                    }

                }
                );
            }
        }
        // Runs last, once swipe has been bound above.
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        // A null bundle or a missing key leaves the field at its default; only present keys
        // overwrite it, so sourceId stays untouched when the builder's sourceId() was never
        // called.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = ((LocalizedString) args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call goes straight to the parent, but only while the view exists.
        // From any other thread it is posted to the main thread with no delay, and viewDestroyed_
        // is checked again when the task runs because the view may be destroyed between posting
        // and running; in that case the update is lost without notice.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_ .super.setTitle(title);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same dispatch as setTitle: direct on the main thread, posted otherwise, skipped while
        // the view is destroyed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_ .super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same main-thread dispatch; a toast requested after the view is destroyed is never shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_ .super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
        // Same dispatch; all four arguments are captured as finals, so the posted task forwards
        // exactly the values given, and action may be null.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, isFromConfig, removeCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_ .super.redirectDataModel(item, isFromConfig, removeCount, action);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final List<AppVersion> data, final boolean fetchedFromCache, @Nullable final Exception error) {
        // Same dispatch; results arriving after onDestroyView are dropped rather than applied to
        // the nulled view fields.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataRetrieved(data, fetchedFromCache, error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_ .super.onDataRetrieved(data, fetchedFromCache, error);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception exception) {
        // Same dispatch as onDataRetrieved, for the failure path.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(exception);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchFragment_ .super.onDataNotRetrieved(exception);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Accumulates arguments in the inherited args bundle; each setter returns the builder so calls
     * can be chained.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AppSwitchFragment_.FragmentBuilder_, AppSwitchFragment>
    {


        @Override
        public AppSwitchFragment build() {
            // Always instantiates this subclass, so the lifecycle wiring above is present, and
            // hands it the bundle filled by the setters.
            AppSwitchFragment_ fragment_ = new AppSwitchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AppSwitchFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public AppSwitchFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

    }

}
