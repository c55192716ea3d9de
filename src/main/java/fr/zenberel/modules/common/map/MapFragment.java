/*
 * Hosts a Google map inside a child SupportMapFragment and lets subclasses drive it.
 * onActivityCreated creates or reuses that child, onResume asks it for the map on every resume,
 * and onMapReady stores the map, shows the map buttons and sets up the my-location layer. Camera
 * moves requested before the map exists are parked in cameraUpdate and replayed once it arrives.
 * askLocationPermission is shared by onMapReady and the permission callback so that a refusal
 * stops further prompts. The two click handlers switch the map type and center on the most
 * accurate last known location.
 */
package fr.zenberel.modules.common.map;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.MapUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * MapFragment is a simple generic map fragment meant to be subclassed
 */
@EFragment
public abstract class MapFragment extends AbstractModuleFragment {

    /**
     * Child map fragment living in mapFragmentContainer; set in onActivityCreated, which must run
     * before onResume uses it.
     */
    protected SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs, so every path that can run earlier checks it.
     */
    protected GoogleMap map;

    /**
     * Injected from the layout by id and may be null, which is why onMapReady checks it before
     * showing it.
     */
    @ViewById
    protected ViewGroup buttonsContainer;

    @SystemService
    protected LocationManager locationManager;

    /**
     * Camera update waiting for the map; only the most recent one is kept, and onMapReady replays
     * it.
     */
    private CameraUpdate cameraUpdate = null;
    /**
     * Starts true and becomes false after a refusal, so onMapReady stops prompting for location on
     * later resumes.
     */
    private boolean askLocationPermission = true;
    /**
     * The view returned last time, kept so that a second call can detach it from its old parent.
     */
    private View contentView_;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An Android view can only have one parent, so a view still attached from an earlier
        // container is removed before a new one is built.
        if (contentView_ != null) {
            ViewGroup parent = (ViewGroup) contentView_.getParent();
            if (parent != null) {
                parent.removeView(contentView_);
            }
        }
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout used when the superclass supplies no view; it must contain
            // mapFragmentContainer, because onActivityCreated looks the map up there.
            contentView_ = inflater.inflate(R.layout.lp_common_map_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Initializes the maps library before any map classes such as the options below are used.
        MapsInitializer.initialize(getActivity());
        mapFragment = (SupportMapFragment) childFragmentManager.findFragmentById(R.id.mapFragmentContainer);
        // A map fragment already in the container, for example one restored by the fragment
        // manager, is reused so that a second one is not stacked on top.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance(
                    new GoogleMapOptions().mapToolbarEnabled(!ClientConfig.getInstance().kiosk));
            childFragmentManager.beginTransaction().replace(R.id.mapFragmentContainer, mapFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested again on every resume; the callback forwards to the overridable onMapReady.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapFragment.this.onMapReady(googleMap);
            }
        });
    }

    /**
     * Animate the camera of the current map with the given update.
     * This method is UiThread reusable, e.g. the last call will be performed when the map will be available.
     * This method will be ignored when this fragment is destroyed.
     * @param camera A non null CameraUpdate
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void animateCamera(@NonNull final CameraUpdate camera) {
        // Any parked update is dropped first, so replaying it from onMapReady cannot leave it
        // pending.
        cameraUpdate = null;
        if (map != null) {
            try {
                map.animateCamera(camera);
            } catch (IllegalStateException e) {
                // In order to call animateCamera anyway, we register a layout listener, hoping it is called at a safe time
                final View view = getView();
                if (view != null && view.getViewTreeObserver().isAlive()) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            try {
                                map.animateCamera(camera);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            }
        } else {
            // No map yet: the update is parked and onMapReady replays it; a later call replaces an
            // earlier one.
            cameraUpdate = camera;
        }
    }

    @SuppressLint("MissingPermission")
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void onMapReady(GoogleMap googleMap) {
        MapUtils.fakePosition(googleMap);
        map = googleMap;
        // The built-in my-location button is turned off; centering is done through
        // userLocationImageClicked instead.
        map.getUiSettings().setMyLocationButtonEnabled(false);

        if (buttonsContainer != null) {
            // The map buttons are shown only once a map exists, because the handlers use it.
            buttonsContainer.setVisibility(View.VISIBLE);
        }

        if (askLocationPermission) {
            // The result of requestLocationPermission decides whether the my-location layer is
            // enabled now; false turns off further prompts from this path.
            if (requestLocationPermission()) {
                map.setMyLocationEnabled(true);
            } else {
                askLocationPermission = false;
            }
        }
        if (cameraUpdate != null) {
            // Replays the update parked while the map was missing; animateCamera clears it before
            // moving.
            animateCamera(cameraUpdate);
        }
    }

    @Click
    protected void mapModeToggleImageClicked() {
        int mapType = this.map.getMapType();
        // Switches between normal and terrain; any other type, such as satellite, also goes to
        // normal.
        if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
            mapType = GoogleMap.MAP_TYPE_TERRAIN;
        } else {
            mapType = GoogleMap.MAP_TYPE_NORMAL;
        }
        this.map.setMapType(mapType);
        // Lets subclasses react, for example to restyle their overlays.
        onMapTypeChange(mapType);
    }

    @Click
    protected void userLocationImageClicked() {
        if (!centerOnUserLocation()) {
            // Shown for any false result: no map, no permission, or no last known location.
            Toast.makeText(getActivity(), R.string.map_errorLocationNotFound, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when a map and permission are both present and a last known location
     * exists; the camera then zooms to that point at MapUtils.DEFAULT_ZOOM_LEVEL.
     */
    public boolean centerOnUserLocation() {
        if (this.map != null && requestLocationPermission()) {
            this.map.setMyLocationEnabled(true);
            Location location = getLastKnownLocation();
            if (location != null) {
                animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MapUtils.DEFAULT_ZOOM_LEVEL));
                return true;
            }
        }
        return false;
    }

    @Nullable
    public Location getLastKnownLocation() {
        if (requestLocationPermission()) {
            // Only enabled providers are queried; an empty list gives null.
            List<String> providers = this.locationManager.getProviders(true);
            Location bestLocation = null;
            // Keep the most accurate last known location among enabled providers
            for (String provider : providers) {
                Location l = this.locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // A lower accuracy value means a smaller error radius. With gps at 10 m and
                // network at 40 m, gps is kept; on a tie the first provider in the list wins.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
            return bestLocation;
        } else {
            return null;
        }
    }

    /**
     * Null until the map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    /**
     * Empty hook; subclasses override it to follow map type changes.
     */
    protected void onMapTypeChange(int mapType) {
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onRequestLocationPermissionResult(boolean result) {
        if (result) {
            // On a grant the my-location layer is enabled and the camera centered right away; if
            // the map is not ready yet, onMapReady enables the layer later.
            if (this.map != null) {
                this.map.setMyLocationEnabled(true);
                centerOnUserLocation();
            }
        } else {
            askLocationPermission = false;
        }
    }
}
