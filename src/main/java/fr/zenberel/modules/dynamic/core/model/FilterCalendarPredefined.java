/*
 * Defines predefined calendar periods for filtering items by date. Each Period computes an
 * interval from the current local day and wraps it in an Item predicate through
 * Item.getPredicateInInterval. getInterval computes the same interval without wrapping it. Week
 * periods start on Saturday for mountain customers and on Monday otherwise, as reported by
 * ClientConfig. The filter itself only holds the list of periods it offers.
 */
package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.dynamic.R;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Interval;

public class FilterCalendarPredefined extends Filter {

    public enum Period {

        ALL(R.string.lp_common_all),

        TODAY(R.string.lp_dynamic_filter_today),

        WEEK_THIS(R.string.lp_dynamic_filter_this_week),

        WEEK_END_THIS(R.string.lp_dynamic_filter_this_week_end),

        WEEK_NEXT(R.string.lp_dynamic_filter_next_week),

        WEEK_AFTER_NEXT(R.string.lp_dynamic_filter_in_2_weeks),

        MONTH(R.string.lp_dynamic_filter_this_month);

        /** Name in R.strings resources */
        @StringRes
        public final int name;

        Period(int name) {
            this.name = name;
        }

        /**
         * Create a {@link com.google.common.base.Predicate} with the current filter.
         */
        public @NonNull
        Predicate<Item> getPredicate() {
            // ALL matches every item, null and undated ones included, without computing any
            // interval.
            if (this == ALL) {
                return new Predicate<Item>() {
                    @Override
                    public boolean apply(@Nullable Item input) {
                        return true;
                    }
                };
            }
            Interval interval;
            // Midnight of the current day in the default time zone; every interval below starts
            // from it.
            DateTime today = new DateTime().withMillisOfDay(0);
            DateTime tmpDate;
            switch (this) {
                case TODAY:
                    // Each interval ends one millisecond before the next period starts; today runs
                    // from 00:00:00.000 to 23:59:59.999.
                    interval = new Interval(today, today.plusDays(1).minusMillis(1));
                    break;
                case WEEK_END_THIS:
                    // withDayOfWeek stays inside the ISO Monday-to-Sunday week, so on a Sunday
                    // this gives the previous day. The interval then covers Saturday and Sunday.
                    tmpDate = today.withDayOfWeek(DateTimeConstants.SATURDAY);
                    interval = new Interval(tmpDate, tmpDate.plusDays(2).minusMillis(1));
                    break;
                case MONTH:
                    // The interval runs from the first of the month to the last millisecond before
                    // the first of the next month, so Joda handles month length.
                    tmpDate = today.withDayOfMonth(1);
                    interval = new Interval(tmpDate, tmpDate.plusDays(0).plusMonths(1).minusMillis(1));
                    break;
                case WEEK_THIS:
                case WEEK_NEXT:
                case WEEK_AFTER_NEXT:
                    if (ClientConfig.getInstance().isCustomerTypeMountain()) {
                        // mountain customers: week runs from Saturday to Saturday
                        int daysSinceSaturday = ((today.getDayOfWeek() + 1) % 7);
                        tmpDate = today.minusDays(daysSinceSaturday);
                    } else {
                        // other customers: week runs from Monday to Sunday
                        tmpDate = today.withDayOfWeek(DateTimeConstants.MONDAY);
                    }

                    // Next week and the week after shift the start by 7 and 14 days.
                    if (this == Period.WEEK_NEXT) {
                        tmpDate = tmpDate.plusDays(7);
                    } else if (this == Period.WEEK_AFTER_NEXT) {
                        tmpDate = tmpDate.plusDays(14);
                    }

                    // Every week period covers seven whole days from its start.
                    interval = new Interval(tmpDate, tmpDate.plusDays(7).minusMillis(1));
                    break;
                case ALL:
                    return Predicates.alwaysTrue();
                default:
                    interval = null;
            }

            // Only articles whose opening hours overlap the interval pass this predicate.
            return Item.getPredicateInInterval(interval);
        }

        /**
         * Create {@link org.joda.time.Interval} from current filter.
         */
        public Interval getInterval() {
            if (this == ALL) {
                // ALL has no interval, so callers of getInterval must handle null.
                return null;
            }

            Interval interval;
            DateTime today = new DateTime().withMillisOfDay(0);
            DateTime tmpDate;
            switch (this) {
                case TODAY:
                    interval = new Interval(today, today.plusDays(1).minusMillis(1));
                    break;
                case WEEK_END_THIS:
                    tmpDate = today.withDayOfWeek(DateTimeConstants.SATURDAY);
                    interval = new Interval(tmpDate, tmpDate.plusDays(2).minusMillis(1));
                    break;
                case MONTH:
                    tmpDate = today.withDayOfMonth(1);
                    // The interval spans the whole current month, as in getPredicate.
                    interval = new Interval(tmpDate, tmpDate.plusMonths(1).minusMillis(1));
                    break;
                case WEEK_THIS:
                case WEEK_NEXT:
                case WEEK_AFTER_NEXT:
                    if (ClientConfig.getInstance().isCustomerTypeMountain()) {
                        // mountain customers: week runs from Saturday to Saturday
                        int daysSinceSaturday = ((today.getDayOfWeek() + 1) % 7);
                        tmpDate = today.minusDays(daysSinceSaturday);
                    } else {
                        // other customers: week runs from Monday to Sunday
                        tmpDate = today.withDayOfWeek(DateTimeConstants.MONDAY);
                    }

                    if (this == Period.WEEK_NEXT) {
                        tmpDate = tmpDate.plusDays(7);
                    } else if (this == Period.WEEK_AFTER_NEXT) {
                        tmpDate = tmpDate.plusDays(14);
                    }

                    // The interval spans seven days from the computed week start, as in
                    // getPredicate.
                    interval = new Interval(tmpDate, tmpDate.plusDays(7).minusMillis(1));
                    break;
                default:
                    interval = null;
            }
            return interval;
        }
    }

    /**
     * Predefined filter periods.
     */
    private List<Period> period;

    /**
     * The periods offered by this filter; the list may be null.
     */
    public List<Period> getPeriod() {
        return period;
    }
}
