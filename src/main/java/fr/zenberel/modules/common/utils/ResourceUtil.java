package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import fr.zenberel.modules.common.R;

/**
 * Values of the current theme.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * The colour the theme gives the attribute; the app's primary colour when the theme has none.
     */
    @ColorInt
    public static int getColor(@NonNull Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            }
        }
        return ContextCompat.getColor(context, R.color.lp_common_primary);
    }
}
