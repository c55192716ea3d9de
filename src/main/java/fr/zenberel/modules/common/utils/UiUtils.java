/*
 * Styles views: it adds a divider to RecyclerView lists, tints compound drawables, builds
 * pressed-state backgrounds from a single colour, and shows or hides the soft keyboard through
 * InputMethodManager. getPressedColor holds the colour maths that createSelector relies on.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import fr.zenberel.modules.common.R;

/**
 * Small view helpers.
 */
public final class UiUtils {

    /**
     * How a pressed view's colour differs from its normal colour.
     */
    public enum SelectorPressedType {
        DARKER,
        LIGHTER
    }

    /**
     * For DARKER, each channel is multiplied by this factor; for LIGHTER, the channel's distance
     * from 255 is multiplied by it.
     */
    private static final float PRESSED_FACTOR = 0.8f;

    private UiUtils() {
    }

    /**
     * A thin gray line between the rows of a vertical list.
     */
    public static void addGrayDivider(@NonNull RecyclerView recyclerView) {
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.lp_common_divider);
        // If the drawable is missing, the decoration keeps the default divider it takes from the
        // theme.
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(divider);
    }

    /**
     * Tints the compound drawables of the text view.
     */
    public static void applyTintOnDrawables(@NonNull TextView textView, @ColorInt int color) {
        // The relative order is start, top, end, bottom, and the same order is passed back below,
        // so right-to-left layouts keep each drawable on its side.
        Drawable[] drawables = textView.getCompoundDrawablesRelative();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                // mutate keeps the tint from spreading to other views that share this drawable's
                // state, and wrap lets DrawableCompat apply the tint on older API levels.
                drawables[i] = DrawableCompat.wrap(drawables[i].mutate());
                DrawableCompat.setTint(drawables[i], color);
            }
        }
        // The wrapped drawables replace the originals, so their intrinsic bounds are applied again
        // here.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Gives the view a background of the colour that turns darker (or lighter) while pressed.
     */
    public static void createSelector(@NonNull View view, @ColorInt int color, @NonNull SelectorPressedType type) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. The pressed state must
        // therefore come before the empty set, which matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getPressedColor(color, type)));
        selector.addState(new int[]{}, new ColorDrawable(color));
        view.setBackground(selector);
        // The view is made clickable so it receives touches and enters the pressed state.
        view.setClickable(true);
    }

    /**
     * Package-private helper for createSelector. The alpha channel is kept unchanged.
     */
    @ColorInt
    static int getPressedColor(@ColorInt int color, @NonNull SelectorPressedType type) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if (type == SelectorPressedType.DARKER) {
            // For example, a red channel of 200 becomes (int)(200 * 0.8) = 160. The cast truncates
            // the result.
            r = (int) (r * PRESSED_FACTOR);
            g = (int) (g * PRESSED_FACTOR);
            b = (int) (b * PRESSED_FACTOR);
        } else {
            // White stays white here, because (255 - 255) * 0.8 is 0. Every other channel moves
            // toward 255 by a fifth of its distance.
            r = (int) (255 - (255 - r) * PRESSED_FACTOR);
            g = (int) (255 - (255 - g) * PRESSED_FACTOR);
            b = (int) (255 - (255 - b) * PRESSED_FACTOR);
        }
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * Uses the view's window token, which is null while the view is detached.
     */
    public static void hideKeyboard(@NonNull View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(@NonNull View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view should hold input focus for the keyboard to open on it. SHOW_IMPLICIT only
            // asks for the keyboard and does not force it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
