package fr.zenberel.modules.dynamic.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.Zone;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.Interval;

/**
 * Map page of the dynamic module: one marker per filtered item with a position, drawn with the icon
 * of the item's first category that has one. A marker tap opens the item popup.
 */
@EFragment
public class DynamicMapFragment extends MapFragment implements ViewInterface {

    private static final long NO_PACK = Long.MIN_VALUE;

    @ViewById
    View itemBlock;

    private ItemPopupDelegate popupDelegate;
    @Nullable
    private ItemPopupDelegate.OnVisibilityChange popupCallback;

    @Nullable
    private Configuration configuration;
    @Nullable
    private List<Item> items;

    /**
     * Markers on the map and the category whose icon each one uses (NO_PACK for the default
     * marker).
     */
    private final Map<Marker, Long> markers = new LinkedHashMap<>();
    /**
     * Loaded on a background thread, read on the main thread; keyed by category id.
     */
    private final Map<Long, BitmapDescriptor> normalIcons = new ConcurrentHashMap<>();
    private final Map<Long, BitmapDescriptor> selectedIcons = new ConcurrentHashMap<>();

    @Nullable
    private Marker selectedMarker;
    /**
     * Set by each new item list, cleared once the camera has been fitted to it.
     */
    private boolean zoomPending = true;

    @AfterViews
    void afterViews() {
        popupDelegate = new ItemPopupDelegate(this, itemBlock, new ItemPopupDelegate.OnVisibilityChange() {
            @Override
            public void onShow() {
                if (popupCallback != null) {
                    popupCallback.onShow();
                }
            }

            @Override
            public void onHide() {
                selectMarker(null);
                if (popupCallback != null) {
                    popupCallback.onHide();
                }
            }
        });
    }

    @Override
    protected void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Item item = (Item) marker.getTag();
                if (item == null || configuration == null || popupDelegate == null) {
                    return false;
                }
                selectMarker(marker);
                popupDelegate.displayItem(configuration, item);
                return true;
            }
        });
        showMarkers();
    }

    @Override
    public void setCallback(OnItemSelected callback) {
        // The popup opens the item itself (ItemPopupDelegate's info action).
    }

    public void setPopupCallback(@Nullable ItemPopupDelegate.OnVisibilityChange popupCallback) {
        this.popupCallback = popupCallback;
    }

    @Override
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        recursiveLoadMarkersImage(configuration);
    }

    @Override
    public void setCurrentCategory(Category category) {
        // The markers follow the items given by setItems, which are those of the current category.
    }

    @Override
    public void setItems(List<Item> items, @Nullable Interval dateInterval) {
        this.items = items == null ? null : new ArrayList<>(items);
        zoomPending = true;
        showMarkers();
    }

    /**
     * Replaces the markers with those of the current items; the popup stays open when its item is
     * still shown.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showMarkers() {
        if (map == null) {
            // onMapReady shows them
            return;
        }
        long selectedId = selectedMarker == null ? 0 : ((Item) selectedMarker.getTag()).getId();
        selectedMarker = null;
        map.clear();
        markers.clear();
        if (items != null) {
            for (Item item : items) {
                if (!item.hasGpsCoordinates()) {
                    continue;
                }
                long packId = getPackId(item);
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(item.getData().getPosition())
                        .title(item.getName())
                        .icon(normalIcons.get(packId)));
                marker.setTag(item);
                markers.put(marker, packId);
                if (selectedId != 0 && item.getId() == selectedId) {
                    selectMarker(marker);
                }
            }
        }
        if (selectedMarker == null && popupDelegate != null) {
            popupDelegate.hide();
        }
        if (zoomPending) {
            makeInitialZoom();
        }
    }

    /**
     * Fits the camera to the zone displayed at start-up when the configuration has one, else to the
     * markers.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void makeInitialZoom() {
        if (map == null) {
            return;
        }
        zoomPending = false;
        if (configuration != null && configuration.getZones() != null) {
            for (Zone zone : configuration.getZones()) {
                if (zone.isDisplayedAtStartup()) {
                    zoomOnZone(zone);
                    return;
                }
            }
        }
        if (markers.size() == 1) {
            Marker marker = markers.keySet().iterator().next();
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), MapUtils.DEFAULT_ZOOM_LEVEL));
        } else if (markers.size() > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markers.keySet()) {
                builder.include(marker.getPosition());
            }
            animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                    getResources().getDimensionPixelSize(R.dimen.lp_dynamic_map_bounds_padding)));
        }
    }

    public void zoomOnZone(@NonNull Zone zone) {
        animateCamera(CameraUpdateFactory.newLatLngBounds(zone.getBoundingBox(), 0));
    }

    /**
     * Loads the list icon of the category and of all its sub categories as marker icons.
     */
    @Background
    protected void recursiveLoadMarkersImage(@NonNull Category category) {
        if (StringUtils.hasLength(category.getListIconURL()) && !normalIcons.containsKey(category.getId())) {
            try {
                BitmapDescriptor normal = BitmapDescriptorFactory.fromBitmap(Picasso.get().load(category.getListIconURL())
                        .resizeDimen(R.dimen.lp_dynamic_map_marker_size, R.dimen.lp_dynamic_map_marker_size).get());
                BitmapDescriptor selected = BitmapDescriptorFactory.fromBitmap(Picasso.get().load(category.getListIconURL())
                        .resizeDimen(R.dimen.lp_dynamic_map_marker_selected_size, R.dimen.lp_dynamic_map_marker_selected_size).get());
                normalIcons.put(category.getId(), normal);
                selectedIcons.put(category.getId(), selected);
                refreshMarkerIcon(selected, normal, category.getId());
            } catch (Exception e) {
                // The markers of this category keep the default icon
                Logger.error("", e);
            }
        }
        if (category.getCategories() != null) {
            for (Category subCategory : category.getCategories()) {
                recursiveLoadMarkersImage(subCategory);
            }
        }
    }

    /**
     * Gives the markers of a category the icons just loaded for it.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void refreshMarkerIcon(BitmapDescriptor selectedIcon, BitmapDescriptor normalIcon, long packId) {
        for (Map.Entry<Marker, Long> entry : markers.entrySet()) {
            if (entry.getValue() == packId) {
                entry.getKey().setIcon(entry.getKey() == selectedMarker ? selectedIcon : normalIcon);
            }
        }
    }

    /**
     * The first category of the item, in the configuration's order, that has a list icon.
     */
    private long getPackId(@NonNull Item item) {
        if (configuration != null) {
            for (Category category : item.getCategories(configuration)) {
                if (StringUtils.hasLength(category.getListIconURL())) {
                    return category.getId();
                }
            }
        }
        return NO_PACK;
    }

    /**
     * Shows the marker with its selected icon and puts the previous one back to normal; null only
     * deselects.
     */
    private void selectMarker(@Nullable Marker marker) {
        if (selectedMarker != null && markers.containsKey(selectedMarker)) {
            selectedMarker.setIcon(normalIcons.get(markers.get(selectedMarker)));
        }
        selectedMarker = marker;
        if (marker != null && markers.containsKey(marker)) {
            BitmapDescriptor selected = selectedIcons.get(markers.get(marker));
            if (selected != null) {
                marker.setIcon(selected);
            }
        }
    }
}
