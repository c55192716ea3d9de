/*
 * Lets the user pick a first and a last day through date dialogs and turns them into a whole-day
 * interval that both filters items and tells the list which periods to show. Picking a date
 * updates the pair, relabels the two views and reports through the callback, after which
 * getPredicate and getDateInterval are read again. Configuration, category and items play no part.
 */
package fr.zenberel.modules.dynamic.ui.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.ui.OnItemSelected;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Top filter where the user picks a first and a last day; until both are known every item passes.
 */
public class FilterCalendarIntervalDelegate implements FilterInterface {

	@Nullable
	private OnItemSelected callback;
	@Nullable
	private LocalDate start;
	@Nullable
	private LocalDate end;
	/**
	 * Set by getView; refreshView does nothing while they are null.
	 */
	@Nullable
	private TextView startView;
	@Nullable
	private TextView endView;

	@Nullable
	@Override
	public View getView(@NonNull Context context, @NonNull ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.lp_dynamic_filter_interval, parent, false);
		startView = view.findViewById(R.id.intervalStart);
		endView = view.findViewById(R.id.intervalEnd);
		startView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(v.getContext(), true);
			}
		});
		endView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDate(v.getContext(), false);
			}
		});
		refreshView();
		return view;
	}

	/**
	 * The dialog opens on the bound being edited, or on today when that bound is unset.
	 */
	private void pickDate(@NonNull Context context, final boolean isStart) {
		LocalDate shown = isStart ? start : end;
		if (shown == null) {
			shown = LocalDate.now();
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePickerDialog counts months from 0 and LocalDate from 1: June arrives as 5
				// and becomes 6, and 6 - 1 is passed back when the dialog is opened.
				setDate(isStart, new LocalDate(year, month + 1, dayOfMonth));
			}
		}, shown.getYear(), shown.getMonthOfYear() - 1, shown.getDayOfMonth()).show();
	}

	/**
	 * Sets one bound; the other one follows when it is missing or on the wrong side.
	 */
	private void setDate(boolean isStart, @NonNull LocalDate date) {
		// Keeps start not after end: with end on the 10th, picking the 15th as start moves end to
		// the 15th; with start on the 20th, picking the 15th as end moves start to the 15th. A
		// first pick on either side sets both, so a single day is selected.
		if (isStart) {
			start = date;
			if (end == null || end.isBefore(date)) {
				end = date;
			}
		}
		else {
			end = date;
			if (start == null || start.isAfter(date)) {
				start = date;
			}
		}
		refreshView();
		if (callback != null) {
			callback.onFilterChange();
		}
	}

	private void refreshView() {
		if (startView == null || endView == null) {
			return;
		}
		if (start == null) {
			startView.setText(R.string.lp_dynamic_filter_from);
		}
		else {
			startView.setText(DateTimeFormat.mediumDate().print(start));
		}
		if (end == null) {
			endView.setText(R.string.lp_dynamic_filter_to);
		}
		else {
			endView.setText(DateTimeFormat.mediumDate().print(end));
		}
	}

	@NonNull
	@Override
	public Predicate<Item> getPredicate() {
		Interval interval = getDateInterval();
		// Until both days exist, getDateInterval is null and every item passes.
		return interval == null ? Predicates.<Item>alwaysTrue() : Item.getPredicateInInterval(interval);
	}

	/**
	 * From the first day at midnight to the last millisecond of the last day.
	 */
	@Nullable
	@Override
	public Interval getDateInterval() {
		if (start == null || end == null) {
			return null;
		}
		// Example for the 12th to the 14th: from the 12th at 00:00:00.000 in the default time zone
		// to the 14th at 23:59:59.999, computed as the start of the 15th minus one millisecond.
		DateTime from = start.toDateTimeAtStartOfDay();
		return new Interval(from, end.plusDays(1).toDateTimeAtStartOfDay().minusMillis(1));
	}

	/**
	 * Always offered, since it needs nothing from the configuration.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void setCallback(OnItemSelected callback) {
		this.callback = callback;
	}

	/**
	 * This and the next two setters are empty: the chosen days alone decide this filter.
	 */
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
