package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Predicate;

import fr.zenberel.modules.dynamic.core.model.Item;

import org.joda.time.Interval;

/**
 * A filter of DynamicFragment. A change is reported through OnItemSelected.onFilterChange, after
 * which the fragment reads getPredicate and getDateInterval again.
 */
public interface FilterInterface extends ViewInterface {

	/**
	 * The filter's view for the given parent; the caller adds it or not.
	 */
	@Nullable
	View getView(@NonNull Context context, @NonNull ViewGroup parent);

	@NonNull
	Predicate<Item> getPredicate();

	/**
	 * The period the filter keeps, null when it keeps no period.
	 */
	@Nullable
	Interval getDateInterval();

	/**
	 * True when the filter has something to offer.
	 */
	boolean isAvailable();
}
