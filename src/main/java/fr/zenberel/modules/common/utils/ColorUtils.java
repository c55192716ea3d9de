/*
 * Turns colour strings from the configuration into Android colour ints, returning the given
 * default instead of throwing when a string is null, blank or unreadable. parseColor reads
 * alpha-first forms; parseRGBAColor reads alpha-last or rgba() forms.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;

import java.util.Locale;

/**
 * Colours of the configuration, given as strings.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * "#RRGGBB", "#AARRGGBB" or a colour name; 0 (no colour) when null or unreadable.
     */
    @ColorInt
    public static int parseColor(@Nullable String color) {
        return parseColor(color, 0);
    }

    @ColorInt
    public static int parseColor(@Nullable String color, @ColorInt int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        String value = color.trim();
        if (value.isEmpty()) {
            return defaultColor;
        }
        // Bare hex digits get a '#', so "ff0000" reads as red; other strings go to
        // Color.parseColor as they are, for example as a colour name.
        if (value.charAt(0) != '#' && value.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * "#RRGGBBAA" (alpha last), "#RRGGBB" or "rgba(r, g, b, a)" with a from 0 to 1; the default
     * when null or unreadable.
     */
    @ColorInt
    public static int parseRGBAColor(@Nullable String color, @ColorInt int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        String value = color.trim().toLowerCase(Locale.US);
        try {
            if (value.startsWith("rgba(") && value.endsWith(")")) {
                String[] parts = value.substring(5, value.length() - 1).split(",");
                if (parts.length != 4) {
                    return defaultColor;
                }
                // The alpha fraction is scaled to 0-255 and every part is clamped: "rgba(255, 0,
                // 0, 0.5)" gives alpha round(127.5) = 128 over red.
                int alpha = Math.round(Float.parseFloat(parts[3].trim()) * 255);
                return Color.argb(clamp(alpha), clamp(Integer.parseInt(parts[0].trim())),
                        clamp(Integer.parseInt(parts[1].trim())), clamp(Integer.parseInt(parts[2].trim())));
            }
            if (value.startsWith("#")) {
                value = value.substring(1);
            }
            if (value.length() == 8) {
                long rgba = Long.parseLong(value, 16);
                // Moves the last byte to the top: "11223344" becomes 0x44112233, that is alpha
                // 0x44 with RGB 112233.
                return (int) (((rgba & 0xFF) << 24) | (rgba >> 8));
            }
            if (value.length() == 6) {
                // Six digits get full opacity.
                return (int) (0xFF000000L | Long.parseLong(value, 16));
            }
        } catch (NumberFormatException e) {
            return defaultColor;
        }
        // Any other length is unreadable.
        return defaultColor;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
