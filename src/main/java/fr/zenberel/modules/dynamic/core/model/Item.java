/*
 * Wraps one content entry, held as a nullable BaseItem, and supplies the predicates and orderings
 * used to search, filter and sort item lists. The getters fall back to 0 or null when there is no
 * data. Category filtering works on ids: the category tree is walked once to collect the allowed
 * item ids, and the predicate then checks membership. Date ordering uses an article's last opening
 * hours, or the publish date otherwise.
 */
package fr.zenberel.modules.dynamic.core.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.base.Predicate;
import com.google.common.collect.Ordering;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;

/** 1 element in a category */
public class Item implements Serializable, CollectionUtils.LocalizedObject, CollectionUtils.AlphaSortable,
        TileInterface {

    @Nullable
    private BaseItem data;

    private TileView tileView;

    /** Return id of the item */
    public long getId() {
        // An item without data reports id 0.
        return data != null ? data.getId() : 0;
    }

    /** Return name of the item */
    @Override
    @Nullable
    public String getName() {
        return data == null ? null : data.getName();
    }

    /** Return latitude of the item */
    @Override
    public double getLatitude() {
        return data == null ? 0 : data.getLatitude();
    }

    /** Return longitude of the item */
    @Override
    public double getLongitude() {
        return data == null ? 0 : data.getLongitude();
    }

    /** Get the item data */
    @Nullable
    public BaseItem getData() {
        return data;
    }

    /** Return true if element has gps coordinates */
    public boolean hasGpsCoordinates() {
        return data != null && data.hasPosition();
    }

    @Override
    public @Nullable
    TileView getTileView() {
        return tileView;
    }

    @Override
    public int getHeight() {
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }

    public static Predicate<Item> getPredicateSearch(@NonNull String search) {
        // The query is trimmed and lowercased once, so matching is a case-insensitive substring
        // search.
        final String query = search.trim().toLowerCase();
        return new Predicate<Item>() {
            @Override
            public boolean apply(Item item) {
                boolean valid = false;
                if (item != null && item.data != null) {
                    String desc = item.data.getDescription();
                    String address = item.data.getAddress() == null ? null
                            : item.data.getAddress().toFormattedString();
                    // A match in the name, the description or the formatted address is enough. An
                    // item without data never matches.
                    valid = (item.getName() != null && item.getName().toLowerCase().contains(query))
                            || (desc != null && desc.toLowerCase().contains(query))
                            || (address != null && address.toLowerCase().contains(query));
                }
                return valid;
            }
        };
    }

    public static Ordering<Item> getSearchOrdering(@NonNull String query) {
        final String search = query.trim().toLowerCase();
        return new Ordering<Item>() {
            @Override
            public int compare(@Nullable Item left, @Nullable Item right) {

                boolean leftValid = left != null && left.getName() != null &&
                        left.getName().toLowerCase().contains(search);
                boolean rightValid = right != null && right.getName() != null &&
                        right.getName().toLowerCase().contains(search);
                // This only splits items into name matches and the rest. Within each group the
                // comparison returns 0, so a stable sort keeps their earlier order. For the query
                // "lake", "Lake Road" sorts before an item that mentions a lake only in its
                // description.
                if (leftValid == rightValid) {
                    return 0;
                } else if (leftValid) {
                    return -1;
                } else {
                    return 1;
                }
            }
        };
    }

    public static Predicate<Item> getPredicateInInterval(Interval interval) {
        return new Predicate<Item>() {
            @Override
            public boolean apply(@Nullable Item input) {
                if (input != null && input.data instanceof Article) {
                    Article article = (Article) input.data;
                    // Articles without opening hours never match a date interval, and neither do
                    // non-article items.
                    if (article.getOpenHours() == null) {
                        return false;
                    } else {
                        return article.overlaps(interval);
                    }
                } else {
                    return false;
                }
            }
        };
    }

    public static Predicate<? super Item> getPredicateInOneCategories(
            Category category, Set<String> selection) {

        final HashSet<Long> itemIds = new HashSet<>();
        // The ids are collected once, when the predicate is built, so later changes to the
        // category tree are not seen by it.
        fillRecursive(category, selection, itemIds, false);

        return new Predicate<Item>() {
            @Override
            public boolean apply(@Nullable Item input) {
                // Checks the HashSet; an item without data has id 0 and matches only if 0 was
                // collected.
                return input != null && itemIds.contains(input.getId());
            }
        };
    }

    /**
     * The item is present if it is in a selected category
     */
    private static void fillRecursive(
            Category category, Set<String> selection, HashSet<Long> items, boolean alreadyContained) {

        boolean isContained = alreadyContained;
        // The selection holds category ids as strings. Once a category is selected, all its
        // descendants count as selected. With selection {"7"}, if category 9 is a child of
        // category 7 and holds items 3 and 4, both ids are added even though "9" is not selected.
        if (!isContained && selection.contains(String.valueOf(category.getId()))) {
            isContained = true;
        }

        if (isContained && category.getItems() != null) {
            items.addAll(category.getItems());
        }

        if (category.getCategories() != null) {
            for (Category cat : category.getCategories()) {
                fillRecursive(cat, selection, items, isContained);
            }
        }
    }

    @Nullable
    public DateTime getOrderingDate() {
        DateTime date;
        if (data instanceof Article) {
            date = ((Article) data).computeLastOpenHours();
        } else {
            date = null;
        }
        // Falls back to the publish date when there is no article date, and returns null when
        // there is no data at all.
        return date == null && data != null ? data.getPublishDate() : date;
    }

    public static Ordering<Item> getOrderingByEndDate() {

        return new Ordering<Item>() {
            @Override
            public int compare(@Nullable Item left, @Nullable Item right) {
                DateTime l = left == null ? null : left.getOrderingDate();
                DateTime r = right == null ? null : right.getOrderingDate();
                // Comparing r to l puts later dates first, and an item with no date sorts before
                // any dated item. Dates 1 May, none and 3 May order as none, 3 May, 1 May.
                if (l == null && r == null) {
                    return 0;
                } else if (r == null) {
                    return 1;
                } else if (l == null) {
                    return -1;
                } else {
                    return r.compareTo(l);
                }
            }
        };

    }

    public ArrayList<Category> getCategories(@NonNull Configuration configuration) {
        ArrayList<Category> categories = new ArrayList<>();
        // The walk starts from the configuration itself, so the root counts too. Categories come
        // out depth-first, each parent before its children.
        recursiveGetCategories(configuration, categories);
        return categories;
    }

    private void recursiveGetCategories(
            @NonNull Category category, @NonNull ArrayList<Category> categories) {

        // contains compares Long values, so the long from getId is boxed before the check.
        if (category.getItems() != null && category.getItems().contains(getId())) {
            categories.add(category);
        }

        if (category.getCategories() != null) {
            for (Category subCategory : category.getCategories()) {
                recursiveGetCategories(subCategory, categories);
            }
        }
    }
}
