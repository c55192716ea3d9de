/*
 * Holds texts keyed by language code and picks one at read time through get, falling back step by
 * step until some text is found. A plain string is stored under the ANY key, a map is copied entry
 * by entry, and JSON output writes the map back. The same map travels through a Parcel as a count
 * followed by key and value pairs.
 */
package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A text in several languages, read from JSON as {"fr": "...", "en": "..."} or as a plain string
 * (the same text for every language).
 */
public class LocalizedString implements Parcelable, Serializable {

    /**
     * Key of the text that applies to every language, used for plain-string input.
     */
    private static final String ANY = "";

    private final HashMap<String, String> values = new HashMap<>();

    @JsonCreator
    public LocalizedString(@Nullable Map<String, String> values) {
        if (values != null) {
            this.values.putAll(values);
        }
    }

    @JsonCreator
    public LocalizedString(@Nullable String value) {
        if (value != null) {
            values.put(ANY, value);
        }
    }

    /**
     * The text in the content language, else the one for every language, else the first one.
     */
    @Nullable
    public String get() {
        String value = values.get(LanguageHelper.getLanguageISO2Value());
        if (value == null) {
            value = values.get(ANY);
        }
        // HashMap order is unspecified, so with several languages and no match the chosen text is
        // arbitrary. With {"en": "Hi"} and any other content language, this returns "Hi".
        if (value == null && !values.isEmpty()) {
            value = values.values().iterator().next();
        }
        return value;
    }

    @JsonValue
    Map<String, String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        String value = get();
        return value == null ? "" : value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.size());
        for (Map.Entry<String, String> entry : values.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<LocalizedString> CREATOR = new Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            HashMap<String, String> values = new HashMap<>();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                // Arguments are evaluated left to right, so the first read is the key and the
                // second the value, matching writeToParcel.
                values.put(in.readString(), in.readString());
            }
            return new LocalizedString(values);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };
}
