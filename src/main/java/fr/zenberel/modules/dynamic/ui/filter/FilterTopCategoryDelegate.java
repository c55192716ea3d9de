/*
 * Shows "all" followed by the root categories of the configuration as a row of choices; the chosen
 * category's branch becomes the predicate, and "all" keeps every item. setConfiguration swaps the
 * list and carries the choice over by id, refreshView rebuilds the row, and a tap only re-marks it
 * and reports through the callback. refreshSelection is shared with
 * FilterCalendarPredefinedDelegate.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.Interval;

/**
 * Top filter offering "all" and the root categories of the configuration; a category keeps the
 * items of its branch.
 */
public class FilterTopCategoryDelegate implements FilterInterface {

	@Nullable
	private OnItemSelected callback;
	/**
	 * Never null: a configuration without categories leaves an empty list, so the loops and
	 * isAvailable need no null check.
	 */
	@NonNull
	private List<Category> categories = new ArrayList<>();
	@Nullable
	private Category selected;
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
		categories = configuration.getCategories() == null ? new ArrayList<Category>() : configuration.getCategories();
		// A new configuration holds new instances: the selection follows the category id.
		Category previous = selected;
		// Without a category of the same id in the new list, the choice falls back to "all".
		selected = null;
		for (Category category : categories) {
			if (previous != null && category.getId() == previous.getId()) {
				selected = category;
			}
		}
		refreshView();
	}

	private void refreshView() {
		if (choices == null) {
			return;
		}
		choices.removeAllViews();
		// The "all" choice carries a null tag, so a null selection marks it.
		addChoice(null);
		for (Category category : categories) {
			addChoice(category);
		}
		refreshSelection(choices, selected);
	}

	private void addChoice(@Nullable final Category category) {
		// Only called from refreshView after its null check, so choices is set.
		TextView choice = (TextView) LayoutInflater.from(choices.getContext()).inflate(R.layout.lp_dynamic_filter_choice, choices, false);
		if (category == null) {
			choice.setText(R.string.lp_common_all);
		}
		else {
			choice.setText(category.getName());
		}
		choice.setTag(category);
		choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selected = category;
				refreshSelection(choices, selected);
				if (callback != null) {
					callback.onFilterChange();
				}
			}
		});
		choices.addView(choice);
	}

	/**
	 * Marks the choice whose tag is the selected value; also used by FilterCalendarPredefinedDelegate.
	 */
	static void refreshSelection(@Nullable ViewGroup choices, @Nullable Object selected) {
		if (choices == null) {
			return;
		}
		// Tags are compared by identity, which is why setConfiguration re-points the selection to
		// the new instance with the same id. Every child is cast to TextView, so the container
		// must hold only choices.
		for (int i = 0; i < choices.getChildCount(); i++) {
			TextView choice = (TextView) choices.getChildAt(i);
			boolean isSelected = choice.getTag() == selected;
			choice.setSelected(isSelected);
			// The selected choice gets the selected background with background-colored text; the
			// others get the normal background and text colors.
			choice.setBackgroundColor(ContextCompat.getColor(choice.getContext(), isSelected ? R.color.lp_dynamic_choice_selected : R.color.lp_dynamic_choice));
			choice.setTextColor(ContextCompat.getColor(choice.getContext(), isSelected ? R.color.lp_dynamic_background : R.color.lp_dynamic_text));
		}
	}

	@NonNull
	@Override
	@SuppressWarnings("unchecked")
	public Predicate<Item> getPredicate() {
		if (selected == null) {
			return Predicates.alwaysTrue();
		}
		// The category's own id is passed as the only id of the set.
		return (Predicate<Item>) Item.getPredicateInOneCategories(selected, Collections.singleton(String.valueOf(selected.getId())));
	}

	@Nullable
	@Override
	public Interval getDateInterval() {
		return null;
	}

	@Override
	public boolean isAvailable() {
		// Offered when the configuration has at least one root category.
		return CollectionUtils.hasItems(categories);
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
