/*
 * Extends AppSwitchLoadingFragment with its lifecycle plumbing. Arguments are copied into fields
 * during onCreate, and the loading layout is inflated when the parent supplies no view. Once the
 * view exists, afterViews is triggered through the view-changed notification. Callbacks and UI
 * methods are routed to the main thread and dropped while the view is destroyed, as tracked by
 * viewDestroyed_; FragmentBuilder_ writes the keys that injectFragmentArguments_ reads, while the
 * app version travels separately through setAppVersion.
 */
package fr.zenberel.modules.appswitch.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSwitchLoadingFragment_ extends AppSwitchLoadingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder and injectFragmentArguments_; they use the same strings as the
     * keys in AppSwitchFragment_.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, so
     * internalFindViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True until a view is created and again after it is destroyed; every guarded method below
     * checks it.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed for the duration of init_ and super.onCreate so
        // the registration in init_ lands on it; the previous notifier is restored afterwards.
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
        return ((T)(((contentView_) == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent returns no view, the loading layout is inflated here without attaching
        // it to the container, since the fragment manager attaches the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_appswitch_loading, container, false);
        }
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Only the root reference is cleared here; raising viewDestroyed_ makes any pending posted
        // callback, including a late configuration result, do nothing.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification reaches onViewChanged, which calls afterViews and so starts the
        // configuration load; this happens even though the parent's onViewCreated is empty.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        // A null bundle or absent keys leave the fields unchanged; the app version key is not read
        // here but by afterViews.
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
        // Main-thread calls go straight to the parent while the view exists; calls from other
        // threads are posted with no delay and re-check viewDestroyed_ when they run, since the
        // view may be gone by then.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_ .super.setTitle(title);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same dispatch as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_ .super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same dispatch; a toast requested after onDestroyView is never shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_ .super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
        // Same dispatch; the captured arguments are forwarded unchanged, and action may be null.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, isFromConfig, removeCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_ .super.redirectDataModel(item, isFromConfig, removeCount, action);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onConfigurationLoaded() {
        // A loader callback from another thread is posted to the main thread and dropped if the
        // view was destroyed in between; in that case the activity is not notified and the
        // fragment is not removed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onConfigurationLoaded();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_ .super.onConfigurationLoaded();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onConfigurationError() {
        // Same dispatch for the error path: no toast, activity callback or removal happens once
        // the view is destroyed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onConfigurationError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        AppSwitchLoadingFragment_ .super.onConfigurationError();
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called for each notification from onViewCreated, so every newly created view starts
        // another configuration load.
        afterViews();
    }

    /**
     * Fills the inherited args bundle; it has no setter for the app version, which callers pass
     * through setAppVersion after build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<AppSwitchLoadingFragment_.FragmentBuilder_, AppSwitchLoadingFragment>
    {


        @Override
        public AppSwitchLoadingFragment build() {
            // Instantiates this subclass so the wiring above applies, and gives it the bundle that
            // setAppVersion later writes into.
            AppSwitchLoadingFragment_ fragment_ = new AppSwitchLoadingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AppSwitchLoadingFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public AppSwitchLoadingFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public AppSwitchLoadingFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public AppSwitchLoadingFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public AppSwitchLoadingFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

    }

}
