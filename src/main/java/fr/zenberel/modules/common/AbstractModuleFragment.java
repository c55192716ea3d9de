package fr.zenberel.modules.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Base of every module screen. It reaches its activity through {@link ModuleFragmentListener}.
 */
@EFragment
public abstract class AbstractModuleFragment extends Fragment {

    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    private static final int LOCATION_PERMISSION_REQUEST = 0x4C;

    @FragmentArg("sourceIdArg")
    protected long sourceId;

    @FragmentArg("moduleTitleArg")
    protected String overrideTitle;

    @FragmentArg("moduleFragmentArg")
    protected LocalizedString moduleMessage;

    @FragmentArg("customizable")
    protected boolean isCustomizable;

    @FragmentArg("analytics")
    protected String analytics;

    @Override
    public void onResume() {
        super.onResume();
        // Only a screen of the container names the activity; the child screens of a pager do not.
        if (getParentFragment() == null) {
            setTitle();
        }
    }

    /**
     * The title given by whoever opened the screen, else the screen's own default.
     */
    public String getTitle() {
        if (overrideTitle != null && !overrideTitle.isEmpty()) {
            return overrideTitle;
        }
        return getDefaultTitle();
    }

    @Nullable
    protected String getDefaultTitle() {
        return null;
    }

    /**
     * Shows {@link #getTitle()} in the activity.
     */
    public void setTitle() {
        setTitle(getTitle());
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void setTitle(String title) {
        ModuleFragmentListener listener = getModuleFragmentListener();
        if (listener != null) {
            listener.setModuleTitle(title);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void setLoadingState(boolean active) {
        ModuleFragmentListener listener = getModuleFragmentListener();
        if (listener != null) {
            listener.setLoadingState(active);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void showToast(String message, int duration) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, duration).show();
        }
    }

    public void redirectDataModel(@NonNull BaseItem item) {
        redirectDataModel(item, false);
    }

    public void redirectDataModel(@NonNull BaseItem item, boolean isFromConfig) {
        redirectDataModel(item, isFromConfig, 0);
    }

    public void redirectDataModel(@NonNull BaseItem item, boolean isFromConfig, int removeCount) {
        redirectDataModel(item, isFromConfig, removeCount, null);
    }

    /**
     * Opens the item's own screen, dialog or intent, as the factories' startModule gives it.
     *
     * @param removeCount screens removed from the top before the item's UI shows, e.g. 1 to replace
     *                    this screen
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void redirectDataModel(BaseItem item, boolean isFromConfig, int removeCount, @Nullable Action action) {
        ModuleFragmentListener listener = getModuleFragmentListener();
        if (listener == null || item == null) {
            return;
        }
        Object ui = Config.getInstance().getDataModelUi(getContext(), item, isFromConfig, action);
        if (ui == null) {
            return;
        }
        if (removeCount > 0) {
            listener.removeFragment(removeCount);
        }
        Config.showUi(listener, ui);
    }

    /**
     * True when some factory gives the item a UI.
     */
    public boolean canRedirectDataModel(@Nullable BaseItem item, boolean isFromConfig) {
        return item != null && getContext() != null
                && Config.getInstance().getDataModelUi(getContext(), item, isFromConfig, null) != null;
    }

    /**
     * Shows another screen of this module above this one; it gets this screen's source unless the
     * builder names one.
     */
    public void startFragment(@NonNull FragmentBuilder builder) {
        ModuleFragmentListener listener = getModuleFragmentListener();
        if (listener == null) {
            return;
        }
        if (!builder.args().containsKey(SOURCE_ID_ARG)) {
            builder.args().putLong(SOURCE_ID_ARG, sourceId);
        }
        //noinspection unchecked
        listener.startFragment(builder);
    }

    public void setFullscreen(boolean fullscreen) {
        ModuleFragmentListener listener = getModuleFragmentListener();
        if (listener != null) {
            listener.setFullscreen(fullscreen);
        }
    }

    /**
     * Removes the given number of screens from the top of the activity.
     */
    public void removeFragment(int count) {
        ModuleFragmentListener listener = getModuleFragmentListener();
        if (listener != null) {
            listener.removeFragment(count);
        }
    }

    /**
     * @return true when the back press was handled by the screen
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean checkLocationPermission() {
        return getContext() != null
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return true when the permission is already granted; otherwise it is asked for and the answer
     * comes to {@link #onRequestLocationPermissionResult(boolean)}
     */
    public boolean requestLocationPermission() {
        if (checkLocationPermission()) {
            return true;
        }
        if (isAdded()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            onRequestLocationPermissionResult(checkLocationPermission());
        }
    }

    protected void onRequestLocationPermissionResult(boolean granted) {
    }

    public boolean isActivityFinished() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public void runOnUiThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Nullable
    protected ModuleFragmentListener getModuleFragmentListener() {
        FragmentActivity activity = getActivity();
        return activity instanceof ModuleFragmentListener ? (ModuleFragmentListener) activity : null;
    }
}
