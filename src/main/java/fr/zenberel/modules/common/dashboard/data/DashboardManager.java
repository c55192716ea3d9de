/*
 * Creates one Dashboard per requested reference, caches it, and after first creating it uploads
 * its customization on a background thread. A single Hawk flag, DASHBOARD_SAVED, decides whether
 * an upload is due. It is set before each upload, and forceSendDashboardCustomization (called on
 * every save) or a failed upload clears it again. getInstance creates the shared manager on its
 * first call.
 */
package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.DashboardConfiguration;
import fr.zenberel.modules.common.dashboard.DashboardCustomizationInformation;
import fr.zenberel.modules.common.dashboard.rest.RestClientProxy_;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;

public class DashboardManager {
    private static final String DASHBOARD_SAVED = "DASHBOARD_SAVED";

    private static DashboardManager instance;

    @NonNull
    public static DashboardManager getInstance() {
        if (instance == null) {
            instance = new DashboardManager();
        }
        return instance;
    }

    /**
     * Keyed by the reference the caller asked for, so a fallback configuration is cached under
     * that requested reference too.
     */
    private final SparseArrayCompat<Dashboard> dashboards = new SparseArrayCompat<>();

    @NonNull
    public Dashboard getDashboard(@NonNull final Context context, int reference) {
        Dashboard dashboard;

        dashboard = dashboards.get(reference);
        if (dashboard == null) {
            // Fallback chain: the configuration for this reference, else the first configured
            // dashboard, else a placeholder.
            DashboardConfiguration dashboardConfiguration = Config.getInstance().getDashboard(reference);

            if (dashboardConfiguration == null) {
                ArrayList<DashboardConfiguration> dashboardConfigurations = Config.getInstance().getDashboards();

                if (CollectionUtils.hasItems(dashboardConfigurations)) {
                    //by default use the first dashboard configuration
                    dashboardConfiguration = dashboardConfigurations.get(0);
                }
            }

            if (dashboardConfiguration == null) {
                // The placeholder uses OFF customization, so loading and uploading both skip it.
                dashboardConfiguration = new DashboardConfiguration(-1, -1L, DashboardCustomization.OFF, false, false, null, null, null, null, null, null, null, 0, new ImageConfig(null), new ImageConfig(null), false);
            }

            dashboard = new Dashboard(dashboardConfiguration);
            // Loading happens before caching and sending, so the upload reflects the saved layout.
            dashboard.loadCustomization();
            dashboards.put(reference, dashboard);

            // Sent only on a cache miss; a cached dashboard is not sent again until
            // clearDashboardCache empties the cache.
            sendDashboardCustomization(context, dashboard);

        }

        return dashboard;
    }

    private void sendDashboardCustomization(@NonNull final Context context, @NonNull final Dashboard dashboard) {
        //Send data to server only if customization is enabled and it was not sent since the last change
        if (dashboard.getConfiguration().customization != DashboardCustomization.OFF && !Hawk.get(DASHBOARD_SAVED, false)) {
            // Set before the thread starts so a second call made meanwhile does not start another
            // upload.
            Hawk.put(DASHBOARD_SAVED, true);
            new Thread() {
                @Override
                public void run() {
                    DashboardCustomizationInformation customizationInformation = new DashboardCustomizationInformation();
                    customizationInformation.appId = String.valueOf(Config.getInstance().getId());
                    customizationInformation.uid = SettingsManager_.getInstance_(context).getUid();
                    customizationInformation.tiles = dashboard.getAllVisibleWidgetCustomization(context);
                    try {
                        RestClientProxy_.getInstance_(context).saveDashboard(customizationInformation);
                    } catch (Throwable e) {
                        Logger.warn("", e);
                        // Any failure clears the flag so that the next cache miss tries again.
                        Hawk.put(DASHBOARD_SAVED, false);
                    }
                }
            }.start();
        }

    }

    public void forceSendDashboardCustomization() {
        Hawk.put(DASHBOARD_SAVED, false);
    }

    public void clearDashboardCache() {
        // The next getDashboard rebuilds each dashboard, reloads it from Hawk and may upload
        // again.
        dashboards.clear();
    }
}
