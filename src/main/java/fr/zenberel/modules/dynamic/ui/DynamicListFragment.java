/*
 * Shows two RecyclerViews fed by state that the host pushes through the ViewInterface setters: the
 * configuration, the current category and the filtered items. setCurrentCategory and setItems each
 * rebuild both lists through refresh, which does nothing until the views and the item adapter
 * exist. afterViews wires both adapters and runs one refresh to pick up state pushed earlier. Taps
 * on either list go to the callback, if one is set.
 */
package fr.zenberel.modules.dynamic.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.article.ViewType;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;
import fr.zenberel.modules.dynamic.ui.adapter.ItemAdapter;
import fr.zenberel.modules.dynamic.ui.filter.ViewInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.joda.time.Interval;

/**
 * List page of DynamicFragment: the sub-categories of the current category that hold some of the
 * given items, then the category's own items (all the items of its branch in a GLOBAL view), in the
 * category's sort order.
 */
@EFragment(resName = "lp_dynamic_list_fragment")
public class DynamicListFragment extends AbstractModuleFragment implements ViewInterface {

	/**
	 * Injected item adapter; each refresh hands it the configuration, the rows, the category's
	 * sort type and the date interval.
	 */
	@Bean
	ItemAdapter adapter;

	@ViewById
	RecyclerView categoryList;

	@ViewById
	RecyclerView itemList;

	/**
	 * Created with the fragment, unlike the injected item adapter, so it is never null.
	 */
	private final CategoryAdapter categoryAdapter = new CategoryAdapter();

	/**
	 * Null means taps on both lists are ignored.
	 */
	@Nullable
	private OnItemSelected callback;
	@Nullable
	private Configuration configuration;
	@Nullable
	private Category currentCategory;
	/**
	 * Never null: setItems turns null into an empty list, so refresh can filter it without a
	 * check.
	 */
	@NonNull
	private List<Item> items = new ArrayList<>();
	@Nullable
	private Interval dateInterval;

	@AfterViews
	void afterViews() {
		categoryList.setLayoutManager(new LinearLayoutManager(getContext()));
		categoryList.setAdapter(categoryAdapter);
		categoryAdapter.setOnClickListener(new ArrayListRecyclerAdapter.OnClickListener<Category>() {
			@Override
			public void onItemClick(int position, Category category) {
				if (callback != null) {
					callback.onCategorySelected(category, true);
				}
			}
		});

		itemList.setLayoutManager(new LinearLayoutManager(getContext()));
		itemList.setAdapter(adapter);
		adapter.setOnClickListener(new ArrayListRecyclerAdapter.OnClickListener<Item>() {
			@Override
			public void onItemClick(int position, Item item) {
				if (callback != null) {
					callback.onItemSelected(item);
				}
			}
		});
		// Applies a category or items set before the views existed, when refresh had returned
		// early.
		refresh();
	}

	@Override
	public void setCallback(OnItemSelected callback) {
		this.callback = callback;
	}

	/**
	 * May come from a background thread: only kept, shown by the next refresh.
	 */
	@Override
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void setCurrentCategory(Category category) {
		this.currentCategory = category;
		refresh();
	}

	@Override
	public void setItems(List<Item> items, @Nullable Interval dateInterval) {
		this.items = items == null ? new ArrayList<Item>() : items;
		this.dateInterval = dateInterval;
		refresh();
	}

	private void refresh() {
		// Returns early before the views are bound and after they are released. The fields above
		// still hold the state, and the next refresh applies it.
		if (itemList == null || adapter == null) {
			return;
		}
		// The configuration reaches the item adapter before any branch, even when both lists are
		// then cleared.
		adapter.setConfiguration(configuration);
		if (currentCategory == null) {
			categoryAdapter.clear();
			adapter.clear();
			return;
		}

		List<Category> categories = new ArrayList<>();
		List<Item> shown;
		// A GLOBAL category shows no sub-category rows. Instead of its own item ids, it lists
		// every item that passes its branch test.
		if (currentCategory.getView() == ViewType.GLOBAL) {
			shown = new ArrayList<>(Collections2.filter(items, inBranch(currentCategory)));
		}
		else {
			if (currentCategory.getCategories() != null) {
				for (Category category : currentCategory.getCategories()) {
					// A sub-category is listed only when at least one item is in its branch;
					// isEmpty on Guava's filtered view stops at the first match.
					if (!Collections2.filter(items, inBranch(category)).isEmpty()) {
						categories.add(category);
					}
				}
			}
			// Example: ids [3, 7] with items of ids 1, 3 and 5 shows the single item 3. A null id
			// list shows no items.
			final List<Long> ids = currentCategory.getItems() == null ? Collections.<Long>emptyList() : currentCategory.getItems();
			// Collections2.filter returns a live view; copying it into an ArrayList fixes the
			// result before it goes to the adapter.
			shown = new ArrayList<>(Collections2.filter(items, new Predicate<Item>() {
				@Override
				public boolean apply(@Nullable Item item) {
					return item != null && ids.contains(item.getId());
				}
			}));
		}
		categoryAdapter.replaceAll(categories);
		SortType sort = currentCategory.getSort();
		// A category without a sort falls back to NORMAL.
		adapter.replaceAll(shown, sort == null ? SortType.NORMAL : sort, dateInterval);
	}

	/**
	 * Branch test for one category: Item's predicate factory is given the category and a
	 * one-element set holding its id as a string, and the result is cast unchecked to
	 * Predicate<Item>.
	 */
	@SuppressWarnings("unchecked")
	private static Predicate<Item> inBranch(@NonNull Category category) {
		return (Predicate<Item>) Item.getPredicateInOneCategories(category, Collections.singleton(String.valueOf(category.getId())));
	}

	/**
	 * Rows of sub-categories: icon and name.
	 */
	private static class CategoryAdapter extends ArrayListRecyclerAdapter<Category, CategoryAdapter.ViewHolder> {

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dynamic_category_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			Category category = getItem(position);
			holder.name.setText(category.getName());
			// Visibility is set in both branches because recycled holders may come from a row that
			// showed or hid an icon.
			if (StringUtils.hasLength(category.getListIconURL())) {
				holder.image.setVisibility(View.VISIBLE);
				// The icon is shrunk to fit the list item dimension, but never enlarged; its
				// aspect ratio is kept inside that box.
				Picasso.get().load(category.getListIconURL())
						.resizeDimen(R.dimen.lp_dynamic_map_list_item_size, R.dimen.lp_dynamic_map_list_item_size)
						.onlyScaleDown().centerInside()
						.into(holder.image);
			}
			else {
				holder.image.setVisibility(View.GONE);
			}
		}

		class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			final ImageView image;
			final TextView name;

			ViewHolder(View itemView) {
				super(itemView);
				image = itemView.findViewById(R.id.image);
				name = itemView.findViewById(R.id.name);
				// The whole row is clickable and reports its adapter position to the listener
				// installed in afterViews.
				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View v) {
				fireOnClick(getAdapterPosition());
			}
		}
	}
}
