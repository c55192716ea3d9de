package fr.zenberel.modules.common.utils;

import android.support.annotation.NonNull;

import com.orhanobut.hawk.Hawk;

import java.util.HashSet;
import java.util.Set;

public class UserPreferencesManager {

    @NonNull
    public Set<String> getIdentifiers(String key) {
        // A new empty set is returned when nothing is stored under key. add, remove and toggle
        // always write the changed set back.
        return Hawk.get(key, new HashSet<String>());
    }

    /**
     * Return true if the identifier is registered
     *
     * @param key
     * @param id
     */
    public boolean contains(String key, String id) {
        return getIdentifiers(key).contains(id);
    }

    /**
     * Add identifier to user prefs
     *
     * @param key
     * @param id
     */
    public void add(String key, String id) {
        Set<String> idsList = getIdentifiers(key);
        // Writes only when the set changes, so adding an id that is already present stores
        // nothing.
        if (!idsList.contains(id)) {
            idsList.add(id);
            putIdsStringToUserPreferences(key, idsList);
        }
    }

    /**
     * Remove identifier to user prefs
     *
     * @param key
     * @param id
     */
    public void remove(String key, String id) {
        Set<String> idsList = getIdentifiers(key);
        if (idsList.contains(id)) {
            idsList.remove(id);
            putIdsStringToUserPreferences(key, idsList);
        }
    }

    /**
     * Toggle identifier
     *
     * @param key
     * @param id
     * @return true if the id was added, false if it was removed
     */
    public boolean toggle(String key, String id) {
        Set<String> idsList = getIdentifiers(key);
        // Exactly one write happens on either branch, and the return value tells which one ran.
        if (idsList.contains(id)) {
            idsList.remove(id);
            putIdsStringToUserPreferences(key, idsList);
            return false;
        } else {
            idsList.add(id);
            putIdsStringToUserPreferences(key, idsList);
            return true;
        }
    }

    /**
     * Deletes the whole set stored under key, unlike remove(key, id), which drops a single id.
     */
    public void remove(String key) {
        Hawk.delete(key);
    }

    public void putIdsStringToUserPreferences(String key, Set<String> ids) {
        Hawk.put(key, ids);
    }
}
