/*
 * Shows a fullscreen loading screen while the configuration of a chosen app version is loaded or
 * downloaded, then informs the hosting activity and removes itself. The version arrives through
 * setAppVersion, which also stores it in the arguments. afterViews reads it back from there and
 * starts ConfigLoaderManager with this fragment as the callback. The outcome comes back through
 * onConfigurationLoaded or onConfigurationError.
 */
package fr.zenberel.modules.appswitch.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment(resName = "lp_appswitch_loading")
public class AppSwitchLoadingFragment extends AbstractModuleFragment implements ConfigLoaderManager.OnConfigurationLoaded
{

    private static final String APP_VERSION_ARG = "appVersion";

    private AppVersion appVersion;

    @AfterViews
    void afterViews()
    {
        // setAppVersion keeps the version in the arguments too, so a fragment that the system
        // recreates finds it again.
        appVersion = (AppVersion) getArguments().getSerializable(APP_VERSION_ARG);
        // setAppVersion must have been called before the view is built; otherwise appVersion is
        // null here.
        new ConfigLoaderManager(getContext()).loadConfigurationOrTryDownload(appVersion.getId(), this);
    }

    @Override
    protected String getDefaultTitle()
    {
        return null;
    }

    /**
     * Left empty, so the parent's onViewCreated never runs for this fragment.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Fullscreen is tied to the resumed state: entered in onResume and left again in onPause.
        setFullscreen(true);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        setFullscreen(false);
    }

    /**
     * Runs at once when already on the main thread, is posted there otherwise, and is skipped once
     * the view is destroyed.
     */
    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onConfigurationLoaded()
    {
        int appId = Config.getInstance().getId();
        ConfigLoaderManager.forceAppId(appId);

        // The activity is notified only if it implements the same callback interface; the fragment
        // is removed either way.
        if (getActivity() instanceof ConfigLoaderManager.OnConfigurationLoaded)
        {
            ((ConfigLoaderManager.OnConfigurationLoaded) getActivity()).onConfigurationLoaded();
        }
        removeFragment(2);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void onConfigurationError()
    {
        // Same dispatch rules as onConfigurationLoaded; the user sees the network error toast
        // before the activity is told and the fragment is removed.
        Toast.makeText(getContext(), R.string.lp_common_no_network_error, Toast.LENGTH_LONG).show();
        if (getActivity() instanceof ConfigLoaderManager.OnConfigurationLoaded)
        {
            ((ConfigLoaderManager.OnConfigurationLoaded) getActivity()).onConfigurationError();
        }
        removeFragment(1);
    }

    public void setAppVersion(final AppVersion appVersion)
    {
        this.appVersion = appVersion;
        // Requires arguments to be set on the fragment, as the builder's build() does.
        getArguments().putSerializable(APP_VERSION_ARG, appVersion);
    }
}
