/*
 * Shows a menu of the practical-info services the fetched model marks as enabled and opens a
 * service's screen on tap. afterViews disables swipe refresh, sets the manager's source id,
 * attaches the adapter with this fragment as click listener and loads with CACHE_THEN_ASYNC; the
 * manager's callbacks then fill the menu or report an error. Taps are resolved through the same
 * factory method the module uses when only one service is configured.
 */
package fr.zenberel.modules.practicalinfos.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.practicalinfos.ModulePracticalInfosFactory;
import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.InfosManager;
import fr.zenberel.modules.practicalinfos.core.model.InfosService;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;
import fr.zenberel.modules.practicalinfos.ui.adapter.InfosAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.builder.FragmentBuilder;

@EFragment
public class InfosFragment
		extends BaseRecyclerViewFragment
		implements CacheManager.CacheCallback<PracticalInfo>,
		ArrayListRecyclerAdapter.OnClickListener<InfosService>
{
	@Bean         InfosManager  infosManager;
	private final InfosAdapter adapter = new InfosAdapter();

	@Override
	protected void afterViews() {
		setEnabledSwipeRefreshLayout(false);
		// Set before load so the manager keys both the cache entry and the request on this
		// fragment's source.
		infosManager.setSourceId(sourceId);
		adapter.setOnClickListener(this);
		recyclerView.setAdapter(adapter);
		load(CacheStrategy.CACHE_THEN_ASYNC);
	}

	@Override
	protected void load(int cacheStrategy) {
		stateDelegate.setState(UIStateDelegate.UIState.LOADING);
		infosManager.retrievePracticalInfo(cacheStrategy, this);
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.practical_infos_title);
	}

	@Override
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(
			propagation = UiThread.Propagation.REUSE)
	public void onDataRetrieved(@NonNull PracticalInfo data,
								boolean fromCache,
								@Nullable Exception e) {
		// Entries are added in a fixed order, hours, municipal services, then useful numbers,
		// whatever order the data arrives in; with none enabled the list stays empty and the EMPTY
		// state is shown.
		List<InfosService> services = new ArrayList<>();
		if (data.isTimeAndAccessEnabled()) {
			services.add(InfosService.HOURS);
		}
		if (data.isMunicipalServicesEnabled()) {
			services.add(InfosService.SERVICE);
		}
		if (data.isUsefullNumbersEnabled()) {
			services.add(InfosService.PHONE_NUMBERS);
		}
		adapter.replaceAll(services);

		UIStateDelegate.UIState state;
		if (services.size() > 0) {
			state = UIStateDelegate.UIState.DATA;
		}
		else {
			state = UIStateDelegate.UIState.EMPTY;
		}
		stateDelegate.setState(state);
	}

	@Override
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void onDataNotRetrieved(Exception e) {
		stateDelegate.error(e);
	}

	@Override
	public void onItemClick(int position, InfosService item) {
		// The factory returns null for an item its switch does not handle, and then the tap does
		// nothing.
		FragmentBuilder builder = ModulePracticalInfosFactory.getFragmentBuilder(item);
		if (builder != null) {
			startFragment(builder);
		}
	}
}
