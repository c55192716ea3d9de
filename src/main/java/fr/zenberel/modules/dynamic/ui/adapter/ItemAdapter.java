/*
 * Binds dynamic-module items to list rows: each row shows the name with the search text
 * highlighted, the article's opening periods that fall in the top filter's interval, the distance
 * from the user and an image. replaceAll stores the interval and the user's last known location,
 * sorts a copy of the items through DynamicManager and hands it to the base adapter, so every
 * later bind reads that snapshot. setHighLight rebinds all rows at once, while setConfiguration
 * only supplies the placeholder image URL used from the next bind on.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Rows of items: image, name (with the searched text highlighted), dates within the top filter's
 * interval and distance from the user.
 */
@EBean
public class ItemAdapter extends ArrayListRecyclerAdapter<Item, ItemAdapter.ViewHolder> {

	/**
	 * Injected context, used for string and color resources and for formatting distances.
	 */
	@RootContext
	Context context;

	@Bean
	DynamicManager dynamicManager;

	@Bean
	LocationManager locationManager;

	/**
	 * Source of the remote placeholder image used when an item has no image URL; rows already
	 * bound keep their image until rebound.
	 */
	@Nullable
	private Configuration configuration;

	@Nullable
	private String highLight;

	/**
	 * Interval of the top filter as of the last replaceAll; null makes getDates keep every period.
	 */
	@Nullable
	private Interval dateInterval;

	/**
	 * Location read once in replaceAll; rows bound before the next replaceAll all measure against
	 * it, and null leaves the distance blank.
	 */
	@Nullable
	private Location userLocation;

	public void setConfiguration(@Nullable Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Text shown highlighted in the names; null or empty for none.
	 */
	public void setHighLight(@Nullable String highLight) {
		this.highLight = highLight;
		notifyDataSetChanged();
	}

	/**
	 * Shows the items in the given order, the dates of each item within the interval.
	 */
	public void replaceAll(@NonNull List<Item> items, @NonNull SortType sort, @Nullable Interval dateInterval) {
		this.dateInterval = dateInterval;
		// Taken here rather than per row, so that one refresh measures every row from the same
		// point.
		userLocation = locationManager.getLastKnownLocation();
		// getSortedCategory may sort in place: the caller's list is left as it is.
		replaceAll(dynamicManager.getSortedCategory(new ArrayList<>(items), sort));
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dynamic_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		Item item = getItem(position);
		BaseItem data = item.getData();

		// highLight returns the plain text when there is nothing to mark.
		holder.name.setText(highLight(item.getName()));

		// Only articles carry opening periods; other data leaves dates null and the dates view
		// hidden.
		String dates = data instanceof Article ? getDates((Article) data) : null;
		holder.dates.setText(dates);
		holder.dates.setVisibility(StringUtils.hasLength(dates) ? View.VISIBLE : View.GONE);

		// Both branches set the text because holders are recycled: without the else, a row would
		// keep a previous item's distance.
		if (userLocation != null && item.hasGpsCoordinates()) {
			holder.distance.setText(LocationUtils.formattedDistanceFromUser(context,
					LocationUtils.distance(item.getLatitude(), item.getLongitude(),
							userLocation.getLatitude(), userLocation.getLongitude())));
		}
		else {
			holder.distance.setText(null);
		}

		// The item's image, else the configuration's placeholder, else the local one.
		String url = data == null ? null : data.getImageURL();
		if (!StringUtils.hasLength(url) && configuration != null) {
			url = configuration.getPlaceholderUrl();
		}
		if (StringUtils.hasLength(url)) {
			// Picasso shows the local placeholder while loading, shrinks larger images to the list
			// item dimensions (onlyScaleDown leaves smaller ones as they are) and fits them inside
			// without cropping.
			Picasso.get().load(url)
					.resizeDimen(R.dimen.lp_common_list_item_image_width, R.dimen.lp_common_list_item_image_height)
					.onlyScaleDown().centerInside()
					.placeholder(R.drawable.widget_placeholder)
					.into(holder.image);
		}
		else {
			// Setting the resource directly also replaces a previous item's image in a recycled
			// holder.
			holder.image.setImageResource(R.drawable.widget_placeholder);
		}
	}

	/**
	 * The opening periods of the article that overlap the interval (all of them without interval),
	 * e.g. "12 May 2024 - 14 May 2024, 2 Jun 2024".
	 */
	@Nullable
	private String getDates(@NonNull Article article) {
		// Returns null without open hours; when no period overlaps, the result is an empty string,
		// which also hides the dates view.
		if (article.getOpenHours() == null) {
			return null;
		}
		DateTimeFormatter format = DateTimeFormat.mediumDate();
		StringBuilder dates = new StringBuilder();
		for (Article.OpenHours period : article.getOpenHours()) {
			// Null periods and periods without a start are skipped.
			DateTime start = period == null ? null : period.getStart();
			if (start == null) {
				continue;
			}
			DateTime end = period.getEnd();
			// An end before its start is dropped, so the period is treated as open-ended and
			// printed as its start alone.
			if (end != null && end.isBefore(start)) {
				end = null;
			}
			// Example with the interval from the 10th to the 20th: the 12th to the 14th overlaps;
			// the 1st to the 9th does not, ending before the interval starts; the 25th with no end
			// does not, starting after the interval ends; the 1st with no end overlaps.
			boolean overlaps = dateInterval == null || (start.isBefore(dateInterval.getEnd())
					&& (end == null || end.isAfter(dateInterval.getStart())));
			if (overlaps) {
				if (dates.length() > 0) {
					dates.append(", ");
				}
				// A period ending on the same calendar day as it starts prints one date; otherwise
				// the lp_dynamic_dates string joins the start and end dates.
				if (end == null || end.toLocalDate().equals(start.toLocalDate())) {
					dates.append(format.print(start));
				}
				else {
					dates.append(context.getString(R.string.lp_dynamic_dates, format.print(start), format.print(end)));
				}
			}
		}
		return dates.toString();
	}

	/**
	 * Marks every occurrence of the highlight in the text, whatever the case.
	 */
	@Nullable
	private CharSequence highLight(@Nullable String text) {
		// A highlight made only of spaces marks nothing; otherwise its trimmed, lower-cased form
		// is searched in the lower-cased text.
		if (text == null || !StringUtils.hasLength(highLight) || highLight.trim().isEmpty()) {
			return text;
		}
		String search = highLight.trim().toLowerCase(Locale.getDefault());
		String lower = text.toLowerCase(Locale.getDefault());
		SpannableString spannable = new SpannableString(text);
		int color = ContextCompat.getColor(context, R.color.lp_dynamic_highlight);
		// Each search resumes after the previous match, so matches never overlap: "aa" in "aaaa"
		// marks positions 0 and 2. The length check keeps spans inside the original text, since
		// lower-casing can change the length of some strings.
		for (int start = lower.indexOf(search); start >= 0 && start + search.length() <= text.length(); start = lower.indexOf(search, start + search.length())) {
			spannable.setSpan(new BackgroundColorSpan(color), start, start + search.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	/**
	 * Row views; a click on the row reports its current adapter position through the base class's
	 * fireOnClick.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final ImageView image;
		final TextView name;
		final TextView dates;
		final TextView distance;

		ViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.image);
			name = itemView.findViewById(R.id.name);
			dates = itemView.findViewById(R.id.dates);
			distance = itemView.findViewById(R.id.distance);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			fireOnClick(getAdapterPosition());
		}
	}
}
