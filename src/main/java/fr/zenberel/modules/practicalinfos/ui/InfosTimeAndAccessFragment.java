/*
 * Shows a place's hours, address, phone, mail and a map marker, loaded through InfosManager for
 * sourceId. afterViews sets up the state delegate, styles the rows, attaches or reuses a child map
 * fragment, asks for the map, and then starts retrieval with the UI in the LOADING state. The map
 * and the data can arrive in either order: onMapReady marks the place if the data is already
 * there, onDataRetrieved marks it if the map is already there, and addMarker itself waits for a
 * map that is still null. Retrieval ends in the DATA, EMPTY or error state, and the click handlers
 * act on the stored timeAndAccess.
 */
package fr.zenberel.modules.practicalinfos.ui;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.InfosManager;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;
import fr.zenberel.modules.practicalinfos.core.model.TimeAndAccess;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "lp_practicalinfos_timeaccess")
public class InfosTimeAndAccessFragment extends AbstractModuleFragment implements CacheManager.CacheCallback<PracticalInfo> {
    /**
     * Null until a getMapAsync callback assigns it; onResume, addMarker, onDataRetrieved and the
     * permission callback use it as the signal that the map is ready.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    /**
     * Holds the latest value from onDataRetrieved, which can be null when the PracticalInfo
     * carries none.
     */
    private TimeAndAccess timeAndAccess;
    private UIStateDelegate stateDelegate;

    @Bean
    LocationManager locationManager;

    @Bean
    InfosManager infosManager;


    @ViewById
    TextView address;

    @ViewById
    TextView location;

    @ViewById
    TextView callTextView;

    @ViewById
    TextView mailTextView;

    @ViewById
    TextView mapTextView;

