package fr.zenberel.modules.common.model.item;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * A content item. Jackson picks the class from the "type" property (a DynamicType name), which
 * the item keeps; an item without a type is an article.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = true, defaultImpl = Article.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = Article.class, name = "ARTICLE"),
        @JsonSubTypes.Type(value = Article.class, name = "PDF"),
        @JsonSubTypes.Type(value = Contact.class, name = "CONTACT"),
        @JsonSubTypes.Type(value = Video.class, name = "VIDEO"),
        @JsonSubTypes.Type(value = Network.class, name = "NETWORK"),
})
public abstract class BaseItem implements Serializable {

    private long id;
    private DynamicType type;
    private String name;
    private String description;
    private String imageURL;
    private Address address;
    private double latitude;
    private double longitude;
    /**
     * ISO-8601 date, or milliseconds since the epoch.
     */
    private String publishDate;

    /**
     * An empty item of that type with that id, for instance to open it from its id; null for a
     * null type.
     */
    @Nullable
    public static BaseItem get(long id, @Nullable DynamicType type) {
        if (type == null) {
            return null;
        }
        BaseItem item;
        switch (type) {
            case CONTACT:
                item = new Contact();
                break;
            case VIDEO:
                item = new Video();
                break;
            case NETWORK:
                item = new Network(null, null, false);
                break;
            default:
                item = new Article();
                break;
        }
        item.id = id;
        item.type = type;
        return item;
    }

    public long getId() {
        return id;
    }

    @NonNull
    public DynamicType getType() {
        return type == null ? DynamicType.ARTICLE : type;
    }

    @Nullable
    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getImageURL() {
        return imageURL;
    }

    @Nullable
    public Address getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * (0, 0) stands for no position.
     */
    public boolean hasPosition() {
        return (latitude != 0 || longitude != 0)
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    @Nullable
    public LatLng getPosition() {
        return hasPosition() ? new LatLng(latitude, longitude) : null;
    }

    @Nullable
    public DateTime getPublishDate() {
        return parseDate(publishDate);
    }

    /**
     * An item can be shown once it has a name; one without id (0) takes no part in favourites.
     */
    public boolean isValid() {
        return StringUtils.hasLength(name);
    }

    @Nullable
    static DateTime parseDate(@Nullable String value) {
        if (!StringUtils.hasLength(value)) {
            return null;
        }
        try {
            if (value.matches("-?\\d+")) {
                return new DateTime(Long.parseLong(value));
            }
            return DateTime.parse(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Items are the same when they are of the same class with the same id.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((BaseItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public static class Address implements Serializable {
        private String street;
        private String zipCode;
        private String city;
        private String country;

        /**
         * "street, zip city, country", leaving out the empty parts.
         */
        @NonNull
        public String toFormattedString() {
            StringBuilder builder = new StringBuilder();
            append(builder, street, ", ");
            String town = join(zipCode, city);
            append(builder, town, ", ");
            append(builder, country, ", ");
            return builder.toString();
        }

        private static String join(String a, String b) {
            if (!StringUtils.hasLength(a)) {
                return b;
            }
            return StringUtils.hasLength(b) ? a + " " + b : a;
        }

        private static void append(StringBuilder builder, String part, String separator) {
            if (StringUtils.hasLength(part)) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(part.trim());
            }
        }
    }
}
