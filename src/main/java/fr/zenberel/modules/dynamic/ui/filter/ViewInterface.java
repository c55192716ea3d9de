package fr.zenberel.modules.dynamic.ui.filter;

import android.support.annotation.Nullable;

import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

/**
 * What DynamicFragment hands to its list, map and filters: where to report, the configuration,
 * the category shown and the filtered items with the top filter's date interval.
 */
public interface ViewInterface {

	void setCallback(OnItemSelected callback);

	void setConfiguration(Configuration configuration);

	void setCurrentCategory(Category category);

	void setItems(List<Item> items, @Nullable Interval dateInterval);
}
