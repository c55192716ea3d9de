/*
 * Shows the named periods of the configuration's FilterCalendarPredefined as a row of choices and
 * keeps the chosen one, whose predicate and interval become this filter's. setConfiguration loads
 * the periods and keeps or resets the choice; refreshView rebuilds the choices whenever a view
 * exists; a tap changes the choice, re-marks the row through
 * FilterTopCategoryDelegate.refreshSelection and reports through the callback.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Filter;
import fr.zenberel.modules.dynamic.core.model.FilterCalendarPredefined;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.Interval;

/**
 * Top filter offering the periods of the configuration's FilterCalendarPredefined; the first one is
 * selected at start.
 */
public class FilterCalendarPredefinedDelegate implements FilterInterface {

	@Nullable
	private OnItemSelected callback;
	@Nullable
	private List<FilterCalendarPredefined.Period> periods;
	@Nullable
	private FilterCalendarPredefined.Period selected;
	/**
	 * Container from getView; periods set before it exists are drawn when getView calls
	 * refreshView.
	 */
	@Nullable
	private ViewGroup choices;

	@Nullable
	@Override
	public View getView(@NonNull Context context, @NonNull ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.lp_dynamic_filter_choices, parent, false);
		choices = view.findViewById(R.id.filterChoices);
		refreshView();
		return view;
	}

	@Override
	public void setConfiguration(Configuration configuration) {
		// Without a FilterCalendarPredefined the periods are cleared; with several, the loop goes
		// on and the last one wins.
		periods = null;
		if (configuration.getFilter() != null) {
			for (Filter filter : configuration.getFilter()) {
				if (filter instanceof FilterCalendarPredefined) {
					periods = ((FilterCalendarPredefined) filter).getPeriod();
				}
			}
		}
		// A choice still in the new list stays; otherwise the first period is chosen, or none when
		// the list is empty or missing.
		if (selected == null || periods == null || !periods.contains(selected)) {
			selected = CollectionUtils.hasItems(periods) ? periods.get(0) : null;
		}
		refreshView();
	}

	private void refreshView() {
		if (choices == null) {
			return;
		}
		// Rebuilt from scratch, so no choice from a previous configuration remains.
		choices.removeAllViews();
		if (periods == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(choices.getContext());
		for (final FilterCalendarPredefined.Period period : periods) {
			TextView choice = (TextView) inflater.inflate(R.layout.lp_dynamic_filter_choice, choices, false);
			choice.setText(period.name);
			choice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the marking is redone on a tap; the choices themselves are not rebuilt.
					selected = period;
					FilterTopCategoryDelegate.refreshSelection(choices, selected);
					if (callback != null) {
						callback.onFilterChange();
					}
				}
			});
			// The tag lets refreshSelection find the choice of the selected period.
			choice.setTag(period);
			choices.addView(choice);
		}
		FilterTopCategoryDelegate.refreshSelection(choices, selected);
	}

	@NonNull
	@Override
	public Predicate<Item> getPredicate() {
		// Without a choice every item passes, and getDateInterval gives no interval.
		return selected == null ? Predicates.<Item>alwaysTrue() : selected.getPredicate();
	}

	@Nullable
	@Override
	public Interval getDateInterval() {
		return selected == null ? null : selected.getInterval();
	}

	@Override
	public boolean isAvailable() {
		// Offered only when the configuration has periods to choose from.
		return CollectionUtils.hasItems(periods);
	}

	@Override
	public void setCallback(OnItemSelected callback) {
		this.callback = callback;
	}

	@Override
	public void setCurrentCategory(Category category) {
	}

	@Override
	public void setItems(List<Item> items, @Nullable Interval dateInterval) {
	}
}
