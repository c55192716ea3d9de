package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;

import java.text.Normalizer;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean hasLength(@Nullable CharSequence value) {
        return value != null && value.length() > 0;
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(@Nullable CharSequence value) {
        return value == null || value.toString().trim().length() == 0;
    }

    public static boolean equals(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Nullable
    public static String trim(@Nullable String value) {
        return value == null ? null : value.trim();
    }

    /**
     * Removes accents and other combining marks: "Évènement" gives "Evenement".
     */
    @NonNull
    public static String diacriticsFormat(@Nullable String value) {
        if (value == null) {
            return "";
        }
        return Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }

    @NonNull
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(@Nullable String html) {
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(source);
    }

    /**
     * Plain-text line breaks become HTML line breaks, so the text keeps them once read as HTML.
     */
    @NonNull
    public static String getFormattedString(@Nullable String content) {
        if (content == null) {
            return "";
        }
        return content.replace("\r\n", "\n").replace("\n", "<br/>");
    }

    /**
     * A full HTML page for a web view around the given body, with the given margin in pixels and
     * images fitted to the width.
     */
    @NonNull
    public static String buildHTML(@NonNull Context context, @Nullable String content, float margin) {
        return String.format(Locale.US,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                        + "<style>body{margin:%.0fpx;} img,iframe{max-width:100%%;height:auto;}</style></head>"
                        + "<body>%s</body></html>",
                margin, content == null ? "" : content);
    }
}
