/*
 * Null-tolerant collection checks plus two in-place sorts: one by name with a locale collator, one
 * by distance from a location. Each sort builds its comparator fresh and returns the same list it
 * was given.
 */
package fr.zenberel.modules.common.utils;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.collect.Ordering;

import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtils {

    /**
     * Something placed on the map.
     */
    public interface LocalizedObject {
        /**
         * Degrees, as passed to Location.distanceBetween.
         */
        double getLatitude();

        double getLongitude();
    }

    /**
     * Something sorted by its name.
     */
    public interface AlphaSortable {
        @Nullable
        String getName();
    }

    private CollectionUtils() {
    }

    public static boolean hasItems(@Nullable Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Case- and accent-insensitive order by name in the device language; unnamed ones last.
     */
    @NonNull
    public static Ordering<AlphaSortable> getOrderingByAlpha() {
        // The collator follows the default locale, and PRIMARY strength compares base letters
        // only, so case and accents don't change the order.
        final Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        return new Ordering<AlphaSortable>() {
            @Override
            public int compare(@Nullable AlphaSortable left, @Nullable AlphaSortable right) {
                String l = left == null ? null : left.getName();
                String r = right == null ? null : right.getName();
                // A null item or name counts as greater, so [unnamed, "b", "a"] sorts to ["a",
                // "b", unnamed].
                if (l == null) {
                    return r == null ? 0 : 1;
                }
                if (r == null) {
                    return -1;
                }
                return collator.compare(l, r);
            }
        };
    }

    /**
     * Sorts the list in place by name and returns it.
     */
    @Nullable
    public static <T extends AlphaSortable> List<T> sortByAlpha(@Nullable List<T> items) {
        if (items != null) {
            // The ordering is rebuilt on each call, so a change of default locale is picked up.
            Collections.sort(items, getOrderingByAlpha());
        }
        return items;
    }

    /**
     * Nearest first from the given location. A null location keeps the current order.
     */
    @NonNull
    public static Comparator<LocalizedObject> getDistanceComparator(@Nullable final Location location) {
        return new Comparator<LocalizedObject>() {
            @Override
            public int compare(LocalizedObject left, LocalizedObject right) {
                // All items compare equal, and since Collections.sort is stable the list keeps its
                // order.
                if (location == null) {
                    return 0;
                }
                return Float.compare(distance(location, left), distance(location, right));
            }
        };
    }

    /**
     * Sorts the list in place nearest first and returns it; a null location leaves it unchanged.
     */
    @Nullable
    public static <T extends LocalizedObject> List<T> sortByNearestElements(@Nullable Location location, @Nullable List<T> items) {
        if (location != null && items != null) {
            Collections.sort(items, getDistanceComparator(location));
        }
        return items;
    }

    /**
     * A null object gets the largest distance, so it sorts after every placed one.
     */
    private static float distance(@NonNull Location location, @Nullable LocalizedObject object) {
        if (object == null) {
            return Float.MAX_VALUE;
        }
        float[] results = new float[1];
        // distanceBetween writes the distance between the two points, in metres, into results[0].
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), object.getLatitude(), object.getLongitude(), results);
        return results[0];
    }
}
