/*
 * Binds PhoneNumber rows and owns one StickyHeaderDecoration, which shares the adapter's items and
 * the isFirstOfGroup test. Call the setters before the adapter is attached: stickyHeaders is read
 * only on attach, while displayHeaders and showCallButton are read at each bind and draw. Groups
 * compare neighbouring headers, so items come sorted by header.
 */
package fr.zenberel.modules.practicalinfos.ui.adapter;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.practicalinfos.R;
import fr.zenberel.modules.practicalinfos.core.model.PhoneNumber;

/**
 * Lists phone numbers grouped under their headers. The first row of each group shows the header;
 * with sticky headers the header of the group at the top stays drawn over the list until the next
 * group pushes it away.
 */
public class PhoneNumberAdapter extends ArrayListRecyclerAdapter<PhoneNumber, PhoneNumberAdapter.ViewHolder> {

	private boolean showCallButton;
	private boolean displayHeaders;
	private boolean stickyHeaders;
	private final StickyHeaderDecoration stickyHeaderDecoration = new StickyHeaderDecoration();

	public void setShowCallButton(boolean showCallButton) {
		this.showCallButton = showCallButton;
	}

	public void setDisplayHeadersAtStartUp(boolean displayHeaders) {
		this.displayHeaders = displayHeaders;
	}

	public void setStickyHeaders(boolean stickyHeaders) {
		this.stickyHeaders = stickyHeaders;
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Setting stickyHeaders after attachment does not add the decoration to this RecyclerView.
		if (stickyHeaders) {
			recyclerView.addItemDecoration(stickyHeaderDecoration);
		}
	}

	@Override
	public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
		// Removal runs whether or not the decoration was added, so detaching needs no check of
		// stickyHeaders.
		recyclerView.removeItemDecoration(stickyHeaderDecoration);
		super.onDetachedFromRecyclerView(recyclerView);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext())
											.inflate(R.layout.lp_practicalinfos_number_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		PhoneNumber phoneNumber = getItem(position);
		holder.header.setText(phoneNumber.getHeader());
		// The header text is set even when it is hidden. For headers [A, A, B], rows 0 and 2 show
		// theirs and row 1 hides it.
		holder.header.setVisibility(displayHeaders && isFirstOfGroup(position) ? View.VISIBLE : View.GONE);
		holder.name.setText(phoneNumber.getName());
		holder.number.setText(phoneNumber.getNumber());
		// The button is hidden on rows with a null number, even when showCallButton is true.
		holder.callButton.setVisibility(showCallButton && phoneNumber.getNumber() != null ? View.VISIBLE : View.GONE);
	}

	private boolean isFirstOfGroup(int position) {
		String header = getItem(position).getHeader();
		// A null header never starts a group. Only the previous item is compared, so [A, B, A]
		// makes three groups and shows A twice.
		return header != null && (position == 0 || !header.equals(getItem(position - 1).getHeader()));
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final TextView header;
		final TextView name;
		final TextView number;
		final TextView callButton;

		ViewHolder(View itemView) {
			super(itemView);
			header = itemView.findViewById(R.id.header);
			name = itemView.findViewById(R.id.name);
			number = itemView.findViewById(R.id.number);
			callButton = itemView.findViewById(R.id.callButton);
			callButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				// The item is read when the click happens, so the number dialled follows the
				// current data rather than the data that was bound.
				IntentUtils.launchPhone(v.getContext(), getItem(position).getNumber());
			}
		}
	}

	/**
	 * Draws the header of the top row's group over the top of the list.
	 */
	private class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
		private TextView headerView;

		@Override
		public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
			if (!displayHeaders || parent.getChildCount() == 0) {
				return;
			}
			// Child 0 is the topmost visible row, and the header drawn is the one of its group.
			int position = parent.getChildAdapterPosition(parent.getChildAt(0));
			if (position == RecyclerView.NO_POSITION || getItem(position).getHeader() == null) {
				return;
			}
			// The header view is inflated once and reused on every frame. It is never added to the
			// parent, so it is measured and laid out by hand below.
			if (headerView == null) {
				headerView = (TextView) LayoutInflater.from(parent.getContext())
													  .inflate(R.layout.lp_practicalinfos_number_header, parent, false);
			}
			headerView.setText(getItem(position).getHeader());
			headerView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
							   View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

			// The next group's first row pushes the header up as it reaches it
			int top = 0;
			if (parent.getChildCount() > 1) {
				View next = parent.getChildAt(1);
				int nextPosition = parent.getChildAdapterPosition(next);
				if (nextPosition != RecyclerView.NO_POSITION && isFirstOfGroup(nextPosition)) {
					// For a header 40 high and a next row whose top is at 25, top is -15 and the
					// header slides up. A next top of 60 gives min(0, 20) = 0, so the header stays
					// put.
					top = Math.min(0, next.getTop() - headerView.getMeasuredHeight());
				}
			}
			// Save and restore keep the translation from shifting later drawing on the shared
			// canvas.
			canvas.save();
			canvas.translate(0, top);
			headerView.draw(canvas);
			canvas.restore();
		}
	}
}
