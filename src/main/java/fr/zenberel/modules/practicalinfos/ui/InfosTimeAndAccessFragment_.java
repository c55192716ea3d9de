/*
 * Concrete time-and-access fragment that adds lifecycle wiring on top of
 * InfosTimeAndAccessFragment. onCreate registers this fragment with its own OnViewChangedNotifier,
 * copies the argument bundle into fields and fetches the location and infos managers.
 * onViewCreated then fires that notifier, and onViewChanged binds the text views and hours layout,
 * wires three click handlers and calls afterViews(). The viewDestroyed_ flag is cleared in
 * onCreateView and set in onDestroyView, and it gates the UI-facing overrides: each runs its base
 * version on the main thread and drops calls made while no view exists. FragmentBuilder_ writes
 * the bundle under the same keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.practicalinfos.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.InfosManager_;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;
import fr.zenberel.modules.practicalinfos.core.model.TimeAndAccess;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InfosTimeAndAccessFragment_
    extends InfosTimeAndAccessFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them. If one side's string changes without the other, the matching field
     * silently stays at its default.
     */
    public final static String ANALYTICS_ARG = "analytics";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Root view of the current view lifecycle; it is non-null only between onCreateView and
     * onDestroyView, and internalFindViewById searches under it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so any UI call that arrives before onCreateView is dropped. onCreateView clears
     * it and onDestroyView sets it again.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registerOnViewChangedListener
        // call in init_ attaches to onViewChangedNotifier_. The previous notifier is restored
        // afterwards so it is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the injected arguments and both managers are already
        // set when the base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * View lookup used by onViewChanged. It returns null when no content view exists, for example
     * before onCreateView or after onDestroyView.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating lp_practicalinfos_timeaccess, without attaching it to the
        // container, when the base class supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.lp_practicalinfos_timeaccess, container, false);
        }
        // From this point the UI wrappers below forward their calls instead of discarding them.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases every view reference bound in onViewChanged so the fragment holds no views from
        // a destroyed hierarchy. It then raises the flag so later UI calls are ignored.
        contentView_ = null;
        address = null;
        location = null;
        callTextView = null;
        mailTextView = null;
        mapTextView = null;
        hoursLayout = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier onCreate made current, which is onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both managers are obtained through getInstance_ with the hosting activity.
        locationManager = LocationManager_.getInstance_(getActivity());
        infosManager = InfosManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, so onViewChanged runs against the finished view
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Looks up each view by id, and any of them may be null if the layout lacks it. Click
     * listeners are attached only to views that exist, and each listener forwards to the base
     * method of the same name.
     */
    public void onViewChanged(HasViews hasViews) {
        address = ((TextView) hasViews.internalFindViewById(R.id.address));
        location = ((TextView) hasViews.internalFindViewById(R.id.location));
        callTextView = ((TextView) hasViews.internalFindViewById(R.id.callTextView));
        mailTextView = ((TextView) hasViews.internalFindViewById(R.id.mailTextView));
        mapTextView = ((TextView) hasViews.internalFindViewById(R.id.mapTextView));
        hoursLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.hoursLayout));
        if (callTextView!= null) {
            callTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfosTimeAndAccessFragment_.this.callTextView();
                }

            }
            );
        }
        if (mailTextView!= null) {
            mailTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfosTimeAndAccessFragment_.this.mailTextView();
                }

            }
            );
        }
        if (mapTextView!= null) {
            mapTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InfosTimeAndAccessFragment_.this.mapTextView();
                }

            }
            );
        }
        // Called last so that it runs only after every view field above has been assigned.
        afterViews();
    }

    /**
     * Copies only the keys present in the bundle; missing keys, or a null bundle, leave the fields
     * unchanged. For example, a bundle built with builder().sourceId(42) sets sourceId to 42 and
     * touches nothing else.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = (args.getLong(SOURCE_ID_ARG));
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = (args.getString(OVERRIDE_TITLE_ARG));
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = (args.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = (args.getBoolean(IS_CUSTOMIZABLE_ARG));
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = (args.getString(ANALYTICS_ARG));
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Every override below follows this pattern. On the main thread the base method runs at
        // once unless the view is gone. From any other thread the call is posted through
        // UiThreadExecutor.runTask with zero delay, and viewDestroyed_ is checked again when the
        // task runs, because the view may be destroyed between posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.setTitle(title);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    InfosTimeAndAccessFragment_.super.setTitle(title);
                }

            }
            , 0);
        }
    }

    /**
     * A loading state requested after onDestroyView never reaches the base class.
     */
    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    InfosTimeAndAccessFragment_.super.setLoadingState(active);
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int length) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.showToast(message, length);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    InfosTimeAndAccessFragment_.super.showToast(message, length);
                }

            }
            , 0);
        }
    }

    /**
     * Arguments are captured as finals, so a posted task passes exactly the same item, flag, count
     * and action to the base method.
     */
    @Override
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.redirectDataModel(item, isFromConfig, removeCount, action);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    InfosTimeAndAccessFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
                }

            }
            , 0);
        }
    }

    /**
     * Background loaders can call this directly, and the base view update still runs on the main
     * thread.
     */
    @Override
    protected void setDataToView(final TimeAndAccess retrievedData) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.setDataToView(retrievedData);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    InfosTimeAndAccessFragment_.super.setDataToView(retrievedData);
                }

            }
            , 0);
        }
    }

    @Override
    protected void addMarker(final LatLng point, final String address) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.addMarker(point, address);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    InfosTimeAndAccessFragment_.super.addMarker(point, address);
                }

            }
            , 0);
        }
    }

    /**
     * May be invoked from any thread. The data, the cache flag and the exception reach the base
     * method unchanged, or are dropped if the view is destroyed.
     */
    @Override
    public void onDataRetrieved(@NonNull final PracticalInfo retrievedData, final boolean isLoadingFromCache, @Nullable final Exception exception) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.onDataRetrieved(retrievedData, isLoadingFromCache, exception);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    InfosTimeAndAccessFragment_.super.onDataRetrieved(retrievedData, isLoadingFromCache, exception);
                }

            }
            , 0);
        }
    }

    /**
     * Failures reported after the view is destroyed are discarded as well, so no error handling
     * runs for a screen that is gone.
     */
    @Override
    public void onDataNotRetrieved(final Exception exception) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.onDataNotRetrieved(exception);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (viewDestroyed_) {
                        return ;
                    }
                    InfosTimeAndAccessFragment_.super.onDataNotRetrieved(exception);
                }

            }
            , 0);
        }
    }

    /**
     * Fluent builder over FragmentBuilder's args bundle. Each setter stores one value under the
     * key that injectFragmentArguments_ reads and returns this for chaining.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, InfosTimeAndAccessFragment>
    {


        @Override
        public InfosTimeAndAccessFragment build() {
            // Creates the subclass rather than InfosTimeAndAccessFragment, so the lifecycle wiring
            // and thread wrappers above apply even though the declared return type is the base
            // class.
            InfosTimeAndAccessFragment_ fragment_ = new InfosTimeAndAccessFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

    }

}
