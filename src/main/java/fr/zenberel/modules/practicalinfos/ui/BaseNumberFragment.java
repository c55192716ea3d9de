/*
 * Shows a list of phone numbers taken from the practical-info model, leaving subclasses to choose
 * which numbers and whether a call button appears. afterViews configures the adapter, gives the
 * manager this fragment's source id and starts a load; load puts the screen in LOADING and the
 * manager answers through the two callbacks, which refill the adapter or show an error.
 */
package fr.zenberel.modules.practicalinfos.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.InfosManager;
import fr.zenberel.modules.practicalinfos.core.model.PhoneNumber;
import fr.zenberel.modules.practicalinfos.core.model.PracticalInfo;
import fr.zenberel.modules.practicalinfos.ui.adapter.PhoneNumberAdapter;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
public abstract class BaseNumberFragment
		extends BaseRecyclerViewFragment
		implements CacheManager.CacheCallback<PracticalInfo> {

	@Bean             InfosManager      infosManager;
	/**
	 * One adapter per fragment, created with the fragment so it already exists when afterViews
	 * attaches it.
	 */
	private final PhoneNumberAdapter adapter = new PhoneNumberAdapter();

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lp_practicalinfos_numbers, container, false);
	}

	protected abstract boolean shouldShowCallButton();

	@Override
	protected void afterViews() {
		adapter.setShowCallButton(shouldShowCallButton());
		adapter.setDisplayHeadersAtStartUp(true);
		adapter.setStickyHeaders(true);
		recyclerView.setAdapter(adapter);
		// The source id must be set before load, because the manager uses it for both the cache
		// key and the request.
		infosManager.setSourceId(sourceId);
		load(CacheStrategy.CACHE_THEN_ASYNC);
	}

	@Override
	protected void load(int cacheStrategy) {
		stateDelegate.setState(UIStateDelegate.UIState.LOADING);
		infosManager.retrievePracticalInfo(cacheStrategy, this);
	}

	/**
	 * Callbacks arriving after the view is destroyed are dropped, and when already on the main
	 * thread the method runs at once instead of being posted.
	 */
	@Override
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(
			propagation = UiThread.Propagation.REUSE)
	public void onDataRetrieved(@NonNull PracticalInfo data,
								boolean fromCache,
								@Nullable Exception e) {
		List<PhoneNumber> numbers = getPhoneNumbers(data);
		adapter.replaceAll(numbers);

		UIStateDelegate.UIState state;
		// An empty list from the subclass shows the EMPTY state rather than an empty DATA list.
		if (numbers.size() > 0) {
			state = UIStateDelegate.UIState.DATA;
		}
		else {
			state = UIStateDelegate.UIState.EMPTY;
		}
		stateDelegate.setState(state);
	}

	protected abstract List<PhoneNumber> getPhoneNumbers(PracticalInfo data);

	@Override
	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	@UiThread(
			propagation = UiThread.Propagation.REUSE)
	public void onDataNotRetrieved(Exception e) {
		stateDelegate.error(e);
	}
}
