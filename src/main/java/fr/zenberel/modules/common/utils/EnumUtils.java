package fr.zenberel.modules.common.utils;

import android.support.annotation.Nullable;

public final class EnumUtils {

    private EnumUtils() {
    }

    /**
     * The constant of that exact name, or the default when the name is null or unknown.
     */
    public static <E extends Enum<E>> E safeValueOf(Class<E> enumClass, @Nullable String name, E defaultValue) {
        if (name != null) {
            try {
                return Enum.valueOf(enumClass, name);
            } catch (IllegalArgumentException ignored) {
                // unknown name
            }
        }
        return defaultValue;
    }
}
