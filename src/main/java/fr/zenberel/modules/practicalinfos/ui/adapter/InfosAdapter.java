/*
 * Menu adapter for the practical-info module. Its items are InfosService values held by
 * ArrayListRecyclerAdapter, each row shows a fixed title string, and a tap anywhere on a row is
 * passed on through fireOnClick with that row's adapter position.
 */
package fr.zenberel.modules.practicalinfos.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.model.InfosService;

/**
 * One row per service of the menu, named as the service's own screen.
 */
public class InfosAdapter extends ArrayListRecyclerAdapter<InfosService, InfosAdapter.ViewHolder> {

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext())
											.inflate(R.layout.lp_practicalinfos_menu_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// There is one case per InfosService constant. A constant with no case here gets no
		// setText call, so a recycled row keeps its previous title, and a null item throws here.
		switch (getItem(position)) {
			case HOURS:
				holder.name.setText(R.string.hours);
				break;
			case SERVICE:
				holder.name.setText(R.string.minucipale_servicves);
				break;
			case PHONE_NUMBERS:
				holder.name.setText(R.string.phone_numbers);
				break;
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final TextView name;

		ViewHolder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.name);
			// The listener is set on itemView, so the whole row reacts to a tap, not only the name
			// text.
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			fireOnClick(getAdapterPosition());
		}
	}
}
