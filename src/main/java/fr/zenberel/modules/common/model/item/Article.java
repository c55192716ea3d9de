/*
 * Article model read from the CMS JSON into private fields, with nullable getters for contact,
 * PDF, media and related-content data. Its opening periods drive two computations: overlaps tests
 * them against a time interval, and computeLastOpenHours picks the latest start. Period dates stay
 * as strings and are parsed on each read by BaseItem.parseDate, so a malformed value reads as null
 * instead of failing deserialization.
 */
package fr.zenberel.modules.common.model.item;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.model.item.article.AssociatedDataCategory;
import fr.zenberel.modules.common.model.item.article.SlidingContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class Article extends BaseItem {

    private String phoneNumber;
    private String mobilePhoneNumber;
    private String pdfURL;
    /**
     * The list and any of its entries may be null; both methods below skip such entries.
     */
    private List<OpenHours> openHours;
    private List<String> accessibilities;
    private List<String> equipments;
    private List<String> commodities;
    private String associatedArticleSectionTitle;
    private ArrayList<AssociatedDataCategory> associatedArticles;
    private SlidingContent slidingContent;
    private List<Video> videos;
    private List<DynamicData> dynamicDatas;

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    @Nullable
    public String getPdfURL() {
        return pdfURL;
    }

    @Nullable
    public List<OpenHours> getOpenHours() {
        return openHours;
    }

    /**
     * True when one of the opening periods overlaps the interval (an open-ended period runs
     * from its start on).
     */
    public boolean overlaps(@Nullable Interval interval) {
        if (interval == null || openHours == null) {
            return false;
        }
        for (OpenHours period : openHours) {
            if (period != null && period.overlaps(interval)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The latest start of the opening periods, the date by which events are sorted, or null.
     */
    @Nullable
    public DateTime computeLastOpenHours() {
        // Periods with no start, or a start that does not parse, are ignored. With starts t1 and a
        // later t2 the result is t2, and an empty list gives null.
        DateTime last = null;
        if (openHours != null) {
            for (OpenHours period : openHours) {
                DateTime date = period == null ? null : period.getStart();
                if (date != null && (last == null || date.isAfter(last))) {
                    last = date;
                }
            }
        }
        return last;
    }

    @Nullable
    public List<String> getAccessibilities() {
        return accessibilities;
    }

    @Nullable
    public List<String> getEquipments() {
        return equipments;
    }

    @Nullable
    public List<String> getCommodities() {
        return commodities;
    }

    @Nullable
    public String getAssociatedArticleSectionTitle() {
        return associatedArticleSectionTitle;
    }

    @Nullable
    public ArrayList<AssociatedDataCategory> getAssociatedArticles() {
        return associatedArticles;
    }

    @Nullable
    public SlidingContent getSlidingContent() {
        return slidingContent;
    }

    @Nullable
    public List<Video> getVideos() {
        return videos;
    }

    @Nullable
    public List<DynamicData> getDynamicDatas() {
        return dynamicDatas;
    }

    /**
     * One opening period; start and end as in BaseItem's dates.
     */
    public static class OpenHours implements Serializable {
        /**
         * Raw strings, either ISO-8601 or epoch milliseconds, converted only when read.
         */
        private String start;
        private String end;

        @Nullable
        public DateTime getStart() {
            return parseDate(start);
        }

        @Nullable
        public DateTime getEnd() {
            return parseDate(end);
        }

        boolean overlaps(Interval interval) {
            DateTime from = getStart();
            DateTime to = getEnd();
            if (from == null) {
                return false;
            }
            // Without a usable end (missing, or before the start) the period is open-ended, so it
            // overlaps any interval that ends at or after its start.
            if (to == null || to.isBefore(from)) {
                return !interval.getEnd().isBefore(from);
            }
            // Both comparisons are strict, so periods that only touch do not overlap. For example,
            // 10:00–12:00 against 12:00–14:00: the start is before 14:00, but 12:00 is not after
            // 12:00, which gives false.
            return from.isBefore(interval.getEnd()) && to.isAfter(interval.getStart());
        }
    }
}
