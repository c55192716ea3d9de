/*
 * Loads a category tree and a list of items, then shows the filtered items on one of two pages, a
 * list and a map, in a pager that cannot be swiped. Loading runs in a chain: the configuration is
 * fetched and pruned, then the items are fetched, and the items callback picks the starting
 * category or opens the data of a lone item. Category moves and filter changes all go through
 * setCurrentCategory and setItems, which push the same category and item list to the list
 * fragment, the map fragment and both filters. A search overlay filters and sorts the full item
 * list, ignoring the category filters.
 */
package fr.zenberel.modules.dynamic.ui;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.ui.LockableViewPager;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Filter;
import fr.zenberel.modules.dynamic.core.model.FilterCalendarInterval;
import fr.zenberel.modules.dynamic.core.model.FilterCalendarPredefined;
import fr.zenberel.modules.dynamic.core.model.FilterTopCategory;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter_;
import fr.zenberel.modules.dynamic.ui.filter.FilterCalendarIntervalDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterCalendarPredefinedDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterCategoryDelegate;
import fr.zenberel.modules.dynamic.ui.filter.FilterInterface;
import fr.zenberel.modules.dynamic.ui.filter.FilterPassAll;
import fr.zenberel.modules.dynamic.ui.filter.FilterTopCategoryDelegate;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.joda.time.Interval;

@EFragment(resName = "lp_dynamic_fragment")
public class DynamicFragment extends AbstractModuleFragment implements OnItemSelected, ViewInterface, ItemPopupDelegate.OnVisibilityChange {

	@Bean
	DynamicManager dynamicManager;

	@Bean
	LocationManager locationManager;

	@ViewById
	DrawerLayout drawer;
	@ViewById
	protected LockableViewPager pager;

	@ViewById
	View pane;

	@ViewById
	View filterMain;

	@ViewById
	ViewGroup topFilterBlock;

	@ViewById
	View searchButton;
	@ViewById
	View searchBlock;
	@ViewById
	EditText searchText;
	@ViewById
	RecyclerView searchList;
	/**
	 * Created in initSearch and given the configuration at the end of setConfiguration.
	 */
	private ItemAdapter searchAdapter;

	/**
	 * Built only once and kept across view recreation because the instance is retained; the pager
	 * puts the list at position 0 and the map at position 1.
	 */
	private DynamicMapFragment mapFragment;
	private DynamicListFragment listFragment;
	/**
	 * Starts as FilterPassAll in afterViews so calls made before the configuration arrives have a
	 * non-null filter; setConfiguration replaces it.
	 */
	private FilterInterface rightPanelFilter;
	@Nullable
	private FilterInterface topFilter;

	@Nullable
	private List<Item> items;
	/**
	 * Items that pass both the top filter and the right-panel filter. setCurrentCategory and
	 * onFilterChange recompute it, and setCurrentView pushes it as it stands.
	 */
	private ArrayList<Item> filteredItems = new ArrayList<>();
	private UIStateDelegate stateDelegate;

	/**
	 * Root of the category tree; it is also passed as a Category, and comparing it by reference
	 * with currentCategory tells whether the root is shown.
	 */
	@Nullable
	private Configuration configuration;
	private Category currentCategory;
	private ViewType currentView;

