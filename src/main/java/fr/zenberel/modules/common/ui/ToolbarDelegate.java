/*
 * Tints each menu item's icon with the toolbar item colour from resources, leaving items without
 * an icon untouched.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;

import fr.zenberel.modules.common.R;

/**
 * Toolbar styling shared by the module screens.
 */
public final class ToolbarDelegate {

    private ToolbarDelegate() {
    }

    /**
     * Tints the icons of the menu's items with the toolbar's item colour.
     */
    public static void applyToolBarMenuItemDefaultColor(@Nullable Context context, @NonNull Menu menu) {
        // Without a context the colour can't be resolved, so the menu is left as it is.
        if (context == null) {
            return;
        }
        int color = ContextCompat.getColor(context, R.color.lp_common_toolbar_item);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate gives this icon its own state, so the tint doesn't reach other drawables
                // loaded from the same resource; wrap allows tinting through DrawableCompat on
                // older platforms.
                icon = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTint(icon, color);
                item.setIcon(icon);
            }
        }
    }
}
