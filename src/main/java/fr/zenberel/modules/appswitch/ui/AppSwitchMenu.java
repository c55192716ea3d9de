/*
 * Shows the selected app versions as tiles in a menu row and lets the user either switch to one of
 * them or, in edit mode, remove them from the selection. Tile clicks arrive in onItemClick. A
 * switch pushes an AppSwitchLoadingFragment that loads the chosen version's configuration. A
 * removal updates the stored selected ids, resends the push registration and refreshes the list.
 * refresh rereads the selection from AppSwitchManager and hides the edit button when at most one
 * app is selected.
 */
package fr.zenberel.modules.appswitch.ui;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.appswitch.R;
import fr.zenberel.modules.appswitch.core.AppSwitchManager;
import fr.zenberel.modules.appswitch.core.AppSwitchManager_;
import fr.zenberel.modules.appswitch.core.model.AppVersion;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.ConfigLoaderManager;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.menu.BaseClickableViewHolder;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.notifications.core.push.PushManager_;

import java.util.List;

public class AppSwitchMenu
        extends BaseClickableViewHolder
        implements ArrayListRecyclerAdapter.OnClickListener<AppVersion> {

	private final AppVersionTileAdapter adapter = new AppVersionTileAdapter();
	public final TextView title;
	private final TextView edit;
	private final AppSwitchManager manager;

	/**
	 * Edit-mode flag, off at start; it can only be switched on while more than one app is
	 * selected.
	 */
	private boolean edition;

	public AppSwitchMenu(@NonNull ViewGroup parent) {
		super(parent, R.layout.lp_appswitch_menu);
		// The row itself takes no clicks; only the tiles and the edit button react.
		itemView.setOnClickListener(null);
		RecyclerView recyclerView = itemView.findViewById(R.id.recyclerView);
		title = itemView.findViewById(R.id.title);
		edit = itemView.findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Leaving edit mode is always allowed, but entering it needs at least two selected
				// apps; refresh runs in both cases so the button label follows the mode.
				if (edition || manager.getSelectedApps().size() > 1)
				{
					edition = !edition;
					adapter.setEdition(edition);
				}
				refresh();
			}
		});


		recyclerView.setAdapter(adapter);
		adapter.setOnClickListener(this);

		manager = AppSwitchManager_.getInstance_(parent.getContext());

		adapter.setSelectedApp(Config.getInstance().getId());

		refresh();
	}

	public void refresh() {
		List<AppVersion> apps = manager.getSelectedApps();
		// With zero or one app selected there is nothing to edit, so the button is hidden;
		// otherwise its label is chosen from the edit mode.
		if (apps.size() <= 1) {
			edit.setVisibility(View.GONE);
		} else {
			edit.setText(edition ? R.string.lp_appswitch_terminate : R.string.lp_appswitch_modify);
			edit.setVisibility(View.VISIBLE);
		}
		adapter.setApps(apps);
	}

	@Override
	public void onItemClick(int position, AppVersion item) {
		if (item == null) {
			// Tile without an app: forward the click to the menu callback
			if (callback != null) {
				callback.onItemClicked(getAdapterPosition());
			}
		} else {
			if (edition)
			{
				// on supprime l'item de la liste
				List<Integer> selectedAppIds = ConfigLoaderManager.getSelectedAppIds();
				if ( selectedAppIds != null)
				{
					// The Integer cast selects List.remove(Object), so an id of 7 removes the
					// value 7 rather than the element at index 7.
					selectedAppIds.remove((Integer) item.getId());
					ConfigLoaderManager.setSelectedApps(selectedAppIds);

					// on force le rafraichissement des données de la registration
					PushManager pushManager = PushManager_.getInstance_(getContext());
					pushManager.forceSendRegistration(pushManager.getRegistrationId());

					// on remet en mode normal si besoin
					edition = selectedAppIds.size() > 1;
					// With 3 ids before removal, 2 remain and edit mode stays on; with 2 before, 1
					// remains, edit mode turns off and the refresh below hides the button.
					adapter.setEdition(edition);

					// on rafraichit
					refresh();

					// si la config actuelle correspond à l'item alors on remet à jour la config.
					if (Config.getInstance().getId() == item.getId())
					{
						// If the removed app was the active configuration, the app at adapter
						// position 1 of the refreshed list is loaded instead.
						switchTo(adapter.getItem(1));
					}
				}
			}
			else
			{
				switchTo(item);
			}
		}
	}

	private void switchTo(final AppVersion item)
	{
		AppSwitchLoadingFragment appSwitchLoadingFragment = AppSwitchLoadingFragment_.builder()
				.build();
		// The version is stored before the transaction, so it is already in the fragment's
		// arguments when its afterViews runs.
		appSwitchLoadingFragment.setAppVersion(item);

		// The holder's context must be an AppCompatActivity, or this cast throws.
		AppCompatActivity activity = (AppCompatActivity) getContext();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.container, appSwitchLoadingFragment, "");
		fragmentTransaction.addToBackStack("");
		try {
			// Commits even if the activity has already saved its state.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {

		}

		// The tile is highlighted right away, before the configuration has finished loading.
		adapter.setSelectedApp(item.getId());
	}

	public void setSource(final Source source) {
		// After the manager gets the new source id, the highlight is reset to the current
		// configuration and the list is reread.
		manager.setSourceId( source.getId());
		adapter.setSelectedApp(Config.getInstance().getId());
		refresh();
	}
}