	/**
	 * Runs each time the view is created. Because the fragment is retained, a recreated view with
	 * a known configuration and category reapplies them instead of fetching again.
	 */
	@AfterViews
	protected void afterViews() {
		setRetainInstance(true);
		initSearch();

		if (stateDelegate == null) {
			stateDelegate = new UIStateDelegate();
			stateDelegate.setOnRetryListener(new Runnable() {
				@Override
				public void run() {
					load();
				}
			});
		}
		// The state delegate outlives the view, so it is rebound to the new view on every pass.
		stateDelegate.setViews(getView(), R.id.data);

		dynamicManager.setSourceId(sourceId);
		if (mapFragment == null)
			mapFragment = DynamicMapFragment_.builder().build();
		if (listFragment == null)
			listFragment = DynamicListFragment_.builder().build();

		// On the retained path, setConfiguration below builds the real right-panel filter again.
		rightPanelFilter = new FilterPassAll();

		filterMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.openDrawer(Gravity.RIGHT);
			}
		});

		setCallback(this);

		pager.setSwipeLocked(true);
		pager.setAdapter(new ListPagerAdapter(getChildFragmentManager()));

		// Passing selectedFromPanel as true makes a leaf with one item go up to its parent rather
		// than open the item's data a second time.
		if (configuration != null && currentCategory != null) {
			setConfiguration(configuration);
			setCurrentCategory(currentCategory, true, true);
		}
		else {
			load();
		}
	}

	/**
	 * Only the configuration is requested here; its callback requests the items, so items are
	 * never fetched without a configuration.
	 */
	private void load() {
		stateDelegate.setState(UIStateDelegate.UIState.LOADING);
		dynamicManager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, configurationCallback);
	}

	/**
	 * Prunes the tree in place and returns true when the category ends with no subcategories and
	 * no items. The loop runs backwards so a removal does not shift the indexes still to be
	 * visited. Example: A holds B (empty) and C, and C holds D (one item). B is removed, C is
	 * recursed and kept because D has items, so A returns false.
	 */
	private boolean clearRecursive(Category category) {
		List<Category> categories = category.getCategories();
		if (categories != null) {
			for (int i = categories.size() - 1; i >= 0; i--) {
				Category sub = categories.get(i);
				if (CollectionUtils.hasItems(sub.getCategories())) {
					// Check recursively
					if (clearRecursive(sub)) {
						categories.remove(i);
					}
				}
				else if (CollectionUtils.isEmpty(sub.getCategories()) && CollectionUtils.isEmpty(sub.getItems())) {
					categories.remove(i);
				}
			}
		}
		return CollectionUtils.isEmpty(category.getCategories()) && CollectionUtils.isEmpty(category.getItems());
	}

	/**
	 * Pruning first lets the items callback treat any remaining category as holding something
	 * further down.
	 */
	private CacheManager.CacheCallback<Configuration> configurationCallback = new CacheManager.CacheCallback<Configuration>() {
		@Override
		public void onDataRetrieved(@NonNull Configuration result, boolean usedCache, @Nullable Exception exception) {
			// Do recursive clear so we can do simple check at next level.
			//noinspection ResultOfMethodCallIgnored
			clearRecursive(result);

			DynamicFragment.this.setConfiguration(result);
			dynamicManager.getItems(CacheStrategy.ASYNC_IF_NEEDED, itemsCallback);
		}

		@Override
		public void onDataNotRetrieved(final Exception exception) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stateDelegate.error(exception);
				}
			});
		}
	};

	/**
	 * Filters out invalid items, then chooses what to show. Exactly one valid item opens its data
	 * directly. Otherwise the root is shown when there is not exactly one top category or the
	 * configuration view is GLOBAL; if there is one, it becomes the entry point, or the state is
	 * EMPTY when it holds nothing.
	 */
	private CacheManager.CacheCallback<List<Item>> itemsCallback = new CacheManager.CacheCallback<List<Item>>() {
		@Override
		public void onDataRetrieved(@NonNull final List<Item> result, boolean usedCache, @Nullable Exception exception) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DynamicFragment.this.items = new ArrayList<>(Collections2.filter(result, new Predicate<Item>() {
						@Override
						public boolean apply(@Nullable Item item) {
							return item != null && item.getData() != null && item.getData().isValid();
						}
					}));

					if (CollectionUtils.hasItems(items)) {
						if (items.size() == 1) {
							Item item = items.get(0);
							stateDelegate.setState(UIStateDelegate.UIState.DATA);
							BaseItem data = item.getData();
							if (data != null) {
								redirectDataModel(data, false, 1, null);
							}
						}
						else {
							// Force view if only one category
							Category category = getSingleCategory();
							// configuration is set before the items are requested, so it is
							// expected to be non-null here.
							if (category == null || configuration.getView() == ViewType.GLOBAL) {
								setCurrentCategory(configuration, false, true);
								stateDelegate.setState(UIStateDelegate.UIState.DATA);
							}
							else {
								if (CollectionUtils.hasItems(category.getItems()) || CollectionUtils.hasItems(category.getCategories())) {
									setCurrentCategory(category, false, true);
									stateDelegate.setState(UIStateDelegate.UIState.DATA);
								}
								else {
									stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
								}
							}
						}
					}
					else {
						stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
					}
				}
			});

			// Called outside the runnable, so the menu may be rebuilt before the runnable has set
			// the category.
			invalidateOptionsMenu();
		}

		@Override
		public void onDataNotRetrieved(final Exception exception) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stateDelegate.error(exception);
				}
			});
		}
	};

	private void invalidateOptionsMenu() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	/**
	 * @param allowRedirect      true to allow to redirect to data fragment if there is only one item
	 * @param selectedFromPanel true to go back to the parent category instead of redirecting when there is only one item
	 */
	public void setCurrentCategory(@NonNull final Category category, final boolean selectedFromPanel, final boolean allowRedirect) {
		setCurrentCategory(category);
		filteredItems = getFilteredItems();
		if (CollectionUtils.isEmpty(category.getCategories()) && filteredItems.size() == 1 && allowRedirect) {
			if (selectedFromPanel) {
				// No sub category and a single item: go back up instead of redirecting
				onParentCategorySelected();
				return;
			}
			else {
				Item mainItem = filteredItems.iterator().next();
				if (mainItem != null) {
					BaseItem dataItem = mainItem.getData();
					if (dataItem != null) {
						redirectDataModel(dataItem, false);
						onParentCategorySelected();
						return;
					}
				}
			}
		}


		if (StringUtils.hasLength(category.getAnalytics())) {
			HashMap<String, String> params = new HashMap<>();
			params.put("item_category", category.getAnalytics());
			AnalyticsHelper.getInstance().event("view_item_list", params);
		}

		// A category marked map-by-default opens on the map even if its own view says otherwise.
		setCurrentView(category.isMapViewDefault() ? ViewType.MAP : category.getView());
		setTitle();
		invalidateOptionsMenu();
	}

	@NonNull
	private ArrayList<Item> getFilteredItems() {
		if (items == null) {
			return new ArrayList<>();
		}
		Predicate<Item> topPredicate;
		if (topFilter == null) {
			topPredicate = Predicates.alwaysTrue();
		}
		else {
			topPredicate = topFilter.getPredicate();
		}
		return new ArrayList<>(Collections2.filter(items, Predicates.and(topPredicate, rightPanelFilter.getPredicate())));
	}

	/**
	 * currentView must be set before setItems, because setItems only feeds the map while the view
	 * is MAP.
	 */
	private void setCurrentView(ViewType currentView) {
		this.currentView = currentView;
		if (currentView == ViewType.MAP) {
			pager.setCurrentItem(1);
		}
		else {
			pager.setCurrentItem(0);
		}

		setItems(filteredItems, topFilter == null ? null : topFilter.getDateInterval());

		refreshFilterVisibility();

		invalidateOptionsMenu();
	}

	@NonNull
	@Override
	public String getTitle() {
		if (currentCategory == null ||
				configuration == currentCategory ||
				currentCategory.getName() == null) {
			return overrideTitle == null ? "" : overrideTitle;
		}
		else {
			return currentCategory.getName();
		}
	}

	@Override
	protected String getDefaultTitle() {
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.lp_dynamic_menu, menu);
		ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The list entry appears only on the map view; the map entry appears only when the
		// configuration enables it and the map is not already shown.
		menu.findItem(R.id.list).setVisible(currentCategory != null && configuration != null && currentView == ViewType.MAP);
		menu.findItem(R.id.map).setVisible(currentCategory != null && configuration != null && configuration.isEnableMapView() && currentView != ViewType.MAP);
	}

	@OptionsItem
	void list() {
		// currentCategory is non-null here because the menu entry is only visible while a category
		// is set.
		setCurrentView(currentCategory.getView());
	}

	@OptionsItem
	void map() {
		setCurrentView(ViewType.MAP);
	}

	@OptionsItem
	void zone() {
		int size = 0;
		if (configuration != null && configuration.getZones() != null) {
			size = configuration.getZones().size();
		}
		String[] zoneNames = new String[size];
		for (int i = 0; i < size; i++) {
			zoneNames[i] = configuration.getZones().get(i).getName();
		}
		new AlertDialog.Builder(getActivity()).setTitle(configuration != null && configuration.getZonesLabel() != null ? configuration.getZonesLabel() : "")
				.setItems(zoneNames, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mapFragment.zoomOnZone(configuration.getZones().get(which));
					}
				}).create().show();
	}

	@Override
	public void onCategorySelected(@NonNull Category category, boolean allowRedirect) {
		setCurrentCategory(category, false, allowRedirect);
	}

	@Override
	public void onParentCategorySelected() {
		// Nothing happens when the current category has no parent.
		Category parentCategory = configuration.getParentCategory(currentCategory);
		if (parentCategory != null) {
			setCurrentCategory(parentCategory, true, true);
		}
	}

	@Override
	public void onItemSelected(@NonNull Item item) {
		if (item.getData() != null) {
			redirectDataModel(item.getData());
		}
	}

	@Override
	public void onFilterChange() {
		this.filteredItems = getFilteredItems();
		setItems(filteredItems, topFilter == null ? null : topFilter.getDateInterval());
	}

	@Override
	public void setCallback(OnItemSelected callback) {
		if (mapFragment != null) {
			mapFragment.setCallback(callback);
			mapFragment.setPopupCallback(this);
		}
		if (listFragment != null)
			listFragment.setCallback(callback);
		rightPanelFilter.setCallback(callback);
		if (topFilter != null) {
			topFilter.setCallback(callback);
		}
	}

	@Override
	public void setConfiguration(final Configuration configuration) {
		this.configuration = configuration;

		searchButton.setVisibility(configuration.isDisplaySearch() ? View.VISIBLE : View.GONE);

		if (mapFragment != null)
			mapFragment.setConfiguration(configuration);
		if (listFragment != null)
			listFragment.setConfiguration(configuration);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Remove previous top filter
				topFilterBlock.removeAllViews();

				if (topFilter == null && configuration.getFilter() != null) {
					for (Filter filter : configuration.getFilter()) {
						if (filter instanceof FilterCalendarPredefined) {
							topFilter = new FilterCalendarPredefinedDelegate();
						}
						else if (filter instanceof FilterCalendarInterval) {
							topFilter = new FilterCalendarIntervalDelegate();
						}
						else if (filter instanceof FilterTopCategory) {
							topFilter = new FilterTopCategoryDelegate();
						}
					}
				}
				if (topFilter != null) {
					topFilterBlock.addView(topFilter.getView(topFilterBlock.getContext(), topFilterBlock));
					topFilter.setCallback(DynamicFragment.this);
					topFilter.setConfiguration(configuration);
					topFilterBlock.setVisibility(View.VISIBLE);
				}
				else {
					topFilterBlock.setVisibility(View.GONE);
				}

				if (topFilter instanceof FilterTopCategoryDelegate) {
					rightPanelFilter = new FilterPassAll();
				}
				else {
					rightPanelFilter = new FilterCategoryDelegate(sourceId);
				}
				rightPanelFilter.getView(drawer.getContext(), drawer);
				rightPanelFilter.setCallback(DynamicFragment.this);
				rightPanelFilter.setConfiguration(configuration);
			}
		});

		searchAdapter.setConfiguration(configuration);
	}

	@Override
	public void setCurrentCategory(Category category) {
		this.currentCategory = category;
		if (mapFragment != null)
			mapFragment.setCurrentCategory(category);
		if (listFragment != null)
			listFragment.setCurrentCategory(category);
		rightPanelFilter.setCurrentCategory(category);
		if (topFilter != null) {
			topFilter.setCurrentCategory(category);
		}

		refreshFilterVisibility();
	}

	/**
	 * The filter drawer and its button are enabled only when the right-panel filter is available
	 * and the view is MAP or GLOBAL. When enabled, the top filter block gets right padding equal
	 * to the item-size dimension to leave room for the button.
	 */
	private void refreshFilterVisibility() {
		boolean enableFilter = rightPanelFilter.isAvailable() && (currentView == ViewType.MAP || currentView == ViewType.GLOBAL);
		drawer.setDrawerLockMode(enableFilter ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		filterMain.setVisibility(enableFilter ? View.VISIBLE : View.GONE);
		topFilterBlock.setPadding(0,
								  0,
								  enableFilter ? (int) topFilterBlock.getContext().getResources().getDimension(R.dimen.lp_dynamic_map_list_item_size) : 0,
								  0);
	}

	@Override
	public void setItems(List<Item> items, @Nullable Interval dateInterval) {
		if (mapFragment != null && currentView == ViewType.MAP)
			mapFragment.setItems(items, dateInterval);
		if (listFragment != null)
			listFragment.setItems(items, dateInterval);
		rightPanelFilter.setItems(items, dateInterval);
		if (topFilter != null) {
			topFilter.setItems(items, dateInterval);
		}
	}

	@Override
	public void onShow() {
		searchButton.setVisibility(View.GONE);
	}

	@Override
	public void onHide() {
		searchButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the search or goes back to the parent category, and returns true if consumed.
	 */
	@Override
	public boolean onBackPressed() {
		if (searchBlock.getVisibility() == View.VISIBLE) {
			UiUtils.hideKeyboard(searchBlock);
			hideSearch();
			return true;
		}

		// Going up stops at a single root category, since that category is forced as the entry
		// point.
		if (configuration != null && currentCategory != null && configuration != currentCategory && configuration.getCategories() != null) {
			Category single = getSingleCategory();
			if (single == null || currentCategory != single) {
				onParentCategorySelected();
				return true;
			}
		}
		return false;
	}

	@Nullable
	private Category getSingleCategory() {
		return configuration != null && configuration.getCategories() != null && configuration.getCategories().size() == 1
			   ? configuration.getCategories().get(0)
			   : null;
	}

	/**
	 * Search results come from the full item list, matched and sorted by the query and dated with
	 * the top filter's interval. An empty query or no items clears the results, and tapping a
	 * result opens it like any selected item.
	 */
	private void initSearch() {
		searchAdapter = ItemAdapter_.getInstance_(getContext());
		searchAdapter.setOnClickListener(new ArrayListRecyclerAdapter.OnClickListener<Item>() {
			@Override
			public void onItemClick(int position, Item data) {
				DynamicFragment.this.onItemSelected(data);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchBlock.getVisibility() == View.VISIBLE) {
					hideSearch();
				}
				else {
					searchBlock.setVisibility(View.VISIBLE);
					searchText.requestFocus();
					UiUtils.showKeyboard(searchText);
				}
			}
		});

		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String query = s.toString();
				searchAdapter.setHighLight(query);
				if (CollectionUtils.hasItems(items) && StringUtils.hasLength(query)) {
					ArrayList<Item> filtered = new ArrayList<>(Collections2.filter(items, Item.getPredicateSearch(query)));
					Collections.sort(filtered, Item.getSearchOrdering(query));
					searchAdapter.replaceAll(filtered, SortType.NORMAL, topFilter == null ? null : topFilter.getDateInterval());
				}
				else {
					searchAdapter.clear();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		UiUtils.addGrayDivider(searchList);
		searchList.setAdapter(searchAdapter);
	}

	/**
	 * Setting empty text also fires the watcher, which clears the adapter as well.
	 */
	private void hideSearch() {
		searchBlock.setVisibility(View.GONE);
		searchText.setText("");
		searchAdapter.clear();
	}

	@Nullable
	public static Item getItem(List<Item> items, @Nullable Long id) {
		if (id == null || items == null) {
			return null;
		}
		for (Item item : items) {
			if (item.getId() == id.longValue()) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Fixed two pages whose positions match setCurrentView: 0 is the list and 1 is the map.
	 */
	private class ListPagerAdapter extends FragmentPagerAdapter {

		ListPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return listFragment;
			}
			else {
				return mapFragment;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
