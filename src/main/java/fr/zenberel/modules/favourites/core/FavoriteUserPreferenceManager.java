package fr.zenberel.modules.favourites.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.common.config.AppConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.ArrayList;

/**
 * Manages the retrieval of cached items list.
 */
public class FavoriteUserPreferenceManager {

    /**
     * Cache key under which the whole favorites list is stored and replaced as one value.
     */
    private static final String FAVORITE_KEY = "favorites";

    /**
     * @param context  the application context
     * @param baseItem the new favorite
     */
    public static void add(@NonNull Context context, @Nullable BaseItem baseItem) {

        // A null item is ignored: nothing is read or written.
        if (baseItem == null) return;

        ArrayList<BaseItem> favorites = getFavoriteItems(context);

        // getFavoriteItems gives null for an empty cache or any read failure, so the first add
        // writes a one-element list.
        if (favorites == null) favorites = new ArrayList<>();

        // Duplicates are decided by BaseItem equality; a repeated add skips the cache write.
        if (!favorites.contains(baseItem)) {
            favorites.add(baseItem);
            CacheManager_.getInstance_(context).put(FAVORITE_KEY, favorites);
        }

    }

    /**
     * @param context  the application context
     * @param baseItem the source favorite
     */
    public static void remove(@NonNull Context context, @Nullable BaseItem baseItem) {

        if (baseItem == null) return;

        ArrayList<BaseItem> favorites = getFavoriteItems(context);

        // Nothing cached means nothing to remove, and no write happens.
        if (favorites == null) return;

        // The list is written back even when the item was not present.
        favorites.remove(baseItem);
        CacheManager_.getInstance_(context).put(FAVORITE_KEY, favorites);

    }

    /**
     * @param context  the application context
     * @param baseItem the source favorite
     * @return true only if the favorites list contains the data item
     */
    public static boolean contains(@NonNull Context context, @Nullable BaseItem baseItem) {

        if (baseItem == null) return false;

        ArrayList<BaseItem> favorites = getFavoriteItems(context);
        return favorites != null && favorites.contains(baseItem);

    }

    /**
     * @param context  the application context
     * @param baseItem the source favorite
     * @return true only if the source is favorite
     */
    public static boolean toggle(@NonNull Context context, @Nullable BaseItem baseItem) {

        if (baseItem == null) return false;
        // False is returned both for a null item and for a removal.
        boolean isAdded = false;
        ArrayList<BaseItem> favorites = getFavoriteItems(context);

        if (favorites == null) favorites = new ArrayList<>();

        if (!favorites.contains(baseItem)) {
            favorites.add(baseItem);
            CacheManager_.getInstance_(context).put(FAVORITE_KEY, favorites);
            isAdded = true;
        } else {
            favorites.remove(baseItem);
            CacheManager_.getInstance_(context).put(FAVORITE_KEY, favorites);
        }

        return isAdded;
    }

    /**
     * @param context the application context
     * @return the cached favorite items, or null if none could be read
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static ArrayList<BaseItem> getFavoriteItems(@NonNull Context context) {

        // Any failure, including a cached value that is not an ArrayList, is reported as null
        // rather than thrown.
        try {
            return (ArrayList<BaseItem>) CacheManager_.getInstance_(context).get(FAVORITE_KEY);
        } catch (Throwable throwable) {
            return null;
        }

    }


    public static boolean isSupported() {
        AppConfig appConfig = Config.getInstance().getAppConfig();
        // False while the app config is not loaded.
        return appConfig != null && appConfig.isFavoriteSupport();

    }

}