    @ViewById
    LinearLayout hoursLayout;


    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.hours);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is requested again only if no callback has delivered one yet; this relies on
        // mapFragment having been assigned in afterViews.
        if (map == null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    MapUtils.fakePosition(googleMap);
                    InfosTimeAndAccessFragment.this.onMapReady(googleMap);
                }
            });
        }
    }

    @AfterViews
    void afterViews() {
        // Switches between the loading, data, empty and error displays inside the root view, with
        // scrollView as the content.
        stateDelegate = new UIStateDelegate(getView(), R.id.scrollView);
        UiUtils.createSelector(callTextView, Color.WHITE, UiUtils.SelectorPressedType.DARKER);
        UiUtils.createSelector(mailTextView, Color.WHITE, UiUtils.SelectorPressedType.DARKER);
        UiUtils.createSelector(mapTextView, Color.WHITE, UiUtils.SelectorPressedType.DARKER);

        int colorPrimary = ResourceUtil.getColor(getContext(), R.attr.zenberel_color_primary);
        UiUtils.applyTintOnDrawables(address, colorPrimary);
        UiUtils.applyTintOnDrawables(callTextView, colorPrimary);
        UiUtils.applyTintOnDrawables(mailTextView, colorPrimary);
        UiUtils.applyTintOnDrawables(mapTextView, colorPrimary);

        FragmentManager fragmentManager = getChildFragmentManager();
        // An existing child fragment, for example after recreation, is reused, so a second map is
        // added only when none is found.
        mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.mapview);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.mapview, mapFragment).commit();
        }
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapUtils.fakePosition(googleMap);
                InfosTimeAndAccessFragment.this.onMapReady(googleMap);
            }
        });

        // The source id has to be set before retrieval starts, because the manager fetches info
        // for whatever source it holds.
        infosManager.setSourceId(sourceId);
        infosManager.retrievePracticalInfo(CacheStrategy.CACHE_THEN_ASYNC, this);
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
    }

    private void onMapReady(GoogleMap gMap) {
        MapUtils.fakePosition(gMap);
        map = gMap;
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);
        // The my-location layer is enabled here only when requestLocationPermission returns true;
        // otherwise onRequestLocationPermissionResult enables it later if permission is granted.
        if (requestLocationPermission()) {
            map.setMyLocationEnabled(true);
        }
        MapsInitializer.initialize(getActivity());
        // Covers the case where the data arrived before the map.
        if (timeAndAccess != null)
            addMarker(new LatLng(timeAndAccess.getGpsLat(), timeAndAccess.getGpsLon()), timeAndAccess.getAddress());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater pInflater, final ViewGroup pContainer,
                             final Bundle pSavedInstanceState) {
        final View rootView = super.onCreateView(pInflater, pContainer, pSavedInstanceState);
        // Inflates the layout directly when the parent returns no view.
        return rootView == null ? pInflater.inflate(R.layout.lp_practicalinfos_timeaccess, pContainer, false) : rootView;
    }

    /**
     * Through AndroidAnnotations this runs directly on the UI thread, is posted from other
     * threads, and is skipped once the view is destroyed.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void setDataToView(TimeAndAccess timeAndAccess) {
        // Returns without touching any view while the activity is finishing.
        if (isActivityFinished()) {
            return;
        }

        // The distance text changes only when a last known location exists; otherwise the location
        // view keeps its previous text.
        Location lastLocation = locationManager.getLastKnownLocation();
        if (lastLocation != null) {
            float distance = LocationUtils.distance(lastLocation.getLatitude(), lastLocation.getLongitude(), timeAndAccess.getGpsLat(), timeAndAccess.getGpsLon());
            location.setText(LocationUtils.formatDistance(getActivity(), distance, 2));
        }

        // Clears old rows first, so a second delivery of three times leaves three rows, not six.
        hoursLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (String horaire : timeAndAccess.getTimes()) {
            TextView txt = (TextView) inflater.inflate(R.layout.lp_practicalinfos_schedule_item, hoursLayout, false);
            txt.setText(StringUtils.trim(horaire));
            hoursLayout.addView(txt);
        }
        address.setText(timeAndAccess.getAddress());
        callTextView.setText(StringUtils.trim(timeAndAccess.getPhone()));

        // A null or empty mail hides the mail row and its separator; a mail shows them again.
        if (timeAndAccess.getMail() != null && !timeAndAccess.getMail().isEmpty()) {
            mailTextView.setText(StringUtils.trim(timeAndAccess.getMail()));
            mailTextView.setVisibility(View.VISIBLE);
            final View view = getView();
            if (view != null)
                view.findViewById(R.id.mailSeparator).setVisibility(View.VISIBLE);
        } else {
            mailTextView.setVisibility(View.GONE);
            final View view = getView();
            if (view != null)
                view.findViewById(R.id.mailSeparator).setVisibility(View.GONE);
        }
    }


    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void addMarker(final LatLng markerPoint, final String address) {
        // Without an activity the marker's title and icon cannot be resolved, so no marker is
        // added.
        if (getActivity() == null) {
            return;
        }
        if (map == null) {
            // The call retries itself once the map is ready; on the retry map is non-null, so it
            // takes the else branch.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    MapUtils.fakePosition(googleMap);
                    map = googleMap;
                    addMarker(markerPoint, address);
                }

            });
        } else {
            // One marker for the place, whichever of the map and the data came first or twice.
            map.clear();
            map.addMarker(new MarkerOptions()
                    .position(markerPoint)
                    .title(getActivity().getString(R.string.practicalInfos_timeAndAcces_cityHall))
                    .snippet(address)
                    .anchor(.5f, .5f)
                    .icon(MapUtils.getPrimaryColoredLocationIcon(getActivity()))
            ).showInfoWindow();
            // Centres the camera on the marker at the default zoom level, which matters because
            // scroll gestures are disabled.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerPoint, MapUtils.DEFAULT_ZOOM_LEVEL));
        }
    }

    @Click
    void callTextView() {
        // Dials the phone number trimmed in the same way as the displayed text.
        IntentUtils.launchPhone(getActivity(), StringUtils.trim(timeAndAccess.getPhone()));
    }

    @Click
    void mailTextView() {
        IntentUtils.launchMail(getActivity(), StringUtils.trim(timeAndAccess.getMail()), "");
    }

    @Click
    void mapTextView() {
        // Opens a map at the stored coordinates of the place.
        IntentUtils.launchMap(getActivity(), null, timeAndAccess.getGpsLat(), timeAndAccess.getGpsLon());
    }


    @Override
    protected void onRequestLocationPermissionResult(boolean pGranted) {
        // If the map is not ready yet, nothing happens here, and onMapReady asks for the
        // permission again.
        if (pGranted && map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataRetrieved(@NonNull final PracticalInfo pPracticalInfo, final boolean fromCache, @Nullable final Exception e) {
        // Stored even when null, so that onMapReady and the click handlers always see the latest
        // result.
        this.timeAndAccess = pPracticalInfo.getTimeAndAccess();
        if (timeAndAccess != null) {
            setDataToView(timeAndAccess);
            // A map that was ready before the data found nothing to mark in onMapReady
            if (map != null)
                addMarker(new LatLng(timeAndAccess.getGpsLat(), timeAndAccess.getGpsLon()), timeAndAccess.getAddress());
            stateDelegate.setState(UIStateDelegate.UIState.DATA);
        } else {
            // Info with no timeAndAccess shows the empty state and leaves the views and the map
            // untouched.
            stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
        }
    }

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onDataNotRetrieved(final Exception e) {
        // The delegate receives the exception and decides how the error state is shown.
        stateDelegate.error(e);
    }
}
