/*
 * Subclass of DynamicMapFragment that fills in its arguments, system services, views and click
 * handlers, then hands control back to the parent at set points. onCreate reads the fragment
 * arguments and the location manager before the parent's onCreate runs. onCreateView keeps the
 * content view so internalFindViewById can look views up. onViewCreated then binds the views and
 * click handlers and calls afterViews. Most UI methods are moved onto the main thread and dropped
 * once the view is destroyed, while recursiveLoadMarkersImage runs on a background executor.
 * FragmentBuilder_ writes the arguments under the same keys that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.dynamic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DynamicMapFragment_ extends DynamicMapFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys link the builder methods, which write the arguments, to injectFragmentArguments_,
     * which reads them. If a key changes on only one side, the matching field keeps its default
     * value.
     */
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String ANALYTICS_ARG = "analytics";
    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, internalFindViewById
     * returns null for every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls made before onCreateView are dropped. It is volatile because
     * callers on any thread go through the guarded methods, and tasks they post read it later.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ registers on whichever notifier is current.
        // Installing this instance's notifier first makes onViewChanged fire from onViewCreated,
        // and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees the argument
        // fields and locationManager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The field is read once into a local, so a concurrent onDestroyView cannot null it
        // between the check and the lookup.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewDestroyed_ is cleared only after the parent has built the view, so guarded calls
        // start running from this point on.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first. The view references are then released, and the flag is
        // raised so that tasks still queued do nothing.
        super.onDestroyView();
        contentView_ = null;
        buttonsContainer = null;
        itemBlock = null;
        viewDestroyed_ = true;
    }

    /**
     * For example, builder().sourceId(42).build() returns a DynamicMapFragment_ whose sourceId is
     * 42 once onCreate has run.
     */
    public final static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // onCreate runs after the fragment is attached, so getActivity() is available here.
        super.locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after the parent's onViewCreated, so onViewChanged and afterViews
        // run once the parent has handled the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so ids missing from the layout give null.
        // Click listeners are attached only to the views that were found.
        buttonsContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.buttonsContainer));
        itemBlock = hasViews.internalFindViewById(R.id.itemBlock);
        View view = hasViews.internalFindViewById(R.id.mapModeToggleImage);
        View view0 = hasViews.internalFindViewById(R.id.userLocationImage);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    DynamicMapFragment_.this.mapModeToggleImageClicked();
                }

            }
            );
        }
        if (view0!= null) {
            view0 .setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    DynamicMapFragment_.this.userLocationImageClicked();
                }

            }
            );
        }
        // afterViews runs last, after both view fields are bound and both listeners are attached.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys that are absent leave the parent's field values unchanged. A null bundle skips
        // injection entirely.
        if (args_!= null) {
            if (args_.containsKey(SOURCE_ID_ARG)) {
                super.sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                super.overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                // The parcelable is cast to LocalizedString, so a different type stored under this
                // key would throw ClassCastException.
                super.moduleMessage = ((LocalizedString) args_.getParcelable(MODULE_MESSAGE_ARG));
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                super.isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                super.analytics = args_.getString(ANALYTICS_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the parent runs at once. From any other thread, a task is posted with
        // no delay. Either way the viewDestroyed_ check runs on the main thread at execution time,
        // so a title set from a background thread just before onDestroyView is dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.setTitle(title);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Same pattern as setTitle: the parent runs on the main thread, and only while the view
        // exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.setLoadingState(active);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String text, final int duration) {
        // Toasts follow the same guard, so no toast appears after the view is destroyed, even if
        // one was requested earlier from a worker thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(text, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.showToast(text, duration);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final boolean isFromConfig, final int removeCount, @Nullable final Action action) {
        // All four arguments are final, so the posted task can capture them and pass them
        // unchanged to the parent.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, isFromConfig, removeCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.redirectDataModel(item, isFromConfig, removeCount, action);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void animateCamera(@NonNull final CameraUpdate update) {
        // Camera updates made from background work are moved to the main thread. Once the view is
        // gone they are discarded.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.animateCamera(update);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.animateCamera(update);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    protected void onMapReady(final GoogleMap googleMap) {
        // Unlike its neighbours, this method does not switch threads. It only skips the parent
        // when the view has been destroyed, and runs on the caller's thread.
        if (!viewDestroyed_) {
            super.onMapReady(googleMap);
        }
    }

    @Override
    protected void makeInitialZoom() {
        // Same main-thread and view-alive guard as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.makeInitialZoom();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.makeInitialZoom();
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showMarkers() {
        // Same guard, so markers are only drawn on the main thread while the view exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showMarkers();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.showMarkers();
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void refreshMarkerIcon(final BitmapDescriptor selectedIcon, final BitmapDescriptor normalIcon, final long packId) {
        // selectedIcon, normalIcon and packId are passed through unchanged once the call reaches
        // the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshMarkerIcon(selectedIcon, normalIcon, packId);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        DynamicMapFragment_.super.refreshMarkerIcon(selectedIcon, normalIcon, packId);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void recursiveLoadMarkersImage(@NonNull final Category category) {
        // Every call runs the parent's method on a background executor and returns at once. Any
        // Throwable is sent to the default uncaught-exception handler, so a failure is reported
        // instead of disappearing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DynamicMapFragment_.super.recursiveLoadMarkersImage(category);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The setters write into the builder's inherited args bundle and return the builder for
     * chaining. build creates this subclass, so the argument injection and the thread guards
     * apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DynamicMapFragment>
    {


        @Override
        public DynamicMapFragment build() {
            DynamicMapFragment_ fragment_ = new DynamicMapFragment_();
            // The bundle becomes the fragment's arguments, and injectFragmentArguments_ reads it
            // during onCreate.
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
