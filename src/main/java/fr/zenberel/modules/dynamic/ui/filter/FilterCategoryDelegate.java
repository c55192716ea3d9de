/*
 * Fills a side panel with a tick box for each category of the configuration, indented by depth,
 * and stores the ticks in user preferences rather than in fields. getPredicate reads the stored
 * ticks on every call, so a tick takes effect at the read that follows the callback's
 * onFilterChange; ItemWidgetAdapter reads the same key. The current category narrows the items on
 * its own, whatever is ticked.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.Interval;

/**
 * Side-panel filter: the categories of the configuration, to tick. It keeps the items of the
 * current category's branch and, when some categories are ticked, only those of the ticked
 * branches. The ticked ids are kept for the source under "dynamic_preference_<source id>".
 */
public class FilterCategoryDelegate implements FilterInterface {

	/**
	 * One key per source: source 42 gives "dynamic_preference_42", and Locale.US keeps the digits
	 * ASCII whatever the device locale.
	 */
	private final String preferenceKey;
	private final UserPreferencesManager preferences = new UserPreferencesManager();

	@Nullable
	private OnItemSelected callback;
	@Nullable
	private Configuration configuration;
	@Nullable
	private Category currentCategory;
	@Nullable
	private ViewGroup categoriesView;

	public FilterCategoryDelegate(long sourceId) {
		preferenceKey = String.format(Locale.US, "dynamic_preference_%d", sourceId);
	}

	/**
	 * Fills the panel found in the given parent.
	 */
	@Nullable
	@Override
	public View getView(@NonNull Context context, @NonNull ViewGroup parent) {
		// The panel is not inflated here: it must already be in the parent, and the pane returned
		// is a view of that parent.
		categoriesView = parent.findViewById(R.id.paneCategories);
		refreshView();
		return parent.findViewById(R.id.pane);
	}

	@Override
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
		refreshView();
	}

	private void refreshView() {
		if (categoriesView == null) {
			return;
		}
		categoriesView.removeAllViews();
		if (configuration != null && configuration.getCategories() != null) {
			// Read once per rebuild to set the initial ticks; the listeners then write straight to
			// the preferences.
			Set<String> selection = preferences.getIdentifiers(preferenceKey);
			for (Category category : configuration.getCategories()) {
				addCategory(category, 0, selection);
			}
		}
	}

	private void addCategory(@NonNull final Category category, int depth, @NonNull Set<String> selection) {
		// categoriesView is non-null here because only refreshView starts the recursion, after its
		// null check.
		CheckBox checkBox = (CheckBox) LayoutInflater.from(categoriesView.getContext()).inflate(R.layout.lp_dynamic_filter_category, categoriesView, false);
		checkBox.setText(category.getName());
		// Ticked before the listener is attached, so restoring a tick neither rewrites the
		// preferences nor reports a change.
		checkBox.setChecked(selection.contains(String.valueOf(category.getId())));
		int indent = categoriesView.getResources().getDimensionPixelSize(R.dimen.lp_dynamic_category_indent);
		// Depth adds to the left padding: with an indent of 16 px, a category at depth 2 gets 32
		// px more.
		checkBox.setPadding(checkBox.getPaddingLeft() + depth * indent, checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					preferences.add(preferenceKey, String.valueOf(category.getId()));
				}
				else {
					preferences.remove(preferenceKey, String.valueOf(category.getId()));
				}
				if (callback != null) {
					callback.onFilterChange();
				}
			}
		});
		categoriesView.addView(checkBox);
		// Children follow their parent directly, depth first, so each branch is listed under its
		// root.
		if (category.getCategories() != null) {
			for (Category sub : category.getCategories()) {
				addCategory(sub, depth + 1, selection);
			}
		}
	}

	@NonNull
	@Override
	public Predicate<Item> getPredicate() {
		// Items must match both parts: the current category's branch when there is one, and the
		// ticked categories when any are ticked.
		Predicate<? super Item> inCurrent = Predicates.alwaysTrue();
		if (currentCategory != null) {
			inCurrent = Item.getPredicateInOneCategories(currentCategory, Collections.singleton(String.valueOf(currentCategory.getId())));
		}
		Predicate<? super Item> inSelection = Predicates.alwaysTrue();
		Set<String> selection = preferences.getIdentifiers(preferenceKey);
		// With no tick, or no configuration, every item of the current branch is kept.
		if (configuration != null && !selection.isEmpty()) {
			inSelection = Item.getPredicateInOneCategories(configuration, selection);
		}
		return Predicates.and(inCurrent, inSelection);
	}

	@Nullable
	@Override
	public Interval getDateInterval() {
		return null;
	}

	@Override
	public boolean isAvailable() {
		// Offered only when the configuration has categories to tick.
		return configuration != null && CollectionUtils.hasItems(configuration.getCategories());
	}

	@Override
	public void setCallback(OnItemSelected callback) {
		this.callback = callback;
	}

	@Override
	public void setCurrentCategory(Category category) {
		currentCategory = category;
	}

	@Override
	public void setItems(List<Item> items, @Nullable Interval dateInterval) {
	}
}
