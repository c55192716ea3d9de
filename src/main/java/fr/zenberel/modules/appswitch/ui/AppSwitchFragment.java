/*
 * Screen listing app versions sorted by distance from the user and filterable by name, where taps
 * toggle the selection kept in ConfigLoaderManager. afterViews wires the adapter and search box,
 * then loads through the manager with this fragment as cache callback. onDataRetrieved stores the
 * sorted list, and refreshList pushes the filtered list into the adapter before
 * refreshDataVisibility switches panels. Selections are resolved through manager.getSelectedApps,
 * which depends on the cached list. Validate opens a loading screen for the last selected version
 * and resends the push registration.
 */
package fr.zenberel.modules.appswitch.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.common.collect.Collections2;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class AppSwitchFragment extends BaseRecyclerViewFragment implements CacheManager.CacheCallback<List<AppVersion>>, ArrayListRecyclerAdapter.OnClickListener<AppVersion> {

    @ViewById
    EditText search;

    @ViewById
    View permissions;

    @ViewById
    View data;

    @ViewById
    View header;

    @ViewById
    View validate;

    @Bean
    AppSwitchManager manager;

    @Bean
    LocationManager locationManager;

    /**
     * Null until the first successful load; refreshList does nothing while it is null.
     */
    @Nullable
    private List<AppVersion> versions;

    private AppVersionAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_appswitch, container, false);
    }

    @Override
    protected void afterViews() {
        adapter = new AppVersionAdapter(getContext());
        UiUtils.addGrayDivider(recyclerView);
        // The source id must be set before load, since the manager builds its cache key from it.
        manager.setSourceId(sourceId);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickListener(this);
        // The user location is only read when permission is granted; otherwise the adapter keeps
        // no position.
        if (checkLocationPermission()) {
            adapter.setUserLocation(locationManager.getLastKnownLocation());
        }
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the current list; no new request is made.
                refreshList();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int strategy) {
        manager.getConfiguration(strategy, this);
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @Override
    public void onDataRetrieved(@NonNull List<AppVersion> data, boolean fromCache, @Nullable Exception restError) {
        // Sorts the received list in place by distance to the last known location before it
        // becomes the displayed list.
        CollectionUtils.sortByNearestElements(locationManager.getLastKnownLocation(), data);
        versions = data;
        refreshList();
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @Override
    public void onDataNotRetrieved(Exception restError) {
        stateDelegate.error(restError);
    }

    @Click
    void activateLocation() {
        requestLocationPermission();
    }

    @Click
    void validate() {
        // Selected ids are appended on tap, so the last entry is the most recently chosen.
        // Selecting 3 then 7 stores [3, 7], and 7 is opened.
        AppSwitchLoadingFragment loadingFragment = AppSwitchLoadingFragment_.builder().build();
        List<AppVersion> selectedApps = manager.getSelectedApps();
        if (selectedApps.size() > 0) {
            loadingFragment.setAppVersion(selectedApps.get(selectedApps.size() - 1));
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.container, loadingFragment, "");
                transaction.addToBackStack("");
                // A failed commit is swallowed, so the loading screen may simply not appear.
                try {
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        }

        // The registration is resent whether or not any app was selected.
        PushManager pushManager = PushManager_.getInstance_(getContext());
        pushManager.forceSendRegistration(pushManager.getRegistrationId());
    }

    private void setValidateVisibility(boolean visible) {
        validate.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRequestLocationPermissionResult(boolean granted) {
        if (granted) {
            adapter.setUserLocation(locationManager.getLastKnownLocation());
        }
        refreshDataVisibility();
    }

    /**
     * With text in the search box the list is a filtered view of versions, shown via
     * Collections2.filter. An empty box shows the full list.
     */
    private void refreshList() {
        if (versions == null) {
            return;
        }
        if (StringUtils.hasLength(search.getText().toString())) {
            adapter.replaceAll(Collections2.filter(versions, AppVersion.getSearchPredicate(search.getText().toString())));
        } else {
            adapter.replaceAll(versions);
        }
        refreshDataVisibility();
    }

    private void refreshDataVisibility() {
        // The list panel shows while searching or with location permission; otherwise the
        // permission prompt replaces it.
        boolean displayData = StringUtils.hasLength(search.getText().toString()) || checkLocationPermission();
        permissions.setVisibility(displayData ? View.GONE : View.VISIBLE);
        data.setVisibility(displayData ? View.VISIBLE : View.GONE);
        // The header is hidden while a search is active.
        header.setVisibility(StringUtils.hasLength(search.getText().toString()) ? View.GONE : View.VISIBLE);

        setValidateVisibility(manager.getSelectedApps().size() > 0);
    }

    @Nullable
    @Override
    protected String getDefaultTitle() {
        return null;
    }

    /**
     * The new selection is rebuilt from versions present in the cache. Stored ids with no cached
     * match are therefore not carried into the saved list.
     */
    @Override
    public void onItemClick(int position, AppVersion item) {
        ArrayList<Integer> selectedApps = new ArrayList<>();
        for (AppVersion version : manager.getSelectedApps()) {
            selectedApps.add(version.getId());
        }

        if (selectedApps.contains(item.getId())) {
            // The cast selects remove(Object); passing the int would remove by index instead.
            selectedApps.remove((Integer) item.getId());
        } else {
            selectedApps.add(item.getId());
        }
        ConfigLoaderManager.setSelectedApps(selectedApps);

        adapter.refreshSelectedApps();

        // Uses the freshly saved list size rather than re-reading the selection from the manager.
        setValidateVisibility(selectedApps.size() > 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        setFullscreen(true);
        // Refreshes selection marks on return, since the stored selection may have changed while
        // paused.
        adapter.refreshSelectedApps();
    }

    @Override
    public void onPause() {
        super.onPause();
        setFullscreen(false);
    }

    @Override
    public boolean onBackPressed() {
        // Clears search when pressing back BEFORE navigation fragment
        if (StringUtils.hasLength(search.getText().toString())) {
            // Clearing the text fires onTextChanged, which re-runs refreshList and restores the
            // full list; returning true consumes the back press.
            search.setText("");
            return true;
        } else {
            return super.onBackPressed();
        }
    }

}
