/*
 * Filter with nothing to show: no view, every item kept, no interval, and isAvailable false.
 * Everything it is handed is ignored, so it never reports a change.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

/**
 * Filter that keeps every item and offers nothing.
 */
public class FilterPassAll implements FilterInterface {

	@Nullable
	@Override
	public View getView(@NonNull Context context, @NonNull ViewGroup parent) {
		// No view, so a caller has nothing to add.
		return null;
	}

	@NonNull
	@Override
	public Predicate<Item> getPredicate() {
		return Predicates.alwaysTrue();
	}

	@Nullable
	@Override
	public Interval getDateInterval() {
		return null;
	}

	@Override
	public boolean isAvailable() {
		// False tells the caller there is nothing to offer.
		return false;
	}

	/**
	 * The callback is dropped, as this filter never changes.
	 */
	@Override
	public void setCallback(OnItemSelected callback) {
	}

	@Override
	public void setConfiguration(Configuration configuration) {
	}

	@Override
	public void setCurrentCategory(Category category) {
	}

	@Override
	public void setItems(List<Item> items, @Nullable Interval dateInterval) {
	}
}
