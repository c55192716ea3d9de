package fr.zenberel.modules.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import java.util.List;
import java.util.Locale;

/**
 * Hands phone numbers, mail addresses, places and links to the apps that handle them.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Starts the activity; false when no app handles the intent.
     */
    public static boolean safelyStartActivity(@Nullable Context context, @NonNull Intent intent) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the dialer on the number.
     */
    public static boolean launchPhone(@Nullable Context context, @Nullable String number) {
        if (number == null || number.trim().isEmpty()) {
            return false;
        }
        return safelyStartActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number.trim()))));
    }

    /**
     * One number opens the dialer; several are offered in a list first.
     */
    public static void launchPhone(@NonNull final Context context, @Nullable final List<String> numbers) {
        if (numbers == null || numbers.isEmpty()) {
            return;
        }
        if (numbers.size() == 1) {
            launchPhone(context, numbers.get(0));
            return;
        }
        new AlertDialog.Builder(context)
                .setItems(numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        launchPhone(context, numbers.get(which));
                    }
                })
                .show();
    }

    /**
     * Opens a new mail to the address, with the subject when one is given.
     */
    public static boolean launchMail(@Nullable Context context, @Nullable String address, @Nullable String subject) {
        if (address == null || address.trim().isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address.trim()));
        if (subject != null && !subject.isEmpty()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        return safelyStartActivity(context, intent);
    }

    /**
     * Opens a map app on the point, labelled when a label is given.
     */
    public static boolean launchMap(@Nullable Context context, @Nullable String label, double latitude, double longitude) {
        String point = String.format(Locale.US, "%f,%f", latitude, longitude);
        String query = point;
        if (label != null && !label.isEmpty()) {
            query = point + "(" + label + ")";
        }
        return safelyStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + Uri.encode(query))));
    }

    /**
     * Opens a map app searching the address, prefixed by the label when one is given.
     */
    public static boolean launchMap(@Nullable Context context, @Nullable String label, @Nullable String address) {
        if (address == null || address.trim().isEmpty()) {
            return false;
        }
        String query = (label != null && !label.isEmpty()) ? label + ", " + address : address;
        return safelyStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query))));
    }

    /**
     * Opens the link in a browser; a link without a scheme is taken as http.
     */
    public static boolean launchWebBrowser(@Nullable Context context, @Nullable String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        String link = url.trim();
        if (!link.contains("://") && !link.startsWith("mailto:") && !link.startsWith("tel:")) {
            link = "http://" + link;
        }
        return safelyStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Opens the store page of the package, on the web when no store app is there.
     */
    public static boolean launchPlayStore(@Nullable Context context, @NonNull String packageName) {
        return safelyStartActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
                || launchWebBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }
}
